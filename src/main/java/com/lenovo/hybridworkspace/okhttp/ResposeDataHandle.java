package com.lenovo.hybridworkspace.okhttp;

/**
 * Pairs a ResponseCallback with an optional target class.
 */
public class ResposeDataHandle {
    public ResponseCallback mListener;
    public Class<?> mClass;
    /** Set once the request has been sent again after a time-sync status. */
    public boolean mTimeSyncRetried;

    public ResposeDataHandle(ResponseCallback listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }

    /**
     * mClass stays null when no class is given.
     */
    public ResposeDataHandle(ResponseCallback listener) {
        this.mClass = null;
        this.mListener = listener;
    }
}
