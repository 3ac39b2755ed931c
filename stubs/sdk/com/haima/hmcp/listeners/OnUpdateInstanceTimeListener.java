/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.listeners;

public interface OnUpdateInstanceTimeListener {
    void onUpdateInstanceTimeResult(boolean isSuccess, String msg);
}
