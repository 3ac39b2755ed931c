/*
 * Wraps ConnectivityManager. A default-network callback sets the static isConnect flag at once on
 * the callback's thread, then passes availability and the current type name to the listener
 * through a main-thread handler. Call registerNetworkListener and unregisterNetworkListener in
 * pairs on one instance, since the same callback object is used each time; unregistering one that
 * was never registered is caught and logged. isInternetAvailable and getNetworkType ask for the
 * active network each time instead of reading the callback's last state.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.dialog.TipsDialog;

/**
 * Follows the default network. isConnect tells the request callbacks whether the device is online;
 * the listener hears of each change on the main thread.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";
    /**
     * This flag is shared by every instance and written from the callback thread. It starts true,
     * so the device counts as online until a loss is reported.
     */
    public static boolean isConnect = true;

    private final ConnectivityManager mConnectivityManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private NetworkStateListener mListener;

    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            onChanged(true);
        }

        @Override
        public void onLost(Network network) {
            onChanged(false);
        }
    };

    public interface NetworkStateListener {
        void onNetworkAvailable(boolean isAvailable);

        void onNetworkTypeChanged(String networkType);
    }

    public NetworkUtil(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
        mListener = listener;
    }

    public void registerNetworkListener() {
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
    }

    public void unregisterNetworkListener() {
        try {
            // ConnectivityManager throws IllegalArgumentException for a callback it does not hold;
            // catching it lets this run twice or with no register before it.
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        } catch (IllegalArgumentException e) {
            AppLogger.w(TAG, "unregisterNetworkListener: " + e.getMessage());
        }
    }

    public boolean isInternetAvailable() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getNetworkType() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // NONE marks no active network; otherwise this is the type name NetworkInfo reports.
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * True when offline, after showing the network error dialog.
     */
    public boolean isShowNetworkErrorDialog(Context context) {
        // The dialog shows only when offline, so a true result lets the caller stop before sending
        // a request.
        if (isInternetAvailable()) {
            return false;
        }
        new TipsDialog(context, "网络异常", context.getString(R.string.network_error_text),
                context.getString(R.string.confirm)).show();
        return true;
    }

    private void onChanged(boolean available) {
        isConnect = available;
        // The type is read on the callback thread before the post, so the listener gets the value
        // from the moment of the change.
        String type = getNetworkType();
        // The listener is looked up inside the posted task, so whichever listener is set when the
        // main thread runs it is the one called.
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onNetworkAvailable(available);
                mListener.onNetworkTypeChanged(type);
            }
        });
    }
}
