/*
 * Runs a cloud desktop session full screen. It fetches SDK credentials from the backend,
 * initializes HmcpManager, resumes or starts an instance, copies the response into intentParams
 * and calls play on the HmcpVideoView. SDK scene and status callbacks then drive the connecting
 * and queue views, restore saved touch, vibration and virtual-key choices, and start a one-second
 * usage clock and a one-minute heartbeat on the main-looper handler. A floating ball toggles a
 * drawer whose rows open popup menus or dialogs. Local broadcasts and some status codes end the
 * session and hand a result code back to the caller through setResult.
 */
package com.lenovo.hybridworkspace.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.keyboardlibrary.WrapperKeyboardView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.haima.hmcp.HmcpManager;
import com.haima.hmcp.beans.HMInputOpData;
import com.haima.hmcp.beans.IntentExtraData;
import com.haima.hmcp.beans.PlayNotification;
import com.haima.hmcp.beans.ResolutionInfo;
import com.haima.hmcp.beans.SerializableMap;
import com.haima.hmcp.beans.UserInfo;
import com.haima.hmcp.enums.CloudPlayerKeyboardStatus;
import com.haima.hmcp.enums.EditStatus;
import com.haima.hmcp.enums.ErrorType;
import com.haima.hmcp.enums.NetWorkState;
import com.haima.hmcp.enums.TouchMode;
import com.haima.hmcp.listeners.HmcpPlayerListener;
import com.haima.hmcp.listeners.OnInitCallBackListener;
import com.haima.hmcp.listeners.OnUpdateInstanceTimeListener;
import com.haima.hmcp.utils.StatusCallbackUtil;
import com.haima.hmcp.widgets.HmcpVideoView;
import com.haima.hmcp.widgets.beans.VirtualOperateType;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.adapter.HmSecondaryMenuAdapter;
import com.lenovo.hybridworkspace.dialog.CommonDialog;
import com.lenovo.hybridworkspace.dialog.InputStandbyTimeDialog;
import com.lenovo.hybridworkspace.dialog.RadioGroupDialog;
import com.lenovo.hybridworkspace.keyboard.KeyboardManager;
import com.lenovo.hybridworkspace.keyboard.KeyboardMapper;
import com.lenovo.hybridworkspace.okhttp.CancelableRequestManager;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmSecondaryMenus;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmUsingInfo;
import com.lenovo.hybridworkspace.ui.FloatingBallView;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.AudioFocusHelper;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.JsonFileUtils;
import com.lenovo.hybridworkspace.utils.MicrophoneDeviceUtils;
import com.lenovo.hybridworkspace.utils.ReportEvent;
import com.lenovo.hybridworkspace.utils.ScreenResolutionUtil;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener roles. The SDK player callbacks drive the session state,
 * KeyboardManager.Listener ties in the physical keyboard helper, and the system-UI listener
 * reapplies the immersive flags whenever the bars change. Several callbacks below wrap their view
 * changes in runOnUiThread before touching the layout.
 */
public class HmPlayerActivity extends BaseActivity implements KeyboardManager.Listener, HmcpPlayerListener, View.OnSystemUiVisibilityChangeListener {
    private static final String TAG = "HmPlayerActivity";
    /**
     * Singleton fetched in onCreate before initHmSdk is called. It is used for SDK init, for the
     * commonData string sent with the start request, and for the cloud id read in onSuccess.
     */
    private HmcpManager hmcpManager;
    private ConstraintLayout hmPlayerLayout;
    /**
     * The stream view from the layout. Most methods call it without a null check, so initCoreViews
     * must run before any of them.
     */
    private HmcpVideoView hmcpVideoView;

    private TextView useTimeText;
    private TextView hmConnectingText;
    private TextView hmPingText;
    private ImageView hmConnectingIcon;
    private ConstraintLayout rechargeBtn;
    private ImageView hmPingIcon;

    private TextView queueText;
    private TextView cancelQueueBtn;
    private ImageView hmConnectingImg;
    private ImageView mouseCursor;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private BroadcastReceiver headsetReceiver;
    private Runnable mHeartbeatRunnable;
    private Runnable timeRunnable;
    private Runnable initTimeoutRunnable;

    private long startUseTime;
    /**
     * Main-looper handler created in postInitNonCoreUI. It runs the init timeout, the delayed
     * keyboard refresh, the usage clock and the heartbeat. onCreate calls postInitNonCoreUI before
     * initHmSdk, so the handler exists by the time the init path posts its timeout.
     */
    private Handler mHandle;
    /**
     * Sent as cleanCacheCid in the play bundle built by getBundle.
     */
    public static final int CLEAN_CACHE = 1;
    /**
     * Passed as the orientation parameter to both the resume request and the start request.
     */
    public static final int ORIENTATION = 0;
    /**
     * Result codes for the caller. STOP_USE_HM carries cid and rfid after a confirmed shutdown or
     * status 3. NETWORK_ERROR carries the in-use list after status 6. LIMIT_CONN is sent with no
     * data after status 401.
     */
    public static final int STOP_USE_HM = 1003;
    public static final int NETWORK_ERROR = 1006;
    public static final int LIMIT_CONN = 1401;

    /**
     * Rotation for the connecting icon, started in loadAnimationAsync and cleared when status 2
     * hides the connecting views.
     */
    private Animation animation;
    private int screenWidth;
    /**
     * Set in onStop and not cleared anywhere in this class. Once the activity has stopped, a later
     * firstFrameArrival scene only restores lastTouchMode, and a play scene before the first frame
     * does the same.
     */
    private boolean isActivityOnStop;
    private TouchMode lastTouchMode;
    /**
     * True from status 7 (queue entered) until the user cancels the queue. Status 2 reports a
     * SUCCESS queue event only while this is set.
     */
    private boolean isLineUp;
    /**
     * Keeps the low-balance alert from repeating. It is set once that alert is shown, or on every
     * message when the launch balance was already within ten unit prices. It is cleared when the
     * balance rises above ten prices.
     */
    private boolean isBalanceDialogShow;
    private WebSocketMsgReceiver socketMsgReceiver;
    private ErrorTokenReceiver errorTokenReceiver;
    /**
     * Set by status 6 so that onDestroy skips hmcpVideoView.onDestroy. onDestroy resets it at the
     * end.
     */
    private boolean isNetWorkError;
    private ResolutionInfo curResolutionInfo;
    private FloatingBallView floatingBall;
    /**
     * Assigned in setSwitchChangeListener for the microphone row. It stays null until the drawer
     * menu is built, which is why onResume checks it.
     */
    private Switch microphoneSwitch;
    /**
     * Wanted microphone state, true by default. The microphone switch writes it, and onResume puts
     * the switch back to this value when record permission is granted.
     */
    private boolean isStartRecord = true;
    /**
     * Replaced with the view's resolution list on the play scene. It is empty before then, so the
     * resolution popup has no rows until playback starts.
     */
    List<ResolutionInfo> hmResolutionsList = new ArrayList<>();
    /**
     * Changes only when the drawer has fully opened or closed. A ball tap during the slide
     * animation therefore acts on the previous state.
     */
    private boolean isDrawerOpen;
    private int screenHeight;

    /**
     * Replaced by checkCurrentHmVmUsing after the first frame and handed back to the caller on a
     * network error. It stays the initial empty list if that request fails or has not returned
     * yet.
     */
    private List<HmUsingInfo> hmUsingInfoList = new ArrayList<>();
    /**
     * Refreshed on every onResume. Here it only picks which toast the microphone row shows when
     * its popup cannot open.
     */
    private boolean hasRecordAudio;
    /**
     * Holds a single entry: "keyboard" mapped to a template index, or "stick" mapped to 0. It is
     * saved as JSON under show_virtual_keyboard so the first frame of a later session can reload
     * the same layout.
     */
    private HashMap<String, Integer> virtualKeyMap = new HashMap<>();
    /**
     * Guards initHmcpVideoView so that play with a bundle is started at most once per activity
     * instance.
     */
    private boolean isPlaying;

    private KeyboardManager keyboardManager;
    private KeyboardMapper keyboardMapper;
    private WrapperKeyboardView keyboardView;

    // sdk callback msg
    private String sceneId;
    private String reason;

    // device adaptive resolution
    private String screenLevel = "";
    /**
     * Session values gathered from the launch intent (hmBalance, hmPrice) and from the start or
     * resume response. Fields keep Java defaults, null or 0, until the response arrives; getBundle
     * and initHmcpVideoView read them afterwards. useSeconds is filled only on resume, so a fresh
     * start counts usage from zero.
     */
    private static class HmPlayerIntentParams {
        String accessKeyId;
        String uId;
        int userId;
        String uToken;
        String cToken;
        String pkgName;
        String appChannel;
        String bitRate;
        String protoData;
        int playingTime;
        boolean isArchive;
        String configInfo;
        String rotate;
        int priority;
        int resolutionId;
        String extraData;
        int noInputTimeout;
        String cid;
        String rfid;
        String interfaceId;
        String hmBalance;
        /**
         * Launch balance, kept fixed while hmBalance follows va_balance messages. Divided by
         * hmPrice to decide whether the first low-balance alert starts suppressed.
         */
        String startHmBalance;
        int hmPrice;
        int useSeconds;
    }

    /**
     * Created in onCreate. Every response handler, lifecycle method and menu action reads or
     * writes this one instance.
     */
    private HmPlayerIntentParams intentParams;

    /**
     * Lets the content extend into the short-edge display cutout and lay out behind the system
     * bars. It also registers this activity so each system-UI visibility change calls
     * setHideVirtualKey, which adds the hide-navigation, fullscreen and immersive-sticky flags.
     */
    private void setFullScreen () {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    }

    /**
     * Order matters here. Views are bound and mHandle is created (postInitNonCoreUI) before
     * initHmSdk can post its timeout. hmcpManager and screenLevel are set before the SDK init
     * callback or getBundle read them. Without a specsId extra no session is requested, and the
     * screen stays on the connecting view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        setFullScreen();
        setContentView(R.layout.activity_hm_player);
        // Pixel size is read once here. showSecondMenu and the floating ball size use these cached
        // values, and nothing updates them later, for example after rotation.
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        setHmSdkLogSwitch();
        initCoreViews();
        postInitNonCoreUI();
        doRegisterReceiver();
        loadAnimationAsync();

        hmcpManager = HmcpManager.getInstance();
        // 获取设备分辨率等级，只获取一次
        screenLevel = ScreenResolutionUtil.getResolutionLevel(this);
        AppLogger.i(TAG, "ScreenResolutionUtil.getResolutionLevel: "+  screenLevel);

        // specsId is forwarded to the credential request and then to whichever of resume or start
        // the SDK init success picks.
        if (getIntent().hasExtra("specsId")) {
            int specsId = getIntent().getIntExtra("specsId", 0);
            initHmSdk(specsId);
        }

        intentParams = new HmPlayerIntentParams();

        // hmBalance and startHmBalance start equal. Only hmBalance is overwritten later, by
        // va_balance websocket messages.
        if (getIntent().hasExtra("hmBalance")) {
            intentParams.hmBalance = getIntent().getStringExtra("hmBalance");
            intentParams.startHmBalance = intentParams.hmBalance;
            AppLogger.d(TAG, "intentParams.hmBalance: " + intentParams.hmBalance);
        }

        // hmPrice stays 0 when the extra is absent. WebSocketMsgReceiver skips all balance alerts
        // when the price is 0, which also keeps it from dividing by zero.
        if (getIntent().hasExtra("hmPrice")) {
            intentParams.hmPrice = getIntent().getIntExtra("hmPrice", 0);
            AppLogger.d(TAG, "intentParams.hmPrice: " + intentParams.hmPrice);
        }
    }

    /**
     * Three asynchronous steps. The backend returns accessKeyId and channelId, these go to
     * hmcpManager.init, and the init success uses the intent extras to choose resume or start.
     * Every failure shows a toast and finishes. A 15-second timeout is armed after init is
     * requested and removed on success.
     */
    private void initHmSdk(final int specsId) {
        HmOkHttp3Controller.initSdk(this, new ResponseCallback() {
            // 请求成功回调
            @Override
            public void onSuccess(Object response) throws JSONException {
                AppLogger.d(TAG, "initHmSdk onSuccess: " + response.toString());
                // The response is parsed again from its string form, and both accessKeyId and
                // channelId must be present or getString throws JSONException.
                JSONObject jsonObject = new JSONObject(response.toString());
                String accessKeyId = jsonObject.getString("accessKeyId");
                String channelId = jsonObject.getString("channelId");
                Bundle bundle = new Bundle();
                bundle.putString(HmcpManager.ACCESS_KEY_ID, accessKeyId);
                bundle.putString(HmcpManager.CHANNEL_ID, channelId);
                // The same bundle is passed to getApplyInstanceParams in the success callback to
                // build commonData for the start request.
                hmcpManager.init(bundle, HmPlayerActivity.this, new OnInitCallBackListener() {
                    @Override
                    public void success() {
                        AppLogger.i(TAG, "init hm sdk success:");
                        // Cancels the 15-second timeout. removeCallbacks does nothing if the
                        // runnable is not queued.
                        mHandle.removeCallbacks(initTimeoutRunnable);
                        String commonData = hmcpManager.getApplyInstanceParams(bundle);

                        // isResume takes precedence when both extras exist. With neither extra,
                        // nothing runs after init succeeds.
                        if (getIntent().hasExtra("isResume")) {
                            resumeHmSdk(specsId, ORIENTATION);
                        } else if (getIntent().hasExtra("isLoadDisk")) { // 加载云盘
                            // The isLoadDisk value itself becomes the mounted flag, so only true
                            // lets startHmSdk read diskInfo from the response.
                            startHmSdk(specsId, commonData, ORIENTATION, getIntent().getBooleanExtra("isLoadDisk", false));
                        }
                    }

                    @Override
                    public void fail(String message) {
                        AppLogger.e(TAG, "init hm sdk fail", new Throwable(message));
                        Toast.makeText(HmPlayerActivity.this, "初始化云环境失败，请重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, true, false);
                // 初始化15秒超时
                initTimeoutRunnable = new Runnable(){
                    public void run() {
                        AppLogger.i(TAG, "init hm sdk timeout");
                        Toast.makeText(HmPlayerActivity.this, "初始化云环境超时，请重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                };
                // 15*1000 is 15,000 ms. Unless the init success removes this runnable first, the
                // timeout toast and finish run after 15 seconds.
                mHandle.postDelayed(initTimeoutRunnable, 15*1000);
            }

            // 请求失败回调
            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "initHmSdk onFailure: " + failuer.getEmsg());
                Toast.makeText(HmPlayerActivity.this, "初始化云环境失败，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, specsId);
    }

    /**
     * Reattaches to an instance that is already running. The response carries an embedded details
     * string plus useSeconds, which seeds the usage clock. Every field is copied into
     * intentParams, and then initHmResourcesAsync leads to playback. Unlike start, cid is required
     * here, and diskInfo is read whenever it is present.
     */
    private void resumeHmSdk(int specsId, int orientation) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "resumeHm onSuccess: " + responseObj.toString());
                JSONObject dataJson = new JSONObject(responseObj.toString());
                intentParams.rfid = dataJson.getString("rfid");
                // Seconds already used in this instance. The clock in showCidAndUseTime adds it to
                // the locally measured time.
                intentParams.useSeconds = dataJson.getInt("useSeconds");

                // details is JSON text nested inside the response, so it is parsed a second time
                // into its own object.
                String detailsStr = dataJson.getString("details");
                JSONObject detailsJson = new JSONObject(detailsStr);

                JSONObject userinfoJson = detailsJson.getJSONObject("userinfo");
                intentParams.uId = userinfoJson.getString("uId");
                intentParams.uToken = userinfoJson.getString("utoken");

                intentParams.pkgName = detailsJson.getString("pkgName");
                intentParams.appChannel = detailsJson.getString("appChannel");
                intentParams.cToken = detailsJson.getString("cToken");
                intentParams.playingTime = detailsJson.getInt("playingtime");
                intentParams.configInfo = detailsJson.getString("configInfo");
                intentParams.rotate = detailsJson.getString("rotate");
                intentParams.priority = detailsJson.getInt("priority");
                intentParams.resolutionId = detailsJson.getInt("resolutionId");

                intentParams.isArchive = detailsJson.getBoolean("isArchive");
                intentParams.protoData = detailsJson.getString("protoData");
                // bitRate arrives as an int and is stored as text. getBundle parses it back with
                // Integer.parseInt.
                intentParams.bitRate = String.valueOf(detailsJson.getInt("bitRate"));
                intentParams.noInputTimeout = detailsJson.getInt("noInputTimeout");

                JSONObject extraDataJson = detailsJson.getJSONObject("extraData");
                JSONObject stringExtraJson = extraDataJson.getJSONObject("stringExtra");
                // Only the StartAppParams string inside extraData is kept. initHmcpVideoView
                // passes it to the view under the key extraData.
                intentParams.extraData = stringExtraJson.getString("StartAppParams");

                intentParams.cid = detailsJson.getString("cid");

                AppLogger.i(TAG, "resume hm player cid: " + intentParams.cid);

                // An empty interfaceId means no cloud disk. initHmcpVideoView compares it with the
                // empty string before adding any disk settings.
                intentParams.interfaceId = "";
                if (detailsJson.has("diskInfo")) {//待定
                    String diskInfoStr = detailsJson.getString("diskInfo");
                    // diskInfo is another embedded JSON string. Its interfaceId is later parsed
                    // with Integer.parseInt, so it must hold digits.
                    JSONObject diskInfoJson = new JSONObject(diskInfoStr);
                    intentParams.interfaceId = diskInfoJson.getString("interfaceId");
                }

                initHmResourcesAsync();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "resumeHm onFailure: " + failuer.getEmsg());
                // The value from UtilsTool.getNumberFromString decides the toast. 200036 gets a
                // not-in-use message, and any other value is appended to a reconnect-failed
                // message. Both paths finish the activity.
                String msgCode = UtilsTool.getNumberFromString(failuer.getEmsg());
                if (msgCode.equals("200036")) {
                    Toast.makeText(HmPlayerActivity.this, "当前云电脑未在使用", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Toast.makeText(HmPlayerActivity.this, "重连失败" + UtilsTool.getNumberFromString(failuer.getEmsg()), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        // The only caller passes ORIENTATION (0).
        Map<String, Object> params = new HashMap<>();
        params.put("specsId", specsId);
        params.put("orientation", orientation);
        AppLogger.d(TAG, "resumeHmPlayer: " + specsId);

        HmOkHttp3Controller.resumeHm(this, responseCallback, params);
    }

    /**
     * Requests a new instance using commonData from the SDK, then fills intentParams the same way
     * resume does, with three differences. cid may be absent and is then stored as empty,
     * useSeconds stays 0, and diskInfo counts only when mounted is true.
     */
    private void startHmSdk(int specsId, String commonData, int orientation, boolean mounted) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "startHmSdk onSuccess: " + responseObj.toString());
                JSONObject dataJson = new JSONObject(responseObj.toString());
                intentParams.rfid = dataJson.getString("rfid");

                String detailsStr = dataJson.getString("details");

                JSONObject detailsJson = new JSONObject(detailsStr);
                JSONObject userinfoJson = detailsJson.getJSONObject("userinfo");
                intentParams.uId = userinfoJson.getString("uId");
                intentParams.uToken = userinfoJson.getString("utoken");

                intentParams.pkgName = detailsJson.getString("pkgName");
                intentParams.appChannel = detailsJson.getString("appChannel");
                intentParams.cToken = detailsJson.getString("cToken");
                intentParams.playingTime = detailsJson.getInt("playingtime");
                intentParams.configInfo = detailsJson.getString("configInfo");
                intentParams.rotate = detailsJson.getString("rotate");
                intentParams.priority = detailsJson.getInt("priority");
                intentParams.resolutionId = detailsJson.getInt("resolutionId");

                intentParams.isArchive = detailsJson.getBoolean("isArchive");
                intentParams.protoData = detailsJson.getString("protoData");
                intentParams.bitRate = String.valueOf(detailsJson.getInt("bitRate"));
                intentParams.noInputTimeout = detailsJson.getInt("noInputTimeout");

                // A missing cid becomes an empty string here. The SDK's onSuccess callback later
                // replaces it with hmcpManager.getCloudId().
                intentParams.cid = detailsJson.has("cid") ? detailsJson.getString("cid") : "";

                JSONObject extraDataJson = detailsJson.getJSONObject("extraData");
                JSONObject stringExtraJson = extraDataJson.getJSONObject("stringExtra");
                intentParams.extraData = stringExtraJson.getString("StartAppParams");

                intentParams.interfaceId = "";
                // Disk info is ignored unless the caller asked to load the disk, even when the
                // server sends it.
                if (detailsJson.has("diskInfo") && mounted) {// 云盘
                    String diskInfoStr = detailsJson.getString("diskInfo");
                    JSONObject diskInfoJson = new JSONObject(diskInfoStr);
                    intentParams.interfaceId = diskInfoJson.getString("interfaceId");
                }

                initHmResourcesAsync();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "startHmSdk onFailure: " + failuer.getEmsg());
                String msgCode = UtilsTool.getNumberFromString(failuer.getEmsg());
                // Three known values get specific toasts: an instance already in use, insufficient
                // balance, and missing real-name verification. Anything else shows a
                // connect-failed toast with the value. Every branch finishes.
                switch (msgCode) {
                    case "200013":
                        Toast.makeText(HmPlayerActivity.this, "已经存在正在使用的旗舰云电脑", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case "200021":
                        Toast.makeText(HmPlayerActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case "200035":
                        Toast.makeText(HmPlayerActivity.this, "未实名认证,旗舰云电脑需要实名认证后方可使用", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        Toast.makeText(HmPlayerActivity.this, "连接失败" + UtilsTool.getNumberFromString(failuer.getEmsg()), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };

        Map<String, Object> params = new HashMap<>();
        params.put("specsId", specsId);
        params.put("commonData", commonData);
        params.put("orientation", orientation);
        HmOkHttp3Controller.startHmSDK(this, responseCallback, params);
    }

    /**
     * Creates the ball, but it is attached to hmPlayerLayout only in showCidAndUseTime on the play
     * scene, so it is not on screen before playback. It is made non-focusable so it does not take
     * focus away from the stream view.
     */
    private void initFloatingBall() {
        floatingBall = new FloatingBallView(this);
        floatingBall.setFocusable(false);
        // Toggles the drawer based on the last completed open or close, tracked by the drawer
        // listener.
        floatingBall.setOnBallClickListener(() -> {
            // 球点击时触发
            if (drawerLayout != null) {
                if (isDrawerOpen) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        });

        // A mouse hovering over the ball expands it, and leaving snaps it back to the edge.
        // Returning false leaves the hover event unconsumed, so it keeps propagating.
        floatingBall.setOnHoverListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_MOVE:
                    floatingBall.showFullBall();
                    return false;

                case MotionEvent.ACTION_HOVER_EXIT:
                    floatingBall.stickToEdge();
                    return false;

                default:
                    return false;
            }
        });
    }
    /**
     * Makes initNavigationMenu run only once, even if it is called again.
     */
    private boolean isNavMenuInited;

    /**
     * Builds the drawer once. It sizes the header to 30% of the drawer height after the first
     * layout, binds the header views, makes the background mostly opaque, and adds eight custom
     * rows whose item id equals their array index. The selection listener dispatches on that id.
     * It returns early if navigationView is missing.
     */
    private void initNavigationMenu() {
        if (isNavMenuInited) return;
        if (navigationView == null) return;
        isNavMenuInited = true;
        navigationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除观察者，避免重复回调
                navigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 获取NavigationView总高度，设置headerLayout占30%
                int navigationHeight = navigationView.getHeight();
                // Example: a drawer 1000 px tall gets a 300 px header. The listener is removed
                // first, so this resize happens only on the first layout pass.
                int headerHeight = (int) (navigationHeight * 0.3f);
                // 修改headerLayout高度
                View headerView = navigationView.getHeaderView(0);
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = headerHeight;
                headerView.setLayoutParams(layoutParams);
            }
        });

        initNavHeaderViews();

        // 0xe5 is 229 out of 255, roughly 90% opaque.
        setNavigationViewBackgroundAlpha(0xe5);

        // 加载菜单项
        String[] menuTitles = {
                "麦克风",
                "清晰度",
                "触控模式",
                "虚拟键盘",
                "键位模式",
                "定时关机",
                "操作手册",
                "关机"
        };
        // Clearing first keeps the menu to exactly the rows added in the loop below.
        navigationView.getMenu().clear();
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menuTitles.length; i++) {
            // Switches appear on rows 0 (microphone) and 3 (virtual keyboard). Every row except 3
            // and 7 (shutdown) shows an arrow.
            ConstraintLayout customMenuItem = initMenuItem(menuTitles[i], getMenuItemIconRes(i), i == 0 || i == 3, i != 3 && i != 7 && i != 8);
            // The MenuItem title stays null. The custom action view carries the visible text,
            // icon, switch and arrow.
            MenuItem item = menu.add(0, i, i, null);
            item.setActionView(customMenuItem);
        }

        // Ids 0, 1, 2, 4, 5, 6 and 7 open their handlers. Id 3 has no click action and is driven
        // only by its switch. Returning true marks the selection as handled.
        navigationView.setNavigationItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == 0) {
                showMicrophoneItem(item.getActionView());
            }  else if (itemId == 1) {
                showDefinitionItem(item.getActionView());
            } else if (itemId == 2) {
                showTouchModeItem(item.getActionView());
            } else if (itemId == 4) {
                showVirtualKeyItem(item.getActionView());
            } else if (itemId == 5) {
                showStandByItem(item.getActionView());
            } else if (itemId == 6) {
                showOperatingManualItem();
            } else if (itemId == 7) {
                showShutdownItem();
            }
            return true;
        });
        // 设置抽屉锁定模式
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
    }
    /**
     * Maps a row index from initNavigationMenu to its icon resource. Any index outside 0 to 7
     * returns -1.
     */
    private int getMenuItemIconRes(int index) {
        int resId = -1;
        switch (index) {
            case 0:
                resId = R.mipmap.icon_hm_microphone;
                break;
            case 1:
                resId = R.mipmap.icon_hm_definition;
                break;
            case 2:
                resId = R.mipmap.icon_touch_mode;
                break;
            case 3:
                resId = R.mipmap.icon_keyboard;
                break;
            case 4:
                resId = R.mipmap.icon_vitrual_key;
                break;
            case 5:
                resId = R.mipmap.icon_hm_standby;
                break;
            case 6:
                resId = R.mipmap.icon_hm_operating_manual;
                break;
            case 7:
                resId = R.mipmap.icon_hm_shutdown;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Reports a CANCEL queue event and clears isLineUp so that status 2 will not report success.
     * It then exits the queue, releases the view and finishes.
     */
    @SuppressLint("SetTextI18n")
    private void onCancelQueueClick() {
        reportEventLineUp("CANCEL", this);
        isLineUp = false;
        if (hmcpVideoView != null) {
            hmcpVideoView.exitQueue();
            hmcpVideoView.release();
        }
        finish();
    }

    /**
     * Logs each stats sample in full. Then, on the UI thread, it shows the network delay in the
     * drawer header and colours both the header icon and the floating ball using the same
     * thresholds. The ball is coloured only once it has a parent, meaning it has been added on the
     * play scene.
     */
    @SuppressLint("SetTextI18n")
    private void setVideoDelayCallback() {
        hmcpVideoView.setVideoDelayCallback(videoDelayInfo -> {
            if (videoDelayInfo == null) return;
            String videoDelayMessage =
                    "服务器渲染帧数:" + videoDelayInfo.getVideoInputFps() +
                            ",服务器发送帧数:" + videoDelayInfo.getVideoSendFps() +
                            ",服务器发送码率（Kbps）:" + videoDelayInfo.getVideoSendBitrate() +
                            ",客户端接收码率（Kbps）:" + videoDelayInfo.getReceivedBitrate() +
                            ",延迟（MS）:" + videoDelayInfo.getNetDelay() +
                            ",丢包率（百分比）:" + videoDelayInfo.getPacketsLostRate() +
                            ",客户端接收帧数:" + videoDelayInfo.getVideoFps() + //收到的帧数
                            ",客户端渲染帧数:" + videoDelayInfo.getFrameRateOutput() + //每秒输出帧数
                            ",音频码率（Kbps）:" + videoDelayInfo.getAudioBitrate() +
                            ",编码协议:" + videoDelayInfo.getCodecName();
            AppLogger.d(TAG, "onVideoDelayCallback== " + videoDelayMessage);
            runOnUiThread(() -> {
                if (navigationView != null) {
                    hmPingText.setText( "延迟 " + videoDelayInfo.getNetDelay() + "ms");
                    setHmPingIcon(videoDelayInfo.getNetDelay());
                }

                if (floatingBall != null && floatingBall.getParent() != null) {
                    setFloatPingIcon(videoDelayInfo.getNetDelay());
                }
            });
        });
    }

    private void setHmSdkLogSwitch() {
        int environmentType = GlobalConstants.ENVIRONMENT_TYPE;
    }

    /**
     * Only the open and closed events matter. They keep isDrawerOpen in step for the floating
     * ball's toggle.
     */
    private void setDrawerLayoutListener() {
        if (drawerLayout == null) return;
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // 抽屉完全打开后更新状态
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // 抽屉完全关闭后更新状态
                isDrawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * mHandle must be created first, because initKeyboard posts a delayed task on it.
     */
    private void postInitNonCoreUI() {
        mHandle = new Handler(Looper.getMainLooper());
        initFloatingBall();
        initNavigationMenu();
        initKeyboard();
        setDrawerLayoutListener();
    }

    /**
     * Runs on the UI thread after the start or resume response. It sets the user, hooks the stats
     * callback, builds the play bundle, adds cloud-disk flags when interfaceId is not empty, and
     * calls play once. Any Throwable, such as a parse error on bitRate or interfaceId, shows a
     * toast and finishes.
     */
    private void initHmcpVideoView() {
        if (isPlaying || hmcpVideoView == null) return;
        isPlaying = true;

        UserInfo userInfo = new UserInfo();
        userInfo.userId = intentParams.uId;
        userInfo.userToken = intentParams.uToken;
        userInfo.userType = 0;
        hmcpVideoView.setUserInfo(userInfo);

        setVideoDelayCallback();

        try {
            Bundle bundle = getBundle();

            IntentExtraData intentExtraData = new IntentExtraData();
            Map<String, String> stringExtras = new HashMap<>();
            stringExtras.put("extraData", intentParams.extraData);
            intentExtraData.setStringExtra(stringExtras);
            // This method already runs on the UI thread, so runOnUiThread executes the lambda
            // immediately. The extra data is therefore set before play is called below.
            runOnUiThread(() -> hmcpVideoView.setExtraData(intentExtraData));

            // interfaceId is not null here, because both response handlers set it to an empty
            // string before they optionally fill it.
            if (!intentParams.interfaceId.equals("")) {//待定
                Map<String, Object> pairs = new HashMap<>();
                pairs.put("userPrivateDiskOpen", true);
                SerializableMap serializableMap = new SerializableMap(pairs);
                bundle.putSerializable("transmissionDataToSaas", serializableMap);
                // Integer.parseInt throws NumberFormatException on non-numeric text, and the catch
                // below turns that into a failed start.
                bundle.putInt("demoTestInterfaceId", Integer.parseInt(intentParams.interfaceId));
            }

            hmcpVideoView.play(bundle);
        } catch (Throwable e) {
            AppLogger.e(TAG, "play filed", e);
            runOnUiThread(() -> {
                Toast.makeText(this, "启动云游戏失败！", Toast.LENGTH_SHORT).show();
                finish();
            });
        }
    }

    /**
     * Builds the transparent pointer bitmap on a worker thread, then hops to the UI thread to
     * start playback. createTransparentPointerIcon queues its own UI post before the playback post
     * is queued, so the main looper applies the invisible pointer first.
     */
    private void initHmResourcesAsync() {
        new Thread(() -> {
            try {
                // 后台线程执行耗时操作
                createTransparentPointerIcon();  // 透明鼠标图标
                // 切回主线程更新UI
                runOnUiThread(this::initHmcpVideoView);
            } catch (Exception e) {
                AppLogger.e(TAG, "异步初始化耗时操作失败", e);
                runOnUiThread(() -> {
                    Toast.makeText(this, "初始化失败！", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }).start();
    }
    /**
     * A 1x1 transparent bitmap and the pointer icon built from it. They are set on the decor view
     * so the local system cursor does not show over the stream.
     */
    private Bitmap transparentBitmap;
    private PointerIcon transparentPointer;
    private void createTransparentPointerIcon() {
        // ARGB_8888 has an alpha channel, so eraseColor(TRANSPARENT) leaves a fully clear pixel.
        // The hotspot is 0,0.
        transparentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        transparentBitmap.eraseColor(Color.TRANSPARENT);

        runOnUiThread(() -> {
            transparentPointer = PointerIcon.create(transparentBitmap, 0, 0);
            getWindow().getDecorView().setPointerIcon(transparentPointer);
        });
    }

    /**
     * Called on the main thread from onCreate, so runOnUiThread starts the connecting spinner
     * immediately. The linear interpolator keeps the rotation speed constant through each loop.
     */
    private void loadAnimationAsync() {
        // 加载连接中旋转动画
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        runOnUiThread(() -> {
            if (hmConnectingIcon != null) {
                hmConnectingIcon.startAnimation(animation);
            }
        });
    }

    /**
     * Binds the views that the connection, queue and drawer code use. It must run before
     * initNavigationMenu, which needs navigationView and drawerLayout.
     */
    private void initCoreViews() {
        hmPlayerLayout = findViewById(R.id.layout_hm_player);
        hmcpVideoView = findViewById(R.id.gameView);
        hmConnectingText = findViewById(R.id.text_hm_connecting);
        hmConnectingIcon = findViewById(R.id.icon_hm_connecting);
        hmConnectingImg = findViewById(R.id.img_hm_connecting);
        queueText = findViewById(R.id.queue_text);
        cancelQueueBtn = findViewById(R.id.btn_cancel_queue);
        mouseCursor = findViewById(R.id.icon_mouse);

        drawerLayout = findViewById(R.id.hm_drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // gameView 不可聚焦
        hmcpVideoView.setFocusable(false);

        // The cancel button is made visible only by status 13, while the user is queued.
        cancelQueueBtn.setOnClickListener(v -> onCancelQueueClick());
    }

    /**
     * Builds the play arguments from intentParams plus the display metrics. devicePixelRatio
     * follows screenLevel: 4k gives 250, 3k 225, 2.5k 200, 2k 175, 1.5k 150, and anything else
     * 125. For example, a 2k screen sends 175. noInputTimeout is sent both as the no-input limit
     * and as the keep-alive seconds.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        // putSerializable boxes the int as an Integer, while the other numeric values below use
        // the typed put methods.
        bundle.putSerializable("resolutionId", intentParams.resolutionId);
        bundle.putLong("playTime", intentParams.playingTime);
        bundle.putInt("priority", intentParams.priority);
        bundle.putString("appName", intentParams.pkgName);
        bundle.putString("appChannel", intentParams.appChannel);
        bundle.putString("cToken", intentParams.cToken);

        // 设备像素比逻辑
        switch (screenLevel) {
            case "4k":
                bundle.putInt("devicePixelRatio", 250);
                break;
            case "3k":
                bundle.putInt("devicePixelRatio", 225);
                break;
            case "2.5k":
                bundle.putInt("devicePixelRatio", 200);
                break;
            case "2k":
                bundle.putInt("devicePixelRatio", 175);
                break;
            case "1.5k":
                bundle.putInt("devicePixelRatio", 150);
                break;
            case "1080p":
                bundle.putInt("devicePixelRatio", 125);
                break;
            default:
                bundle.putInt("devicePixelRatio", 125);
                break;
        }

        // bitRate must be numeric text. A parse failure here is caught in initHmcpVideoView and
        // ends the start.
        bundle.putInt("bitRate", Integer.parseInt(intentParams.bitRate));
        bundle.putBoolean("archived", intentParams.isArchive);
        bundle.putString("protoData", intentParams.protoData);
        bundle.putString("cid", intentParams.cid);
        bundle.putInt("noInputLimitTime", intentParams.noInputTimeout);
        bundle.putInt("keepAliveTimeSeconds", intentParams.noInputTimeout);
        // 清除缓存的cid
        bundle.putInt("cleanCacheCid", CLEAN_CACHE);
        // Reads the current window metrics in pixels again instead of using the cached screenWidth
        // and screenHeight.
        bundle.putInt("viewResolutionWidth", getResources().getDisplayMetrics().widthPixels);
        bundle.putInt("viewResolutionHeight", getResources().getDisplayMetrics().heightPixels);
        return bundle;
    }

    /**
     * 设置 NavigationView 的背景透明度
     * @param alpha 透明度（0-255）
     */
    private void setNavigationViewBackgroundAlpha(int alpha) {
        // 1. 获取当前背景
        Drawable currentBackground = navigationView.getBackground();

        // 2. 若背景未设置，使用默认背景
        if (currentBackground == null) {
            // Falls back to the drawer background image only when the view has no background. If
            // that lookup returns null, the background is left unchanged.
            currentBackground = ContextCompat.getDrawable(this, R.mipmap.dark_user_center_bg);
        }

        // 3. 设置透明度并应用到背景
        if (currentBackground != null) {
            currentBackground.setAlpha(alpha);
            navigationView.setBackground(currentBackground);
        }
    }


    /**
     * Binds the header views that the usage clock and ping display write to, and wires the
     * copy-cid and recharge actions. Both click handlers read intentParams at click time, so they
     * use the latest cid and balance.
     */
    private void initNavHeaderViews() {
        View headerView = navigationView.getHeaderView(0);
        cidText = headerView.findViewById(R.id.text_hm_cid);
        copyCidIcon = headerView.findViewById(R.id.icon_copy_cid);
        useTimeText = headerView.findViewById(R.id.text_use_time);
        rechargeBtn = headerView.findViewById(R.id.layout_internal_recharge);
        hmPingIcon = headerView.findViewById(R.id.icon_hm_ping);
        hmPingText = headerView.findViewById(R.id.text_hm_ping);

        copyCidIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取剪贴板管理器
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建 ClipData 对象，包含要复制的文本
                ClipData clip = ClipData.newPlainText("hm_cid", intentParams.cid);
                // 将 ClipData 放到剪贴板上
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(HmPlayerActivity.this, "cid已复制到剪贴板", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转内部充值页面
                Intent intent = new Intent(HmPlayerActivity.this, HmRechargeActivity.class);
                // Passes the current balance string, which va_balance messages may have changed
                // since launch.
                intent.putExtra("hmBalance", intentParams.hmBalance);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the virtual-key popup with None, keyboard, gamepad and edit rows. A vibration toggle
     * row is added only when the device reports a vibration feature. The highlighted row follows
     * the view's current virtual device type. The local keyboard templates are read up front so
     * the nested template dialog can load one by index.
     */
    private void showVirtualKeyItem(View item) {
        AppLogger.d(TAG, "VirtualKey onClick: getVirtualDeviceType: " + hmcpVideoView.getVirtualDeviceType());
        List<JSONObject> localKeyboardList = new ArrayList<>();
        readJsonFromFiles(localKeyboardList);

        List<HmSecondaryMenus> virtualKeyList = new ArrayList<HmSecondaryMenus>();
        // Stays 0 when the current type is none of the three checked types, so None is
        // highlighted.
        int curVirtualKeyPosition = 0;
        if (UtilsTool.hasVibrationFeature(this)) {
            for (int i = 0; i < 5; i++) {
                HmSecondaryMenus menu = new HmSecondaryMenus();

                if (i == 0) {
                    menu.id = i;
                    menu.name = "无";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.NONE) {
                        curVirtualKeyPosition = 0;
                    }
                } else if (i == 1) {
                    menu.id = i;
                    menu.name = "虚拟键盘";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_KEYBOARD) {
                        curVirtualKeyPosition = 1;
                    }
                } else if (i == 2) {
                    menu.id = i;
                    menu.name = "虚拟手柄";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_STICK_XBOX) {
                        curVirtualKeyPosition = 2;
                    }
                }  else if (i == 3) {
                    menu.id = i;
                    menu.name = "编辑键位";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_STICK_XBOX) {
                        curVirtualKeyPosition = 2;
                    }

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_KEYBOARD) {
                        curVirtualKeyPosition = 1;
                    }
                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.NONE) {
                        curVirtualKeyPosition = 0;
                    }
                } else if (i == 4){
                    menu.id = i;
                    // Reading the preference here also pushes the vibration flag to the view every
                    // time the popup opens. The default is on.
                    if (sharedPreferences.getBoolean("vibrator_open", true)) {
                        menu.name = "按键震动: 开";
                        hmcpVideoView.setVirtualKeyVibrate(true);
                    } else {
                        menu.name = "按键震动: 关";
                        hmcpVideoView.setVirtualKeyVibrate(false);
                    }
                    virtualKeyList.add(menu);
                }

            }
        } else {
            for (int i = 0; i < 4; i++) {
                HmSecondaryMenus menu = new HmSecondaryMenus();

                if (i == 0) {
                    menu.id = i;
                    menu.name = "无";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.NONE) {
                        curVirtualKeyPosition = 0;
                    }
                } else if (i == 1) {
                    menu.id = i;
                    menu.name = "虚拟键盘";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_KEYBOARD) {
                        curVirtualKeyPosition = 1;
                    }
                } else if (i == 2) {
                    menu.id = i;
                    menu.name = "虚拟手柄";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_STICK_XBOX) {
                        curVirtualKeyPosition = 2;
                    }
                }  else if (i == 3) {
                    menu.id = i;
                    menu.name = "编辑键位";
                    virtualKeyList.add(menu);

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_STICK_XBOX) {
                        curVirtualKeyPosition = 2;
                    }

                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_KEYBOARD) {
                        curVirtualKeyPosition = 1;
                    }
                    if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.NONE) {
                        curVirtualKeyPosition = 0;
                    }
                }
            }
        }


        // Passes the menu id of the current row. Ids equal positions in this list, so index and id
        // agree.
        showSecondMenu(item, virtualKeyList, virtualKeyList.get(curVirtualKeyPosition).getId());
        // A new adapter is created by each showSecondMenu call, so this listener only serves the
        // popup just shown.
        hmSecondaryMenuAdapter.setOnItemClickListener(new HmSecondaryMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every choice first turns PC mouse mode off and moves screen-touch mode to
                // multi-touch.
                hmcpVideoView.setPCMouseMode(false);
                if (hmcpVideoView.getTouchMode() == TouchMode.TOUCH_MODE_SCREEN) {
                    hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MULTIPLE);
                }

                for (int i = 0; i < virtualKeyList.size(); i++) {
                    if (i == position) {
                        // None clears the virtual device, forgets the template index and removes
                        // the saved preference, so the next session starts without a layout.
                        if (i == 0) {
                            hmcpVideoView.setVirtualDeviceType(VirtualOperateType.NONE);
                            virtualKeyPosition = -1;
                            virtualKeyMap.clear();
                            sharedPreferences.edit().remove("show_virtual_keyboard").apply();

                            secondaryPopupWindow.dismiss();
                        } else if (i == 1) {
                            List<String> proGameList = new ArrayList<>();
                            proGameList.add("通用模版");
                            proGameList.add("原神");
                            proGameList.add("崩坏三");
                            proGameList.add("永劫无间");
                            proGameList.add("绝区零");
                            proGameList.add("鸣潮");

                            List<Integer> imgList = new ArrayList<>();
                            imgList.add(R.mipmap.icon_default_model);
                            imgList.add(R.mipmap.icon_yuanshen);
                            imgList.add(R.mipmap.icon_benghuai3);
                            imgList.add(R.mipmap.icon_yongjiewujian);
                            imgList.add(R.mipmap.icon_juequling);
                            imgList.add(R.mipmap.icon_mingchao);

                            // Six template names with matching icons. virtualKeyPosition is passed
                            // as the preselected index, -1 after None and -2 after the gamepad.
                            RadioGroupDialog radioGroupDialog = new RadioGroupDialog(HmPlayerActivity.this, "游戏虚拟键位专用模版", proGameList, imgList, virtualKeyPosition);
                            radioGroupDialog.show();

                            radioGroupDialog.setOnOptionSelectedListener(new RadioGroupDialog.OnOptionSelectedListener() {
                                @Override
                                public void onSelected(int position, String option) {
                                    // Choosing a template saves {keyboard: index} at once, then
                                    // loads the entry at that index from localKeyboardList. That
                                    // list is filled in the same order as the dialog, common
                                    // template first. An index beyond the loaded list is still
                                    // saved but loads nothing.
                                    virtualKeyMap.clear();
                                    virtualKeyMap.put("keyboard", position);
                                    sharedPreferences.edit().putString("show_virtual_keyboard", new Gson().toJson(virtualKeyMap)).apply();

                                    AppLogger.d(TAG, "onSelected: position: " + position);
                                    for (int j = 0; j < localKeyboardList.size(); j++) {
                                        if (position == j) {
                                            virtualKeyPosition = position;
                                            // String.valueOf turns the JSONObject back into JSON
                                            // text for the view.
                                            hmcpVideoView.loadKeyboardConfigFromJson(String.valueOf(localKeyboardList.get(j)), true);
                                            hmcpVideoView.setShowVirtualRawKey(true);
                                            hmcpVideoView.setVirtualDeviceType(VirtualOperateType.VIRTUAL_KEYBOARD);
                                        }
                                    }
                                }
                            });

                            radioGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (hmcpVideoView.getTouchMode() == TouchMode.TOUCH_MODE_SCREEN) {
                                        hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MULTIPLE);
                                    }
                                }
                            });

                            // The popup closes at once, while the template dialog stays open on
                            // its own.
                            secondaryPopupWindow.dismiss();
                        } else if (i == 2) {
                            // -2 marks the gamepad, so a later edit save in onSceneChanged writes
                            // xbox.txt.
                            virtualKeyPosition = -2;
                            // A user-edited copy in internal storage takes precedence over the
                            // bundled asset.
                            if (JsonFileUtils.isFileExists(HmPlayerActivity.this, "xbox.txt")) {
                                hmcpVideoView.loadKeyboardConfigFromJson(JsonFileUtils.readJsonFromInternalStorage(HmPlayerActivity.this, "xbox.txt"), true);
                            } else {
                                hmcpVideoView.loadKeyboardConfigFromJson(String.valueOf(JsonFileUtils.readJsonFromAssets(HmPlayerActivity.this, "virtualKeyConfig/xbox.txt")), true);
                            }
                            hmcpVideoView.setVirtualDeviceType(VirtualOperateType.VIRTUAL_STICK_XBOX);

                            virtualKeyMap.clear();
                            virtualKeyMap.put("stick", 0);
                            sharedPreferences.edit().putString("show_virtual_keyboard", new Gson().toJson(virtualKeyMap)).apply();

                            secondaryPopupWindow.dismiss();
                        } else if (i == 3) {
                            // Edit mode is entered only while a keyboard or gamepad is active.
                            // Otherwise this row just closes the popup.
                            if (hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_KEYBOARD ||
                                    hmcpVideoView.getVirtualDeviceType() == VirtualOperateType.VIRTUAL_STICK_XBOX) {
                                hmcpVideoView.enterEditMode(hmcpVideoView.getVirtualDeviceType(), true);
                            }
                            secondaryPopupWindow.dismiss();
                        } else if (i == 4) {
                            // Flips the saved vibration flag, updates the view and rewrites this
                            // row's label in place. The popup stays open, so the new label is
                            // visible straight away.
                            HmSecondaryMenus updateMenu = new HmSecondaryMenus();
                            updateMenu.id = i;
                            if (sharedPreferences.getBoolean("vibrator_open", true)) {
                                hmcpVideoView.setVirtualKeyVibrate(false);
                                updateMenu.name = "按键震动: 关";

                                sharedPreferences.edit().putBoolean("vibrator_open", false).apply();
                            } else {
                                hmcpVideoView.setVirtualKeyVibrate(true);
                                updateMenu.name = "按键震动: 开";

                                sharedPreferences.edit().putBoolean("vibrator_open", true).apply();
                            }
                            hmSecondaryMenuAdapter.updateItem(position, updateMenu);
                        } else {
                            secondaryPopupWindow.dismiss();
                        }
                    }
                }
                AppLogger.d(TAG, "onItemClick: setVirtualDeviceType: " + position);

            }
        });
    }

    /**
     * Fills the list with six templates in a fixed order, common first. This order matches the
     * dialog rows and the file names chosen in editKeyboardConfigNotify. For each template, a
     * saved copy in internal storage is used if it exists, otherwise the asset. A JSONException
     * stops the reading and leaves a shorter list. The same list object is also returned.
     */
    private List<JSONObject> readJsonFromFiles(List<JSONObject> localKeyboardList) {
        AppLogger.i(TAG, "readJsonFromFiles: ");
        try {
            String commomPath = "virtualKeyConfig/";
            // common 文件
            if (JsonFileUtils.isFileExists(this, "common.txt")) {
                JSONObject jsonObject = new JSONObject(JsonFileUtils.readJsonFromInternalStorage(this, "common.txt"));
                localKeyboardList.add(jsonObject);
            } else {
                localKeyboardList.add(JsonFileUtils.readJsonFromAssets(this, commomPath + "common.txt"));
            }
            // yuanshen 文件
            if (JsonFileUtils.isFileExists(this, "yuanshen.txt")) {
                JSONObject jsonObject = new JSONObject(JsonFileUtils.readJsonFromInternalStorage(this, "yuanshen.txt"));
                localKeyboardList.add(jsonObject);
            } else {
                localKeyboardList.add(JsonFileUtils.readJsonFromAssets(this, commomPath + "yuanshen.txt"));
            }
            // benghuaisan 文件
            if (JsonFileUtils.isFileExists(this, "benghuaisan.txt")) {
                JSONObject jsonObject = new JSONObject(JsonFileUtils.readJsonFromInternalStorage(this, "benghuaisan.txt"));
                localKeyboardList.add(jsonObject);
            } else {
                localKeyboardList.add(JsonFileUtils.readJsonFromAssets(this, commomPath + "benghuaisan.txt"));
            }

            // yongjiewujian 文件
            if (JsonFileUtils.isFileExists(this, "yongjiewujian.txt")) {
                JSONObject jsonObject = new JSONObject(JsonFileUtils.readJsonFromInternalStorage(this, "yongjiewujian.txt"));
                localKeyboardList.add(jsonObject);
            } else {
                localKeyboardList.add(JsonFileUtils.readJsonFromAssets(this, commomPath + "yongjiewujian.txt"));
            }

            // juequling 文件
            if (JsonFileUtils.isFileExists(this, "juequling.txt")) {
                JSONObject jsonObject = new JSONObject(JsonFileUtils.readJsonFromInternalStorage(this, "juequling.txt"));
                localKeyboardList.add(jsonObject);
            } else {
                localKeyboardList.add(JsonFileUtils.readJsonFromAssets(this, commomPath + "juequling.txt"));
            }

            // mingchao 文件
            if (JsonFileUtils.isFileExists(this, "mingchao.txt")) {
                JSONObject jsonObject = new JSONObject(JsonFileUtils.readJsonFromInternalStorage(this, "mingchao.txt"));
                localKeyboardList.add(jsonObject);
            } else {
                localKeyboardList.add(JsonFileUtils.readJsonFromAssets(this, commomPath + "mingchao.txt"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return localKeyboardList;
    }

    /**
     * Opens the operating manual PDF from the backend base URL in PdfActivity.
     */
    private void showOperatingManualItem() {
        Intent intent = new Intent(HmPlayerActivity.this, PdfActivity.class);
        intent.putExtra(PdfActivity.EXTRA_PDF_URL, GlobalConstants.BASE_URL + "/static/AndroidOperateManual.pdf");
        // 打开PDF操作手册页面
        startActivity(intent);
    }

    /**
     * Confirming hands cid and rfid back with STOP_USE_HM, forgets the saved virtual-key layout
     * and finishes without an exit animation. This method does not stop the instance itself; it
     * only returns the ids. Cancel does nothing.
     */
    private void showShutdownItem() {
        CommonDialog commonDialog = new CommonDialog(this, "关机确认", "即将关机，请确认数据已妥善保存。\n确认要关机吗？", "确认关机", getString(R.string.cancel));
        commonDialog.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void dialogConfirm() {
                // 确认关机
                Intent intent = new Intent();
                intent.putExtra("cid", intentParams.cid);
                intent.putExtra("rfid", intentParams.rfid);
                setResult(STOP_USE_HM, intent);
                HmPlayerActivity.this.sharedPreferences.edit().remove("show_virtual_keyboard").apply();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void dialogCancel() {

            }
        });
        commonDialog.show();
    }

    /**
     * Two rows whose menu ids are TouchMode ordinals. Row 0 is highlighted unless the view is in
     * mouse mode. Picking row 0 applies TOUCH_MODE_MULTIPLE, not SCREEN. The chosen index is saved
     * as touch_mode for the first frame of later sessions.
     */
    private void showTouchModeItem(View item) {
        AppLogger.d(TAG, "touchModeBtn onClick: getTouchMode: " + hmcpVideoView.getTouchMode());
        List<HmSecondaryMenus> touchModeList = new ArrayList<HmSecondaryMenus>();
        int curTouchModePosition = 0;
        for (int i = 0; i < 2; i++) {
            HmSecondaryMenus menu = new HmSecondaryMenus();
            if (i == 0) {
                menu.id = TouchMode.TOUCH_MODE_SCREEN.ordinal();
                menu.name = "触控模式";
                touchModeList.add(menu);
                if (hmcpVideoView.getTouchMode() == TouchMode.TOUCH_MODE_SCREEN) {
                    curTouchModePosition = 0;
                }
            } else if (i == 1) {
                menu.id = TouchMode.TOUCH_MODE_MOUSE.ordinal();
                menu.name = "鼠标模式";
                touchModeList.add(menu);
                if (hmcpVideoView.getTouchMode() == TouchMode.TOUCH_MODE_MOUSE) {
                    curTouchModePosition = 1;
                }
            }
        }
        showSecondMenu(item, touchModeList, touchModeList.get(curTouchModePosition).getId());
        hmSecondaryMenuAdapter.setOnItemClickListener(new HmSecondaryMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                hmcpVideoView.setPCMouseMode(false);
                touchModePosition = position;
                for (int i = 0; i < touchModeList.size(); i++) {
                    if (i == position) {
                        if (i == 0) {
                            hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MULTIPLE);
                        } else if (i == 1) {
                            hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MOUSE);
                        }
                        // Saves 0 or 1. The firstFrameArrival scene maps 0 to multi-touch and 1 to
                        // mouse.
                        sharedPreferences.edit().putInt("touch_mode", i).apply();
                    }
                }
                secondaryPopupWindow.dismiss();
                AppLogger.d(TAG, "touchMode onItemClick: setTouchMode: " + position);
            }
        });
    }

    /**
     * Reads the current resolution, keeps only pad entries and 4k60, sorts them adaptive, 1080p,
     * 2k, 4k, and shows them with short labels. A click sets the cursor size and pixel ratio for
     * the chosen entry, then asks the view to switch resolution.
     */
    private void showDefinitionItem(View item) {
        AppLogger.d(TAG, "definitionBtn onClick: curResolutionInfo " + curResolutionInfo);
        curResolutionInfo = hmcpVideoView.getCurResolution();
        List<ResolutionInfo> filteredList = filterList();
        List<HmSecondaryMenus> definiationList = sortResolutionsList(filteredList);

        // resolutionPosition is a row index remembered from the last pick, starting at 0. It marks
        // the highlighted row by that row's menu id, which assumes the filtered list has the same
        // order as last time. Before the first list arrives no row is highlighted.
        showSecondMenu(item, definiationList, resolutionPosition < definiationList.size() ? definiationList.get(resolutionPosition).getId() : -1);
        hmSecondaryMenuAdapter.setOnItemClickListener(new HmSecondaryMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppLogger.d(TAG, "onItemClick: resolution id: " + filteredList.get(position).id + ", resolution name: " + filteredList.get(position).name + ", positon: " + position);
                resolutionPosition = position;
                // Fixed presets: 4k60 uses cursor 90 and ratio 225, 2k60_pad uses 70 and 150, and
                // 1080p60_pad uses 50 and 125.
                if (filteredList.get(position).name.equals("4k60")) {
                    hmcpVideoView.setCursorSize(90, 90);
                    hmcpVideoView.setDevicePixelRatio(225);
                }
                if (filteredList.get(position).name.equals("2k60_pad")) {
                    hmcpVideoView.setCursorSize(70, 70);
                    hmcpVideoView.setDevicePixelRatio(150);
                }
                if (filteredList.get(position).name.equals("1080p60_pad")) {
                    hmcpVideoView.setCursorSize(50, 50);
                    hmcpVideoView.setDevicePixelRatio(125);
                }
                // The adaptive entry follows the device level with the same ratios as getBundle,
                // plus a cursor size. For example, a 2.5k screen gets cursor 80 and ratio 200.
                if (filteredList.get(position).name.equals("自适应60_pad")) {
                    switch (screenLevel) {
                        case "4k":
                            hmcpVideoView.setCursorSize(90, 90);
                            hmcpVideoView.setDevicePixelRatio(250);
                            break;
                        case "3k":
                            hmcpVideoView.setCursorSize(90, 90);
                            hmcpVideoView.setDevicePixelRatio(225);
                            break;
                        case "2.5k":
                            hmcpVideoView.setCursorSize(80, 80);
                            hmcpVideoView.setDevicePixelRatio(200);
                            break;
                        case "2k":
                            hmcpVideoView.setCursorSize(70, 70);
                            hmcpVideoView.setDevicePixelRatio(175);
                            break;
                        case "1.5k":
                            hmcpVideoView.setCursorSize(60, 60);
                            hmcpVideoView.setDevicePixelRatio(150);
                            break;
                        case "1080p":
                            hmcpVideoView.setCursorSize(50, 50);
                            hmcpVideoView.setDevicePixelRatio(125);
                            break;
                        default:
                            hmcpVideoView.setCursorSize(50, 50);
                            hmcpVideoView.setDevicePixelRatio(125);
                            break;
                    }
                }
                hmcpVideoView.onSwitchResolution(0, filteredList.get(position), 0);
                secondaryPopupWindow.dismiss();
            }
        });

    }

    /**
     * Keeps names that contain pad, plus the exact name 4k60, then sorts them by getSortPriority.
     * Example: 4k60, 2k60_pad and the adaptive pad entry come out as adaptive (1), 2k (3), 4k (4).
     * Collections.sort is stable, so entries with equal priority keep their server order.
     */
    private List<ResolutionInfo> filterList() {
        List<ResolutionInfo> filteredList = new ArrayList<>();
        for (ResolutionInfo item : hmResolutionsList) {
            if (item.name.contains("pad") || item.name.equals("4k60")) {
                filteredList.add(item);
            }
        }

        Collections.sort(filteredList, (item1, item2) -> {
            int priority1 = getSortPriority(item1.name);
            int priority2 = getSortPriority(item2.name);
            return Integer.compare(priority1, priority2);
        });
        return filteredList;
    }

    /**
     * Maps each entry to a menu row in the given order, without reordering. item.id must be
     * numeric text for Integer.parseInt. Names other than the four known ones leave the label
     * unset.
     */
    private List<HmSecondaryMenus> sortResolutionsList(List<ResolutionInfo> filteredList) {
        List<HmSecondaryMenus> definiationList = new ArrayList<HmSecondaryMenus>();

        for (ResolutionInfo item : filteredList) {
            HmSecondaryMenus menu = new HmSecondaryMenus();
            menu.id = Integer.parseInt(item.id);
            if (item.name.equals("自适应60_pad")) {
                menu.name = "自适应";
            }
            if (item.name.equals("1080p60_pad")) {
                menu.name = "1080p";
            }
            if (item.name.equals("2k60_pad")) {
                menu.name = "2k";
            }
            if (item.name.equals("4k60")) {
                menu.name = "4k";
            }
            definiationList.add(menu);
        }
        return definiationList;
    }

    /**
     * Checks substrings in this order, so a name containing both the adaptive text and 4k ranks 1.
     * Unknown names sort last with 99.
     */
    private int getSortPriority(String name) {
        if (name.contains("自适应")) return 1;
        if (name.contains("1080p")) return 2;
        if (name.contains("2k")) return 3;
        if (name.contains("4k")) return 4;
        return 99;
    }

    /**
     * standbyPosition starts at -1, which highlights no row, and is set only by a preset match or
     * a click.
     * touchModePosition, virtualKeyPosition and resolutionPosition hold the last pick.
     * lastInputTime and lastInputTimeType prefill the custom dialog, and 0 means nothing was
     * confirmed.
     */
    private int standbyTime;
    private int standbyPosition = -1;
    private int touchModePosition = -1;
    private int virtualKeyPosition = -1;
    private int resolutionPosition = 0;
    private int lastInputTime = 0; //保存上一次输入的值 默认为0
    private int lastInputTimeType = 0; //保存上一次选择的类型值 默认为0
    /**
     * True after a non-zero custom standby time is confirmed. While set, preset rows do not take
     * the highlight even when noInputTimeout equals their value.
     */
    private boolean isFromInput = false;
    /**
     * Set when websocket optType 108 arrives. onStop and onDestroy then skip the view's own stop
     * and destroy calls.
     */
    private boolean isOtherLogin;
    /**
     * Set on the first frame. Before that, dispatchGenericMotionEvent draws the local mouse-cursor
     * image, and the play scene uses this flag to decide whether to restore lastTouchMode.
     */
    private boolean isFirstFrameArrival = false;

    /**
     * Builds five preset rows and a custom row. A preset is highlighted when noInputTimeout equals
     * its seconds (300, 600, 1800, 3600, 10800) and no custom value is in force; otherwise the
     * last picked position stays highlighted. A click sets standbyTime, stores it in
     * noInputTimeout and sends it to the view as both instance times.
     */
    @SuppressLint("DefaultLocale")
    private void showStandByItem(View item) {
        AppLogger.d(TAG, "standBy onClick: standbyTime: " + standbyTime);
        // standbyTime starts from the session's current timeout, so clicking the custom row
        // re-sends that value until the dialog is confirmed.
        standbyTime = intentParams.noInputTimeout;
        List<HmSecondaryMenus> standbyList = new ArrayList
                <HmSecondaryMenus>();
        for (int i = 0; i < 6; i++) {
            HmSecondaryMenus menu = new HmSecondaryMenus();

            if (i == 0) {
                menu.id = i;
                menu.name = "5分钟";
                standbyList.add(menu);
                if (300 == intentParams.noInputTimeout && !isFromInput) {
                    standbyPosition = 0;
                }
            } else if (i == 1) {
                menu.id = i;
                menu.name = "10分钟";
                standbyList.add(menu);
                if (600 == intentParams.noInputTimeout && !isFromInput) {
                    standbyPosition = 1;
                }
            } else if (i == 2) {
                menu.id = i;
                menu.name = "30分钟";
                standbyList.add(menu);
                if (1800 == intentParams.noInputTimeout && !isFromInput) {
                    standbyPosition = 2;
                }
            } else if (i == 3) {
                menu.id = i;
                menu.name = "1小时";
                standbyList.add(menu);
                if (3600 == intentParams.noInputTimeout && !isFromInput) {
                    standbyPosition = 3;
                }
            } else if (i == 4) {
                menu.id = i;
                menu.name = "3小时";
                standbyList.add(menu);
                if (10800 == intentParams.noInputTimeout && !isFromInput) {
                    standbyPosition = 4;
                }
            } else if (i == 5) {
                menu.id = i;
                menu.name = "自定义";
                standbyList.add(menu);
            }

        }

        // A negative standbyPosition means no row to highlight and is passed as -1.
        showSecondMenu(item, standbyList, standbyPosition < 0 ? -1 : standbyList.get(standbyPosition).getId());
        hmSecondaryMenuAdapter.setOnItemClickListener(new HmSecondaryMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                standbyPosition = position;
                for (int i = 0; i < standbyList.size(); i++) {
                    if (i == position) {
                        if (i == 0) {
                            // Preset rows reset the remembered custom input, so the custom dialog
                            // next opens with 0 values.
                            standbyTime =  5*60;
                            lastInputTime = 0;
                            lastInputTimeType = 0;
                        } else if (i == 1) {
                            standbyTime =  10*60;
                            lastInputTime = 0;
                            lastInputTimeType = 0;
                        } else if (i == 2) {
                            standbyTime = 30*60;
                            lastInputTime = 0;
                            lastInputTimeType = 0;
                        } else if (i == 3) {
                            standbyTime = 60*60;
                            lastInputTime = 0;
                            lastInputTimeType = 0;
                        } else if (i == 4) {
                            standbyTime = 3*60*60;
                            lastInputTime = 0;
                            lastInputTimeType = 0;
                        } else if (i == 5) {
                            // The dialog opens prefilled with the previous custom entry and its
                            // unit type.
                            InputStandbyTimeDialog inputStandbyTimeDialog = new InputStandbyTimeDialog(HmPlayerActivity.this,  lastInputTime, lastInputTimeType, new InputStandbyTimeDialog.InputStandbyTimeListener() {
                                @Override
                                public void dialogConfirm(int inputTime, int timeType) {
                                    lastInputTime = inputTime;
                                    lastInputTimeType = timeType;

                                    // Converts the input to minutes and then multiplies by 60 to
                                    // get seconds. Type 0 keeps the input as minutes, type 1
                                    // multiplies by 60, and type 2 by 1440. Example: type 1 with
                                    // input 2 gives 120 minutes, so standbyTime becomes 7200 s.
                                    switch (timeType) {
                                        case 1:
                                            inputTime = inputTime * 60;
                                            break;
                                        case 2:
                                            inputTime = inputTime * 60 * 24;
                                            break;
                                        case 0:
                                        default:
                                            break;
                                    }

                                    // A zero result leaves standbyTime alone and drops the custom
                                    // flag, so the preset rows can be highlighted again.
                                    if (inputTime != 0) {
                                        isFromInput = true;
                                        standbyTime = inputTime * 60;
                                        intentParams.noInputTimeout = standbyTime;

                                        // The confirmed value is sent here separately, because the
                                        // outer click handler already sent the previous
                                        // standbyTime and closed the popup when the dialog opened.
                                        hmcpVideoView.updateInstanceTime(standbyTime, standbyTime, new OnUpdateInstanceTimeListener() {
                                            @Override
                                            public void onUpdateInstanceTimeResult(boolean isSuccess, String msg) {
                                                AppLogger.d(TAG, "updateInstanceTime result:" + isSuccess + "--" + msg + ",standby time: " + standbyTime + "s");
                                            }
                                        });
                                    } else {
                                        isFromInput = false;
                                    }

                                }

                            });
                            inputStandbyTimeDialog.show();

                            inputStandbyTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Closing the dialog while no custom value has ever been
                                    // confirmed clears the custom flag.
                                    if (lastInputTime == 0) isFromInput = false;
                                }
                            });
                        }

                        // Runs for every row, including the custom row before its dialog has been
                        // confirmed.
                        intentParams.noInputTimeout = standbyTime;

                    }
                }
                AppLogger.d(TAG, "standby onItemClick: standby time: " + standbyTime + "s");
                hmcpVideoView.updateInstanceTime(standbyTime, standbyTime, new OnUpdateInstanceTimeListener() {
                    @Override
                    public void onUpdateInstanceTimeResult(boolean isSuccess, String msg) {
                        AppLogger.d(TAG, "updateInstanceTime result:" + isSuccess + "--" + msg + ",standby time: " + standbyTime + "s");
                    }
                });
                secondaryPopupWindow.dismiss();
            }
        });
    }

    /**
     * Lists input devices only when the microphone switch is on and at least one device exists.
     * Otherwise a toast asks the user to turn the microphone on, or says permission is missing. On
     * Android 12 (S) and later, the current communication device is highlighted and a click routes
     * input through setCommunicationDevice. Before that version, an AudioManager method named
     * setPreferredDevice is looked up by reflection.
     */
    private void showMicrophoneItem(View item) {
        List<AudioDeviceInfo> audioDeviceList = MicrophoneDeviceUtils.getMicrophoneDevices(this);
        // The switch state comes from isStartRecord, and onResume forces the switch off when
        // record permission is missing.
        if (microphoneSwitch.isChecked() && !audioDeviceList.isEmpty()) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // 获取当前输入通道
            AudioDeviceInfo currentInputDevice = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                currentInputDevice = audioManager.getCommunicationDevice();
            }
            int curSelectedId = -1;
            List<HmSecondaryMenus> audioList = new ArrayList<HmSecondaryMenus>();
            for(AudioDeviceInfo device : audioDeviceList) {
                AppLogger.d(TAG, "麦克风设备名称: " + device.getProductName());

                // 获取设备类型
                int deviceType = device.getType();
                AppLogger.d(TAG, "设备类型: " + getDeviceTypeString(deviceType));

                // 获取设备ID（可用于切换设备）
                AppLogger.d(TAG, "设备 ID: " + device.getId());

                HmSecondaryMenus menu = new HmSecondaryMenus();
                menu.id = device.getId();
                menu.name = getDeviceTypeString(device.getType());
                audioList.add(menu);
                // Highlighting needs API 31. On older devices curSelectedId stays -1, so no row is
                // highlighted.
                if (currentInputDevice != null && currentInputDevice.getId() ==  device.getId()) {
                    curSelectedId = device.getId();
                    AppLogger.d(TAG, "microphone onClick: curSelectedId: " + curSelectedId);
                }
            }

            // renameDuplicateNames keeps the list order, so popup positions still line up with the
            // device list indices.
            showSecondMenu(item, renameDuplicateNames(audioList), curSelectedId);
            hmSecondaryMenuAdapter.setOnItemClickListener(new HmSecondaryMenuAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Audio focus is held only around the device switch and released right after
                    // it.
                    AudioFocusHelper focusHelper = new AudioFocusHelper(HmPlayerActivity.this);
                    boolean granted = focusHelper.requestAudioFocus();

                    if (granted) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            // Clears any earlier choice and enters communication mode before the
                            // new device is applied.
                            audioManager.clearCommunicationDevice();
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            // The device list is fetched again and indexed by the popup position.
                            // A position past the end of the fresh list shows a toast instead of
                            // switching.
                            List<AudioDeviceInfo> deviceList = MicrophoneDeviceUtils.getMicrophoneDevices(HmPlayerActivity.this);
                            if (position < deviceList.size()) {
                                boolean result = audioManager.setCommunicationDevice(deviceList.get(position));
                                AppLogger.d(TAG, "AudioSwitch: result: " + result + ", id: " + deviceList.get(position).getId());
                                // 验证切换结果
                                AudioDeviceInfo currentDevice = audioManager.getCommunicationDevice();
                                if (currentDevice != null) {
                                    AppLogger.d(TAG, "currentDevice: id: " + currentDevice.getId() + ", name: " + currentDevice.getProductName() + ", type: " + currentDevice.getType());
                                }
                                if (currentDevice != null && currentDevice.getId() == deviceList.get(position).getId()) {
                                    AppLogger.d("AudioSwitch", "输入通道切换成功，当前设备 ID：" + deviceList.get(position).getId());
                                } else {
                                    AppLogger.w("AudioSwitch", "切换失败，当前设备 ID 不匹配");
                                }
                            } else {
                                Toast.makeText(HmPlayerActivity.this, "当前麦克风不存在", Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            try {
                                Method setPreferredDeviceMethod = AudioManager.class.getMethod("setPreferredDevice", AudioDeviceInfo.class);
                                // This branch indexes the list captured when the popup opened, not
                                // a fresh one. Any reflection failure is only printed.
                                setPreferredDeviceMethod.invoke(audioManager, audioDeviceList.get(position));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 释放音频焦点
                        focusHelper.abandonAudioFocus();
                    }

                    secondaryPopupWindow.dismiss();
                }
            });
        } else {

            if (hasRecordAudio) {
                Toast.makeText(this, "请先打开麦克风", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "麦克风权限未开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapter and popup of the most recent secondary menu. Each showSecondMenu call replaces both,
     * and every click listener set right after it attaches to the current adapter.
     */
    private HmSecondaryMenuAdapter hmSecondaryMenuAdapter;
    private PopupWindow secondaryPopupWindow;
    /**
     * Inflates a vertical list beside the tapped drawer row. It is 16% of the screen width wide
     * and the row height times the entry count tall, placed 95% of the drawer width to the right.
     * offsetY is normally minus one row, so the popup's top lines up with the row. Example: screen
     * height 1600, row top 1200, row 100 px, five entries give 500 > 1600-1200-100 = 300, so
     * offsetY becomes +100.
     */
    private void showSecondMenu(View item, List<HmSecondaryMenus> hmSecondaryMenusList, int positionId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_window_menu_layout, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.second_menu_recycle_view);

        hmSecondaryMenuAdapter = new HmSecondaryMenuAdapter(hmSecondaryMenusList, this, item.getHeight(), positionId);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(hmSecondaryMenuAdapter);
        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        secondaryPopupWindow = new PopupWindow(popupView, (int) (screenWidth * 0.16), item.getHeight() * hmSecondaryMenusList.size(), true);

        int[] locations = new int[2];
        item.getLocationOnScreen(locations);

        int offsetX = (int) (navigationView.getWidth()*0.95);
        int offsetY = -item.getHeight();
        // 防止 PopupWindow 被截断，如果窗口高度大于从 item 顶部到屏幕底部的距离
        if (secondaryPopupWindow.getHeight() > screenHeight - locations[1] - item.getHeight()) {
            // 改变 PopupWindow 的纵向偏移
            offsetY = item.getHeight();
        }
        // 显示 PopupWindow
        secondaryPopupWindow.showAsDropDown(item, offsetX, offsetY);

        AppLogger.d(TAG, "showSecondMenu: x: " + offsetX + ", y: " + offsetY + ", secondaryPopupWindow.h:" + secondaryPopupWindow.getHeight());
    }

    /**
     * Inflates one drawer row and toggles its trailing switch and arrow. When a row has a switch
     * but no arrow, the switch's end is constrained to the parent's end and its start constraint
     * is cleared.
     */
    private ConstraintLayout initMenuItem(String itemTitleStr, int imgResource, boolean isShowSwitch, boolean isShowArrow) {
        // 1. 加载自定义布局
        LayoutInflater inflater = LayoutInflater.from(this);
        ConstraintLayout customItemView = (ConstraintLayout) inflater.inflate(R.layout.item_nav_menu, null);

        // 2. 获取自定义布局中的子视图
        TextView titleText = customItemView.findViewById(R.id.tv_title);
        Switch itemSwitch = customItemView.findViewById(R.id.item_switch);
        ImageView iconItem = customItemView.findViewById(R.id.icon_item);
        ImageView iconItemArrow = customItemView.findViewById(R.id.icon_item_arrow);


        // 3. 设置文本
        titleText.setText(itemTitleStr);

        // 4. 设置图标
        iconItem.setImageResource(imgResource);
        // Tints every row icon white, whatever colours the resource has.
        iconItem.setColorFilter(getColor(R.color.white));

        // 5. 设置 Switch 监听
        if (isShowSwitch) {
            itemSwitch.setVisibility(View.VISIBLE);
            setSwitchChangeListener(itemTitleStr, itemSwitch);
        } else {
            itemSwitch.setVisibility(View.GONE);
        }

        if (isShowArrow) {
            iconItemArrow.setVisibility(View.VISIBLE);
        } else {
            iconItemArrow.setVisibility(View.GONE);
        }

        //动态设置switch位置
        if (isShowSwitch && !isShowArrow) {
            // 1. 创建 ConstraintSet 并应用现有约束
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(customItemView);

            // 2. 修改约束：
            // ① 连接 Switch 的 END 到父布局的 END
            constraintSet.connect(
                    itemSwitch.getId(),
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID, // 父布局
                    ConstraintSet.END
            );

            // ② 清除 Switch 的左侧约束（避免冲突）
            constraintSet.clear(itemSwitch.getId(), ConstraintSet.START);

            // 3. 应用修改
            constraintSet.applyTo(customItemView);
        }

        return customItemView;
    }

    /**
     * The listener is removed before the initial setChecked, so setting the starting state does
     * not call startRecord or show the keyboard. The microphone switch is kept in microphoneSwitch
     * so onResume can sync it with the permission state.
     */
    private void setSwitchChangeListener(String itemTitleStr, Switch itemSwitch) {
        itemSwitch.setOnCheckedChangeListener(null);

        if (itemTitleStr.equals("虚拟键盘")) {
            itemSwitch.setChecked(false);
        }
        if (itemTitleStr.equals("麦克风")) {
            itemSwitch.setChecked(isStartRecord);
            microphoneSwitch = itemSwitch;
        }

        itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The microphone switch calls the view's startRecord or stopRecord and remembers
                // the choice. The keyboard switch shows or hides the local keyboard view with its
                // animation.
                if (isChecked) {
                    switch (itemTitleStr) {
                        case "麦克风":
                            hmcpVideoView.startRecord();
                            isStartRecord = true;
                            break;
                        case "虚拟键盘":
                            keyboardView.setVisibility(View.VISIBLE);
                            keyboardView.animKeyboardShowViewToBigger(0);
                            break;
                    }
                } else {
                    switch (itemTitleStr) {
                        case "麦克风":
                            hmcpVideoView.stopRecord();
                            isStartRecord = false;
                            break;
                        case "虚拟键盘":
                            keyboardView.setVisibility(View.GONE);
                            keyboardView.animHideKeyboardLayout();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends a LINE_UP_INFO event whose details field is the Map.toString text of status and uuid,
     * in the form {status=..., uuid=...} in HashMap order. Each call draws a new random UUID.
     */
    private void reportEventLineUp(String status, HmPlayerActivity hmPlayerActivity) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventCode", ReportEvent.LINE_UP_INFO);

        Map<String, Object> detailsMap = new HashMap<>();
        detailsMap.put("status", status);
        detailsMap.put("uuid", UUID.randomUUID().toString());

        String details = detailsMap.toString();
        params.put("details", details);

        ReportEvent.reportEvent(hmPlayerActivity, params);
    }

    /**
     * Three bands: 0 to 30 ms is green, 31 to 59 yellow, and 60 and above red. A negative delay
     * leaves the icon and text colour unchanged. Example: 45 ms falls in the yellow band.
     */
    private void setHmPingIcon(int netDelay) {
        if (netDelay >= 0 && netDelay <= 30) {
            hmPingIcon.setImageResource(R.mipmap.icon_hm_ping_green);
            hmPingText.setTextColor(Color.parseColor("#31C291"));
        }
        if (netDelay > 30 && netDelay < 60) {
            hmPingIcon.setImageResource(R.mipmap.icon_hm_ping_yellow);
            hmPingText.setTextColor(Color.parseColor("#F29E0E"));
        }
        if (netDelay >= 60) {
            hmPingIcon.setImageResource(R.mipmap.icon_hm_ping_red);
            hmPingText.setTextColor( Color.parseColor("#EA361C"));
        }
    }

    /**
     * Same bands as the header icon, applied to the floating ball image.
     */
    private void setFloatPingIcon(int netDelay) {
        if (netDelay >= 0 && netDelay <= 30) {
            floatingBall.setImageResource(R.mipmap.icon_hm_speed_green);
        }
        if (netDelay > 30 && netDelay < 60) {
            floatingBall.setImageResource(R.mipmap.icon_hm_speed_yellow);
        }
        if (netDelay >= 60) {
            floatingBall.setImageResource(R.mipmap.icon_hm_speed_red);
        }
    }

    /**
     * 根据设备类型获取描述
     */
    @SuppressLint({"InlinedApi", "RestrictedApi"})
    private String getDeviceTypeString(int type) {
        // Labels only. The built-in label is returned for TYPE_BUILTIN_SPEAKER, and any other
        // unmatched type shows its raw number in parentheses.
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "内置麦克风";

            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "有线耳机麦克风";

            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "蓝牙设备麦克风";

            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                return "USB 外接麦克风";

            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB 音频设备（含麦克风）";

            default:
                return "未知类型 (" + type + ")";
        }
    }

    /**
     * 给重复的名称的元素按出现次数递增名称
     */
    public static List<HmSecondaryMenus> renameDuplicateNames(List<HmSecondaryMenus> list) {
        // Example: names A, A, A become A, A1, A2. The first occurrence is the original object;
        // later ones are new objects that keep the same id, so ids and order are preserved.
        Map<String, Integer> nameCount = new HashMap<>();
        List<HmSecondaryMenus> result = new ArrayList<>();

        for (HmSecondaryMenus menu : list) {
            String originalName = menu.getName();
            int count = nameCount.getOrDefault(originalName, 0);

            if (count == 0) {
                result.add(menu); // 第一次出现，直接添加
                nameCount.put(originalName, 1);
            } else {
                String newName = originalName + count;
                HmSecondaryMenus newMenu = new HmSecondaryMenus();
                newMenu.name = newName;
                newMenu.id = menu.id;
                result.add(newMenu);
                nameCount.put(originalName, count + 1);
            }
        }

        return result;
    }

    /**
     * Forwards the start to the video view before the framework's own onStart.
     */
    @Override
    protected void onStart() {
        AppLogger.d(TAG, "onStart: ");
        hmcpVideoView.onStart();
        super.onStart();
    }

    /**
     * Passes the playing time from the session response to the view when the activity comes back
     * from being stopped.
     */
    @Override
    protected void onRestart() {
        AppLogger.d(TAG, "onRestart: ");
        hmcpVideoView.onRestart(intentParams.playingTime);
        super.onRestart();
    }

    /**
     * Keeps the screen awake while the activity is in front, and re-checks record permission on
     * every resume, since the user can change it in system settings while away.
     */
    @Override
    protected void onResume() {
        AppLogger.d(TAG, "onResume: ");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hmcpVideoView.onResume();

        hasRecordAudio = checkPermissions(Manifest.permission.RECORD_AUDIO);
        if (microphoneSwitch != null) {
            if (hasRecordAudio) {
                microphoneSwitch.setEnabled(true);
                microphoneSwitch.setChecked(isStartRecord);
            } else {
                // The switch listener is already attached, so unchecking here calls stopRecord and
                // sets isStartRecord to false. If permission is granted later, the switch stays
                // off until the user turns it on.
                microphoneSwitch.setChecked(false);
                microphoneSwitch.setEnabled(false);
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        AppLogger.d(TAG, "onPause: ");
        // 清除FLAG_KEEP_SCREEN_ON标志，允许系统自动锁屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hmcpVideoView.onPause();
        super.onPause();
    }


    /**
     * Each receiver is nulled after it is unregistered, so calling this a second time does
     * nothing.
     */
    private void unregisterReceivers() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        if (socketMsgReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketMsgReceiver);
            socketMsgReceiver = null;
        }
        if (errorTokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(errorTokenReceiver);
            errorTokenReceiver = null;
        }
    }

    /**
     * When another login ended the session, the view's onStop is skipped. The touch mode is saved
     * so a later scene callback can put it back.
     */
    @Override
    protected void onStop() {
        AppLogger.i(TAG, "onStop: isOtherLogin: " + isOtherLogin);
        if (!isOtherLogin) {
            hmcpVideoView.onStop();
        }
        isActivityOnStop = true;
        lastTouchMode = hmcpVideoView.getTouchMode();

        super.onStop();
    }

    /**
     * Removes the main-looper tasks so the clock, heartbeat and timeout stop running against a
     * finished activity. It then unregisters the receivers, cancels pending requests tagged with
     * TAG, and resets the two exit flags.
     */
    @Override
    protected void onDestroy() {
        AppLogger.i(TAG, "onDestroy: ");
        if (hmcpVideoView != null) {
            // 网络错误或其它地方登录时不调用onDestroy
            if (!isNetWorkError && !isOtherLogin) {
                hmcpVideoView.onDestroy();
            }
        }

        if (mHeartbeatRunnable != null) {
            mHandle.removeCallbacks(mHeartbeatRunnable);
            mHeartbeatRunnable = null;
        }
        if (timeRunnable != null) {
            mHandle.removeCallbacks(timeRunnable);
            timeRunnable = null;
        }

        if (initTimeoutRunnable != null) {
            mHandle.removeCallbacks(initTimeoutRunnable);
            timeRunnable = null;
        }

        unregisterReceivers();
        CancelableRequestManager.cancel(TAG);
        isNetWorkError = false;
        isOtherLogin = false;

        super.onDestroy();
    }

    @Override
    public void onError(ErrorType errorType, String message) {
        AppLogger.d(TAG,"onError: " + errorType + message);
    }

    /**
     * Replaces the cid from the start response with the SDK's cloud id. The header, heartbeat,
     * usage event and shutdown result all read this value afterwards.
     */
    @Override
    public void onSuccess() {
        intentParams.cid = hmcpManager.getCloudId();
        AppLogger.i(TAG,"onSuccess: cid " + intentParams.cid);
    }


    /**
     * Handles local broadcasts relayed from the websocket. optType 108 marks isOtherLogin and
     * finishes, so the view's stop and destroy calls are skipped. va_balance updates hmBalance and
     * may open DialogActivity with status 100 or 101.
     */
    private class WebSocketMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageStr = intent.getStringExtra("message");
            try {
                JSONObject jsonObject = new JSONObject(messageStr);
                String optType = jsonObject.getString("optType");
                switch (optType) {
                    case "108":
                        isOtherLogin = true;
                        finish();

                        break;
                    case "va_balance":
                        // 收到 walletExtendsData 后解析余额
                        if (jsonObject.has("walletExtendsData")) {
                            String walletExtendsData = jsonObject.getString("walletExtendsData");
                            if (walletExtendsData != null && !walletExtendsData.isEmpty()) {
                                JSONObject walletJson = new JSONObject(walletExtendsData);
                                intentParams.hmBalance = walletJson.getString("balance");
                                int balance = Integer.parseInt(intentParams.hmBalance);

                                // All checks use integer division. Example: price 10 and launch
                                // balance 500 (50 prices) leave alerts enabled. A later balance of
                                // 95 gives 9, which is within 10 and above 1, so status 100 shows
                                // once. A balance of 15 gives 1, below 2, so status 101 shows on
                                // every such message. A balance above 100 re-enables the first
                                // alert.
                                if (intentParams.hmPrice != 0) {
                                    int balanceInit = Integer.parseInt(intentParams.startHmBalance);
                                    // If the launch balance was already within ten prices, this
                                    // sets the flag again on every message, so the status 100
                                    // alert never shows.
                                    if (balanceInit/intentParams.hmPrice <= 10) {
                                        isBalanceDialogShow = true;
                                    }

                                    Intent intentAlert = new Intent(HmPlayerActivity.this, DialogActivity.class);
                                    // 余额不超过10倍单价时提示
                                    if ( balance/intentParams.hmPrice <= 10  && balance/intentParams.hmPrice  > 1 && !isBalanceDialogShow) {
                                        intentAlert.putExtra("status", 100);
                                        intentAlert.putExtra("hmBalance", intentParams.hmBalance);
                                        startActivity(intentAlert);
                                        isBalanceDialogShow = true;
                                    }

                                    // 余额不足2倍单价时提示
                                    if (balance/intentParams.hmPrice  < 2 ) {
                                        intentAlert.putExtra("status", 101);
                                        intentAlert.putExtra("hmBalance", intentParams.hmBalance);
                                        startActivity(intentAlert);
                                        isBalanceDialogShow = true;
                                    }

                                    // 余额对话框状态恢复
                                    if (balance > 10*intentParams.hmPrice && isBalanceDialogShow) {
                                        isBalanceDialogShow = false;
                                    }
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                AppLogger.e(TAG, "websocket message error", e);
            }
        }
    }

    /**
     * Finishes on any response-status error whose status is not 100001. A missing status reads as
     * -1 and also finishes.
     */
    private class ErrorTokenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lenovo.ACTION_RESPONSE_STATUS_ERROR")) {
                int status = intent.getIntExtra("status", -1);
                if (status != 100001) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onExitQueue() {
        AppLogger.d(TAG,"onExitQueue: ");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onMessage(String extraData) {
        AppLogger.d(TAG,"onMessage: " + extraData);
    }

    /**
     * Parses the SDK's scene JSON. firstFrameArrival restores saved settings. play records the
     * resolution list, shows the clock and ball, and starts the heartbeat.
     * editKeyboardConfigNotify saves or resets a user-edited layout. A reason field is stored when
     * present. A JSONException is logged, and the rest of that message is skipped.
     */
    @Override
    public void onSceneChanged(String extraInfo) {
        AppLogger.i(TAG, "onSceneChanged: " + extraInfo);
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            EditStatus editStatus;
            //场景ID
            if (jsonObject.has("sceneId")) {
                sceneId = jsonObject.getString("sceneId");
                switch (sceneId) {
                    case  "firstFrameArrival":
                        // After the activity has stopped once, a new first frame only restores the
                        // touch mode saved in onStop. It skips all the setup below, including
                        // isFirstFrameArrival.
                        if (isActivityOnStop) {
                            hmcpVideoView.setTouchMode(lastTouchMode);
                        } else {
                            // View changes and the saved-layout reload are posted to the UI
                            // thread. The settings after this block are applied directly on the
                            // calling thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppLogger.d(TAG, "runOnUiThread: " + "firstFrameArrival");
                                    mouseCursor.setVisibility(View.GONE);
                                    // Fetches the in-use instance list, which status 6 returns to
                                    // the caller, and reports to the backend that use has started.
                                    checkCurrentHmVmUsing();
                                    startHmUseEvent();
                                    // A saved show_virtual_keyboard entry reloads the same
                                    // template or the gamepad layout, preferring an edited copy
                                    // over the asset.
                                    if (HmPlayerActivity.this.sharedPreferences.getString("show_virtual_keyboard", null) != null) {
                                        String showVirtualKeyMap = HmPlayerActivity.this.sharedPreferences.getString("show_virtual_keyboard", null);
                                        virtualKeyMap = new Gson().fromJson(showVirtualKeyMap, new TypeToken<HashMap<String, Integer>>() {
                                        }.getType());

                                        List<JSONObject> localKeyboardList = new ArrayList<>();
                                        readJsonFromFiles(localKeyboardList);

                                        if (virtualKeyMap.containsKey("keyboard")) {
                                            for (int j = 0; j < localKeyboardList.size(); j++) {
                                                // virtualKeyMap.get returns an Integer that is
                                                // unboxed to compare with j.
                                                if (virtualKeyMap.get("keyboard") == j) {
                                                    virtualKeyPosition = virtualKeyMap.get("keyboard");
                                                    hmcpVideoView.loadKeyboardConfigFromJson(String.valueOf(localKeyboardList.get(j)), true);
                                                    hmcpVideoView.setShowVirtualRawKey(true);
                                                    hmcpVideoView.setVirtualDeviceType(VirtualOperateType.VIRTUAL_KEYBOARD);
                                                    break;
                                                }
                                            }
                                        } else if (virtualKeyMap.containsKey("stick")) {
                                            if (JsonFileUtils.isFileExists(HmPlayerActivity.this, "xbox.txt")) {
                                                hmcpVideoView.loadKeyboardConfigFromJson(JsonFileUtils.readJsonFromInternalStorage(HmPlayerActivity.this, "xbox.txt"), true);
                                            } else {
                                                hmcpVideoView.loadKeyboardConfigFromJson(String.valueOf(JsonFileUtils.readJsonFromAssets(HmPlayerActivity.this, "virtualKeyConfig/xbox.txt")), true);
                                            }
                                            hmcpVideoView.setVirtualDeviceType(VirtualOperateType.VIRTUAL_STICK_XBOX);
                                        }
                                    }
                                }
                            });
                            // Set before the posted UI task runs. From here on,
                            // dispatchGenericMotionEvent stops drawing the local cursor image.
                            isFirstFrameArrival = true;
                            hmcpVideoView.startRecord();
                            if (!sharedPreferences.getBoolean("vibrator_open", true)) {
                                hmcpVideoView.setVirtualKeyVibrate(false);
                            }
                            // The default 0 gives multi-touch. Saved values other than 0 and 1
                            // leave the touch mode as the SDK set it.
                            int touchMode = sharedPreferences.getInt("touch_mode", 0);
                            switch (touchMode) {
                                case 0:
                                    hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MULTIPLE);
                                    break;
                                case 1:
                                    hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MOUSE);
                                    break;
                            }
                        }
                        break;

                    // Cursor size follows screenLevel as in the resolution menu. The 1080p level
                    // and unknown levels use 50.
                    case  "play":
                        // Captures the server's resolution list. The resolution popup filters and
                        // sorts it each time it opens.
                        hmResolutionsList =  hmcpVideoView.getResolutionList();
                        showCidAndUseTime();

                        switch (screenLevel) {
                            case "4k":
                                hmcpVideoView.setCursorSize(90, 90);
                                break;
                            case "3k":
                                hmcpVideoView.setCursorSize(90, 90);
                                break;
                            case "2.5k":
                                hmcpVideoView.setCursorSize(80, 80);
                                break;
                            case "2k":
                                hmcpVideoView.setCursorSize(70, 70);
                                break;
                            case "1.5k":
                                hmcpVideoView.setCursorSize(60, 60);
                                break;
                            default:
                                hmcpVideoView.setCursorSize(50, 50);
                                break;
                        }

                        // Only a stop before the first frame restores the touch mode here.
                        // Otherwise the local cursor image is hidden.
                        if (isActivityOnStop && !isFirstFrameArrival) {
                            hmcpVideoView.setTouchMode(lastTouchMode);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mouseCursor.setVisibility(View.GONE);
                                }
                            });
                        }

                        // Created only once. The runnable reposts itself every 60 seconds, and the
                        // first heartbeat goes out one minute after play, not immediately.
                        if (mHeartbeatRunnable == null) {
                            mHeartbeatRunnable = new Runnable() {
                                public void run() {
                                    startSendHeartbeat();
                                    // 继续循环
                                    mHandle.postDelayed(mHeartbeatRunnable, 60 * 1000);
                                }
                            };
                            // 初始启动
                            mHandle.postDelayed(mHeartbeatRunnable, 60 * 1000);
                        }

                        break;

                    // Picks the file for the active layout: -2 is the gamepad, and 0 to 5 are the
                    // six templates in readJsonFromFiles order. With virtualKeyPosition at -1, no
                    // file name is chosen.
                    case "editKeyboardConfigNotify":
                        String proGameKeyFile = null;
                        switch (virtualKeyPosition) {
                            case -2:
                                proGameKeyFile = "xbox.txt";
                                break;
                            case 0:
                                proGameKeyFile = "common.txt";
                                break;
                            case 1:
                                proGameKeyFile = "yuanshen.txt";
                                break;
                            case 2:
                                proGameKeyFile =  "benghuaisan.txt";
                                break;
                            case 3:
                                proGameKeyFile = "yongjiewujian.txt";
                                break;
                            case 4:
                                proGameKeyFile =  "juequling.txt";
                                break;
                            case 5:
                                proGameKeyFile = "mingchao.txt";
                                break;
                        }

                        // extraInfo is nested JSON text. editStatus is converted with
                        // EditStatus.valueOf, so it must match a constant name exactly.
                        JSONObject extraInfoJson = new JSONObject(jsonObject.getString("extraInfo"));
                        editStatus = EditStatus.valueOf(extraInfoJson.getString("editStatus"));
                        switch (editStatus) {
                            // Save writes the edited config under the chosen file name. Restore
                            // deletes that file and reloads the bundled asset of the same name.
                            // Other edit statuses are ignored.
                            case EDIT_STATE_MODIFIED_SAVE:
                                // 保存本地虚拟键盘，文件名为游戏名称
                                String json = extraInfoJson.getString("keyboardConfig");
                                JsonFileUtils.writeJsonToInternalStorage(this, json, proGameKeyFile);
                                break;

                            case EDIT_STATE_RESTORE:
                                // 删除本地文件
                                JsonFileUtils.deleteFile(this, proGameKeyFile);

                                // 还原配置，回退到默认虚拟键盘
                                hmcpVideoView.loadKeyboardConfigFromJson(String.valueOf(JsonFileUtils.readJsonFromAssets(this, "virtualKeyConfig/" + proGameKeyFile)), true);
                                break;
                        }
                        break;
                }
            }
            //更多信息：一般是场景ID额外的一些信息
            if (jsonObject.has("reason")) {
                reason = jsonObject.getString("reason");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.e(TAG, "onSceneChanged: extraInfo 解析失败", e);
        }
    }

    /**
     * Tells the backend that use has started, sending the current cid and rfid. The result is only
     * logged.
     */
    private void startHmUseEvent() {
        HmOkHttp3Controller.startUseHm(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "startUseHm onSuccess: " + responseObj.toString());
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.d(TAG, "startUseHm onFailure: " + failuer.getEmsg());
            }
        }, intentParams.cid, intentParams.rfid);
    }

    /**
     * Header views bound in initNavHeaderViews. The usage clock writes the cid and the elapsed
     * time into them every second.
     */
    private TextView cidText;
    private ImageView copyCidIcon;

    @Override
    public void onNetworkChanged(NetWorkState netWorkState) {
        AppLogger.i(TAG,"onNetworkChanged: " + netWorkState.toString());
    }

    @Override
    public void onPlayStatus(int status, long statusCode, String statusMessage) {
        AppLogger.i(TAG,"onPlayStatus: " + status + statusCode + statusMessage);
    }

    /**
     * Dispatches on the status number in the SDK's JSON. 1 plays, 2 hides the connecting and queue
     * views, 3 returns STOP_USE_HM and finishes, 6 returns NETWORK_ERROR with the in-use list, and
     * 7 joins the queue. 10 and 29 only show a toast, 13 shows the queue position, 23 shows a
     * timeout toast and finishes, and 401 returns LIMIT_CONN. Other statuses are ignored.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void HmcpPlayerStatusCallback(String statusMessage) {
        AppLogger.i(TAG, "HmcpPlayerStatusCallback: " + statusMessage);

        try {
            JSONObject jsonObject = new JSONObject(statusMessage);
            int status = jsonObject.getInt(StatusCallbackUtil.STATUS);
            switch (status) {
                case 1:
                    // The no-argument play call, separate from the bundle play in
                    // initHmcpVideoView.
                    hmcpVideoView.play();
                    break;

                case 2:
                    hmConnectingImg.setVisibility(View.GONE);
                    hmConnectingText.setVisibility(View.GONE);
                    // clearAnimation stops the rotation started in loadAnimationAsync before the
                    // icon is hidden.
                    hmConnectingIcon.clearAnimation();
                    hmConnectingIcon.setVisibility(View.GONE);
                    cancelQueueBtn.setVisibility(View.GONE);
                    queueText.setVisibility(View.GONE);
                    if (isLineUp) {
                        reportEventLineUp("SUCCESS", this);
                    }
                    break;

                case 3:
                    Intent stopIntent = new Intent();
                    stopIntent.putExtra("cid", intentParams.cid);
                    stopIntent.putExtra("rfid", intentParams.rfid);
                    setResult(STOP_USE_HM, stopIntent);
                    AppLogger.i(TAG, "error code: " + hmcpVideoView.getCloudPlayStatusCode());
                    finish();
                    break;

                case 6:
                    // Marks the error before finishing, so onDestroy skips the view's destroy
                    // call.
                    isNetWorkError = true;
                    Intent networkErrorIntent = new Intent();
                    // The cast needs an ArrayList at runtime. The initial field is one, and Gson
                    // builds List targets as ArrayList by default.
                    networkErrorIntent.putParcelableArrayListExtra("using_list_parcelable", (ArrayList<? extends Parcelable>) hmUsingInfoList);
                    setResult(NETWORK_ERROR, networkErrorIntent);
                    finish();
                    break;

                case 7:
                    // 进入排队
                    hmcpVideoView.entryQueue();
                    isLineUp = true;
                    reportEventLineUp("WAITING", this);
                    break;

                case 10:
                    Toast.makeText(this, "当前排队人数过多", Toast.LENGTH_SHORT).show();
                    break;

                case 13:
                    // 显示排队名次
                    queueText.setVisibility(View.VISIBLE);
                    cancelQueueBtn.setVisibility(View.VISIBLE);

                    try {
                        // Parses the same message again to read data, a JSON string that holds the
                        // queue index.
                        JSONObject queueJson = new JSONObject(statusMessage);
                        String dataStr = queueJson.getString("data");
                        JSONObject dataJson = new JSONObject(dataStr);

                        int queueIndex = dataJson.getInt("index");

                        // 纯文本
                        queueText.setText("当前第" + queueIndex + "名");

                        // 富文本（需 HTML）
                        String htmlText = "当前第<big><big>" + queueIndex + "</big></big>名";
                        // Replaces the plain text set just before with the HTML version, where the
                        // double big tag enlarges the number twice.
                        queueText.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 23:
                    Toast.makeText(this, "网络连接超时", Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case 29:
                    Toast.makeText(this, "服务连接错误", Toast.LENGTH_SHORT).show();
                    break;

                case 401:
                    // setResult without data, so only the code reaches the caller.
                    setResult(LIMIT_CONN);
                    finish();
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(String errorCode, String errorMessage) {
        AppLogger.i(TAG,"onPlayerError: " + errorCode + ", " + errorMessage);
    }

    @Override
    public void onMiscResponse(String message) {

    }

    @Override
    public void onInputMessage(String message) {
        AppLogger.i(TAG,"onInputMessage: " + message);
    }

    @Override
    public void onInputDevice(int device, int operationType) {
        AppLogger.i(TAG,"onInputDevice: " + device + "i1");
    }

    @Override
    public void onPhysicalKeyboardChanged(boolean hasPhysicalKeyboard) {

    }

    @Override
    public void onPermissionNotGranted(String permission) {
        AppLogger.i(TAG,"onPermissionNotGranted: " + permission);
    }

    @Override
    public void onCloudDeviceStatus(String status) {
        AppLogger.d(TAG,"onCloudDeviceStatus: " + status);
    }

    @Override
    public void onInterceptIntent(String intent) {
        AppLogger.d(TAG,"onInterceptIntent: " + intent);
    }

    @Override
    public void onCloudPlayerKeyboardStatusChanged(CloudPlayerKeyboardStatus cloudPlayerKeyboardStatus) {
        AppLogger.d(TAG,"onCloudPlayerKeyboardStatusChanged: " + cloudPlayerKeyboardStatus);
    }

    /**
     * These callbacks defer to the interface's default implementations.
     */
    @Override
    public void onAccProxyConnectStateChange(int status) {
        HmcpPlayerListener.super.onAccProxyConnectStateChange(status);
    }

    @Override
    public void onSwitchConnectionCallback(int connectionType, int retCode) {
        HmcpPlayerListener.super.onSwitchConnectionCallback(connectionType, retCode);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onPlayNotification(PlayNotification playNotification) {
        HmcpPlayerListener.super.onPlayNotification(playNotification);
    }

    /**
     * Any change in system-bar visibility reapplies the immersive flags, so bars revealed by a
     * swipe are hidden again.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        setHideVirtualKey();
    }

    /**
     * 全面屏手势隐藏虚拟按键
     */
    private void setHideVirtualKey() {
        // With IMMERSIVE_STICKY, bars revealed by a swipe auto-hide. The layout flags keep the
        // content laid out as if the bars were hidden, so it does not resize when they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 刷新使用时长及cid
     */
    @SuppressLint("SetTextI18n")
    private void showCidAndUseTime() {
        // Runs on every play scene. It attaches the floating ball once, sized square at 6.5% of
        // screen height (104 px on a 1600 px screen), and starts the usage clock once.
        AppLogger.i(TAG, "showCidAndUseTime");

        if (floatingBall != null && floatingBall.getParent() == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (screenHeight*0.065), (int) (screenHeight*0.065));
                    floatingBall.setLayoutParams(params);
                    floatingBall.setId(View.generateViewId());

                    hmPlayerLayout.addView(floatingBall, params);
                }
            });
        }

        // 刷新使用时长
        if (timeRunnable == null) {
            // startUseTime is set only when the clock is first created, so a later play scene does
            // not reset it.
            startUseTime = System.currentTimeMillis();
            timeRunnable = new Runnable() {
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    long timeGone = currentTimeMillis - startUseTime;

                    // Time since the play scene plus useSeconds from resume. Example: 125 s
                    // elapsed with useSeconds 3600 gives 3725 s, shown as 01:02:05.
                    long totalTimeGone = timeGone + (intentParams.useSeconds*1000L);

                    long hours = TimeUnit.MILLISECONDS.toHours(totalTimeGone);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(totalTimeGone) % 60;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(totalTimeGone) % 60;
                    String currentFormattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    if (navigationView != null) {
                        cidText.setText("CID: " + intentParams.cid);
                        useTimeText.setText("使用时长: " + currentFormattedTime);
                    }

                    // 继续循环
                    mHandle.postDelayed(timeRunnable, 1000);
                }
            };
            // 初始启动
            mHandle.post(timeRunnable);
        }
    }

    /**
     * 发送心跳
     */
    private void startSendHeartbeat() {

        // Each heartbeat sends the current cid and rfid. Failures are only logged, and the loop
        // keeps going regardless.
        HmOkHttp3Controller.heartBeat(this, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) throws JSONException {
                        AppLogger.d(TAG, "heartBeat onSuccess: " + responseObj.toString());
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        AppLogger.d(TAG, "heartBeat onFailure: " + failuer.getEmsg());
                    }
                },
                intentParams.cid, intentParams.rfid);
    }

    /**
     * Sets up the key-code mapper and the physical-keyboard manager, and schedules one
     * keyboard-state log after 5 seconds. Key events from the on-screen keyboard view are routed
     * into sendKeyCode. Negative key codes are dropped, and custom events use the custom mapping.
     */
    private void initKeyboard() {
        keyboardMapper = new KeyboardMapper();
        keyboardMapper.init();
        keyboardManager = new KeyboardManager();
        keyboardManager.init(getApplicationContext());
        keyboardView = findViewById(R.id.wrapper_keyboard);

        // 延迟5秒刷新键盘状态
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateKeyboardUI();
            }
        }, 5000);

        keyboardView.setKeyboardListener(new WrapperKeyboardView.SimpleListener() {
            @Override
            public void dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() < 0) {
                    return;
                }
                boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
                sendKeyCode(event.getKeyCode(), isDown, false);
            }

            @Override
            public void dispatchCustomEvent(KeyEvent event) {
                if (event.getKeyCode() < 0) {
                    return;
                }
                boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
                sendKeyCode(event.getKeyCode(), isDown, true);
            }
        });
    }

    /**
     * Wraps a single key press or release, mapped to the SDK's key code, in a one-item input batch
     * and sends it to the cloud side.
     */
    public void sendKeyCode(int keyCode, boolean isDown, boolean isCustom) {
        HMInputOpData inputOpData = new HMInputOpData();
        HMInputOpData.HMOneInputOPData oneInputOpData = new HMInputOpData.HMOneInputOPData();
        oneInputOpData.inputOp = isCustom ? keyboardMapper.getCustomHmcpKeycode(keyCode) : keyboardMapper.getHmcpKeycode(keyCode);
        oneInputOpData.inputState = isDown ? HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown
                : HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp;
        inputOpData.opListArray.add(oneInputOpData);
        hmcpVideoView.sendCustomKeycode(inputOpData);
    }

    private void updateKeyboardUI() {
        AppLogger.d(TAG, "updateKeyboardUI: hasPhysicalKeyboard: " + keyboardManager.hasPhysicalKeyboard());
    }

    /**
     * Returning true for back consumes the press, so the default back handling does not run.
     * Leaving goes through the shutdown row or the queue cancel button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any generic motion event, such as hover or scroll, turns on PC mouse mode unless the view is
     * in screen-touch mode. Until the first frame arrives, the mouse position is drawn with the
     * local cursor image, because the system pointer is transparent.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // 如果不是触摸模式，设置PC鼠标模式，模拟鼠标移动
        if (hmcpVideoView.getTouchMode() != TouchMode.TOUCH_MODE_SCREEN) {
            hmcpVideoView.setPCMouseMode(true);
        }

        if (!isFirstFrameArrival) {
            // Only the tool type of pointer 0 is checked.
            int toolType = event.getToolType(0);

            switch(toolType){
                case MotionEvent.TOOL_TYPE_MOUSE:
                    mouseCursor.setX(event.getX());
                    mouseCursor.setY(event.getY());
                    mouseCursor.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * A finger touch while in screen-touch mode turns off PC mouse mode and switches to
     * multi-touch before the event is passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触屏事件在触控模式下切换为多点触控模式
        if ((ev.getSource() & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN &&
                hmcpVideoView.getTouchMode() == TouchMode.TOUCH_MODE_SCREEN) {
            hmcpVideoView.setPCMouseMode(false);
            hmcpVideoView.setTouchMode(TouchMode.TOUCH_MODE_MULTIPLE);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers two local receivers and one system receiver for wired headset plug events. All
     * three are released by unregisterReceivers from onDestroy.
     */
    private void doRegisterReceiver() {
        AppLogger.d(TAG, "doRegisterReceiver");

        socketMsgReceiver = new WebSocketMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lenovo.websocketcallback");
        LocalBroadcastManager.getInstance(this).registerReceiver(socketMsgReceiver, intentFilter);

        errorTokenReceiver = new ErrorTokenReceiver();
        IntentFilter errorTokenFilter = new IntentFilter();
        errorTokenFilter.addAction("com.lenovo.ACTION_RESPONSE_STATUS_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(errorTokenReceiver, errorTokenFilter);

        // 注册广播监听有线耳机的插拔
        headsetReceiver = new BroadcastReceiver() {
            // 在主线程中执行，可以使用 toast
            @Override
            public void onReceive(final Context context, Intent intent) {
                String headsetName = intent.getStringExtra("name");
                AppLogger.d(TAG, "headsetReceiver onReceive: name" + headsetName);
                // On plug (state 1), input moves to the wired headset; on unplug (state 0), it
                // moves to the device typed as built-in speaker. The audio mode is reset to normal
                // first, and routing happens only on Android 12 and later.
                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    int state = intent.getIntExtra("state", -1);
                    AudioManager audioManager = (AudioManager) HmPlayerActivity.this.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    if (state == 1) {
                        List<AudioDeviceInfo> microphoneDevices = MicrophoneDeviceUtils.getMicrophoneDevices(HmPlayerActivity.this);
                        for(AudioDeviceInfo device : microphoneDevices) {
                            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                                    audioManager.setCommunicationDevice(device);
                                }
                            }
                        }
                    } else if (state == 0) {
                        List<AudioDeviceInfo> microphoneDevices = MicrophoneDeviceUtils.getMicrophoneDevices(HmPlayerActivity.this);
                        for(AudioDeviceInfo device : microphoneDevices) {
                            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                                    audioManager.setCommunicationDevice(device);
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filterHeadset = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filterHeadset);
    }

    /**
     * Fetches the in-use instance list as JSON and replaces hmUsingInfoList, which status 6 hands
     * back to the caller. A failure is only logged and leaves the previous list in place.
     */
    private void checkCurrentHmVmUsing() {
        HmOkHttp3Controller.checkHmUsing(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "checkCurrentVmUsing onSuccess: " + responseObj.toString());
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();

                hmUsingInfoList = gson.fromJson(responseObj.toString(), new TypeToken<List<HmUsingInfo>>(){}.getType());
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.d(TAG, "checkCurrentVmUsing onFailure: " + failuer.getEmsg());
            }
        });
    }
}
