/* Stand-in for the cloud-streaming SDK (see README): the cloud's side of it, for the start and the tests. */
package com.haima.hmcp.widgets;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud that commands the streaming machines, reduced to what the app sees of it. send() is
 * its one entry: an event for the session being played, delivered to the app on the main thread.
 * received() lists what the session sent up to the cloud since play (commands such as
 * "startRecord", "instanceTime 600 600", "key HMOneInputOPData_InputOP_OpKeyKeyA down").
 */
public final class CloudSide {
    static HmcpVideoView playing;
    static final List<String> received = new ArrayList<>();

    private CloudSide() {
    }

    /**
     * One event of the cloud, a JSON object: {"status":n,...} reaches HmcpPlayerStatusCallback as
     * it is (queue 7 and 13 with "data":{"index":n}, ends 3, 6, 401, 23, 29...; a status 2 ends a
     * queue the app entered), {"sceneId":...} reaches onSceneChanged, {"netDelay":ms} is the delay
     * the next video-delay reports give. Nothing happens when no session is being played.
     */
    public static void send(String event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (playing == null) {
                return;
            }
            try {
                playing.fromCloud(new JSONObject(event), event);
            } catch (JSONException e) {
                throw new IllegalArgumentException(event, e);
            }
        });
    }

    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static String cloudId() {
        return playing == null ? null : playing.cid;
    }

    static void receive(String command) {
        synchronized (received) {
            received.add(command);
        }
    }
}
