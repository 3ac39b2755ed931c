/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.listeners;

public interface OnInitCallBackListener {
    void success();

    void fail(String message);
}
