/*
 * Stand-in for the sign-in SDK's answer to a service-ticket request (package
 * com.lenovo.lsf.lenovoid): either an ST or the reason there is none. Written from the app's
 * callers; see LenovoIDApi.
 */
package com.lenovo.lsf.lenovoid;

public class STInfo {

    private final String st;
    private final String error;

    STInfo(String st, String error) {
        this.st = st;
        this.error = error;
    }

    public boolean isStinfo() {
        return st != null;
    }

    public String getSt() {
        return st;
    }

    @Override
    public String toString() {
        return "STInfo{st=" + st + ", error=" + error + "}";
    }
}
