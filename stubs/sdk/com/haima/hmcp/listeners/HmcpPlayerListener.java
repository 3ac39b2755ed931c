/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.listeners;

import com.haima.hmcp.beans.PlayNotification;
import com.haima.hmcp.enums.CloudPlayerKeyboardStatus;
import com.haima.hmcp.enums.ErrorType;
import com.haima.hmcp.enums.NetWorkState;

/** What the player view reports to the app, always on the main thread. */
public interface HmcpPlayerListener {
    void onError(ErrorType errorType, String message);

    void onSuccess();

    void onExitQueue();

    void onMessage(String message);

    void onSceneChanged(String sceneMessage);

    void onNetworkChanged(NetWorkState netWorkState);

    void onPlayStatus(int status, long statusCode, String statusMessage);

    void HmcpPlayerStatusCallback(String statusMessage);

    void onPlayerError(String errorCode, String errorMessage);

    void onMiscResponse(String message);

    void onInputMessage(String message);

    void onInputDevice(int device, int operationType);

    void onPermissionNotGranted(String permission);

    void onCloudDeviceStatus(String status);

    void onInterceptIntent(String intent);

    void onCloudPlayerKeyboardStatusChanged(CloudPlayerKeyboardStatus status);

    default void onAccProxyConnectStateChange(int status) {
    }

    default void onSwitchConnectionCallback(int connectionType, int retCode) {
    }

    default void onPlayNotification(PlayNotification playNotification) {
    }
}
