/*
 * Stand-in for the sign-in SDK's listener (package com.lenovo.lsf.lenovoid): told the outcome of a
 * request for a service ticket (ST). Written from the app's callers; see LenovoIDApi.
 */
package com.lenovo.lsf.lenovoid;

public interface OnSTInfoListener {
    void onFinished(STInfo info);
}
