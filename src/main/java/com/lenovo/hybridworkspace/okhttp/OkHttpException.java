package com.lenovo.hybridworkspace.okhttp;

/**
 * A failed request: ecode is the error class (-1 network, -2 JSON, -3 other, -4 timeout), emsg the
 * text (a server failure carries ", errcode:" and the status), eresult the server's result as text.
 */
public class OkHttpException extends Exception {

    private final int ecode;
    private final String emsg;
    private final String eresult;

    public OkHttpException(int ecode, String emsg) {
        this(ecode, emsg, null);
    }

    public OkHttpException(int ecode, String emsg, String eresult) {
        super(emsg);
        this.ecode = ecode;
        this.emsg = emsg;
        this.eresult = eresult;
    }

    public int getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    public String getEresult() {
        return eresult;
    }
}
