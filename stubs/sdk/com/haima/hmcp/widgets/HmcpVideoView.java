/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.widgets;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.haima.hmcp.beans.HMInputOpData;
import com.haima.hmcp.beans.IntentExtraData;
import com.haima.hmcp.beans.ResolutionInfo;
import com.haima.hmcp.beans.UserInfo;
import com.haima.hmcp.beans.VideoDelayInfo;
import com.haima.hmcp.enums.TouchMode;
import com.haima.hmcp.listeners.HmcpPlayerListener;
import com.haima.hmcp.listeners.OnUpdateInstanceTimeListener;
import com.haima.hmcp.utils.StatusCallbackUtil;
import com.haima.hmcp.widgets.beans.VirtualOperateType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player view. It draws no stream; it keeps what the app sets and reports to its Context (the
 * app registers no listener) on the main thread as a session goes: play(bundle) connects, then
 * status 2, onSuccess, scene "play", scene "firstFrameArrival", then a video-delay report every
 * second. The cloud's own events come in through CloudSide.send.
 */
public class HmcpVideoView extends FrameLayout {
    private static final long CONNECT_MS = 3000;
    private static final long REPORT_MS = 1000;
    private static final List<ResolutionInfo> RESOLUTIONS = Arrays.asList(new ResolutionInfo("1", "自适应60_pad"),
            new ResolutionInfo("2", "1080p60_pad"), new ResolutionInfo("3", "2k60_pad"),
            new ResolutionInfo("4", "4k60"), new ResolutionInfo("5", "720p30"));

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HmcpPlayerListener listener;
    private final Runnable connect = this::connected;
    private final Runnable report = this::report;
    private VideoDelayCallback videoDelayCallback;
    private Bundle bundle;
    String cid;
    private int netDelay;
    private int statusCode;
    private boolean queued;
    private TouchMode touchMode = TouchMode.TOUCH_MODE_SCREEN;
    private VirtualOperateType virtualDeviceType = VirtualOperateType.NONE;
    private ResolutionInfo curResolution = RESOLUTIONS.get(0);

    public interface VideoDelayCallback {
        void onVideoDelay(VideoDelayInfo info);
    }

    public HmcpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        while (!(context instanceof HmcpPlayerListener) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        listener = context instanceof HmcpPlayerListener ? (HmcpPlayerListener) context : null;
        // One player view holds the cloud connection: a new one ends what an earlier one played.
        CloudSide.playing = null;
    }

    public void setUserInfo(UserInfo userInfo) {
    }

    public void setExtraData(IntentExtraData extraData) {
    }

    public void setVideoDelayCallback(VideoDelayCallback callback) {
        videoDelayCallback = callback;
    }

    /** Starts a session on the cloud instance the bundle names; a new cid when it names none. */
    public void play(Bundle bundle) {
        this.bundle = bundle;
        String given = bundle.getString("cid");
        cid = given == null || given.isEmpty() ? String.valueOf(System.currentTimeMillis()) : given;
        for (ResolutionInfo info : RESOLUTIONS) {
            if (info.id.equals(String.valueOf(bundle.getSerializable("resolutionId")))) {
                curResolution = info;
            }
        }
        synchronized (CloudSide.received) {
            CloudSide.received.clear();
        }
        CloudSide.playing = this;
        play();
    }

    public void play() {
        if (bundle != null) {
            main.postDelayed(connect, CONNECT_MS);
        }
    }

    private void connected() {
        status(2);
        listener.onSuccess();
        listener.onSceneChanged("{\"sceneId\":\"play\"}");
        listener.onSceneChanged("{\"sceneId\":\"firstFrameArrival\"}");
        main.removeCallbacks(report);
        main.postDelayed(report, REPORT_MS);
    }

    private void report() {
        if (videoDelayCallback != null) {
            videoDelayCallback.onVideoDelay(new VideoDelayInfo(netDelay, bundle.getInt("bitRate")));
        }
        main.postDelayed(report, REPORT_MS);
    }

    private void status(int status) {
        listener.HmcpPlayerStatusCallback("{\"" + StatusCallbackUtil.STATUS + "\":" + status + "}");
    }

    void fromCloud(JSONObject event, String raw) throws JSONException {
        if (event.has("netDelay")) {
            netDelay = event.getInt("netDelay");
        }
        if (event.has(StatusCallbackUtil.STATUS)) {
            statusCode = event.getInt(StatusCallbackUtil.STATUS);
            if (statusCode == 2 && queued) {
                queued = false;
                connected();
                return;
            }
            if (statusCode == 3 || statusCode == 6 || statusCode == 23 || statusCode == 401) {
                release();
            }
            listener.HmcpPlayerStatusCallback(raw);
        }
        if (event.has("sceneId")) {
            listener.onSceneChanged(raw);
        }
    }

    /** The app waits in the cloud's queue: the session goes on when the cloud sends status 2. */
    public void entryQueue() {
        queued = true;
        main.removeCallbacks(connect);
    }

    public void exitQueue() {
        queued = false;
        CloudSide.receive("exitQueue");
        listener.onExitQueue();
    }

    public void release() {
        main.removeCallbacks(connect);
        main.removeCallbacks(report);
        if (CloudSide.playing == this) {
            CloudSide.playing = null;
        }
    }

    public int getCloudPlayStatusCode() {
        return statusCode;
    }

    public VirtualOperateType getVirtualDeviceType() {
        return virtualDeviceType;
    }

    public void setVirtualDeviceType(VirtualOperateType type) {
        virtualDeviceType = type;
    }

    public void setVirtualKeyVibrate(boolean vibrate) {
    }

    public void setShowVirtualRawKey(boolean show) {
    }

    public void loadKeyboardConfigFromJson(String json, boolean show) {
        CloudSide.receive("keyboardConfig " + json);
    }

    public void enterEditMode(VirtualOperateType type, boolean edit) {
        CloudSide.receive("editMode " + type);
    }

    public void setPCMouseMode(boolean pcMouseMode) {
    }

    public TouchMode getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(TouchMode touchMode) {
        this.touchMode = touchMode;
    }

    public ResolutionInfo getCurResolution() {
        return curResolution;
    }

    public List<ResolutionInfo> getResolutionList() {
        return new ArrayList<>(RESOLUTIONS);
    }

    public void setCursorSize(int width, int height) {
    }

    public void setDevicePixelRatio(int ratio) {
    }

    public void onSwitchResolution(int level, ResolutionInfo info, int rate) {
        curResolution = info;
        CloudSide.receive("resolution " + info.id);
    }

    /** Answers on the main thread: the cloud accepts any positive time. */
    public void updateInstanceTime(int noInputSeconds, int keepAliveSeconds, OnUpdateInstanceTimeListener listener) {
        CloudSide.receive("instanceTime " + noInputSeconds + " " + keepAliveSeconds);
        boolean accepted = noInputSeconds > 0 && keepAliveSeconds > 0;
        main.post(() -> listener.onUpdateInstanceTimeResult(accepted, accepted ? "ok" : "time must be positive"));
    }

    public void startRecord() {
        CloudSide.receive("startRecord");
    }

    public void stopRecord() {
        CloudSide.receive("stopRecord");
    }

    /** Each key state as "key <op> down|up"; a key the app could not map arrives as op null. */
    public void sendCustomKeycode(HMInputOpData data) {
        for (HMInputOpData.HMOneInputOPData one : data.opListArray) {
            boolean down = one.inputState == HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown;
            CloudSide.receive("key " + one.inputOp + (down ? " down" : " up"));
        }
    }

    public void onStart() {
    }

    public void onRestart(int playingTime) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        release();
    }
}
