/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.haima.hmcp.listeners.OnInitCallBackListener;
import com.haima.hmcp.widgets.CloudSide;

import org.json.JSONException;
import org.json.JSONObject;

/** Entry of the SDK: init with the credentials the gateway hands out. */
public class HmcpManager {
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String CHANNEL_ID = "channelId";

    private static final HmcpManager INSTANCE = new HmcpManager();

    public static HmcpManager getInstance() {
        return INSTANCE;
    }

    /** Answers the listener on the main thread: success when the bundle holds both keys. */
    public boolean init(Bundle bundle, Context context, OnInitCallBackListener listener, boolean first, boolean second) {
        boolean valid = !TextUtils.isEmpty(bundle.getString(ACCESS_KEY_ID)) && !TextUtils.isEmpty(bundle.getString(CHANNEL_ID));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                listener.success();
            } else {
                listener.fail("init needs " + ACCESS_KEY_ID + " and " + CHANNEL_ID);
            }
        });
        return valid;
    }

    /** The parameters the gateway passes on when it applies for a cloud instance: the init bundle as JSON. */
    public String getApplyInstanceParams(Bundle bundle) {
        JSONObject params = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                params.put(key, String.valueOf(bundle.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params.toString();
    }

    /** The cid of the session being played, null when none is. */
    public String getCloudId() {
        return CloudSide.cloudId();
    }
}
