package com.lenovo.hybridworkspace.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.dialog.CommonDialog;
import com.lenovo.hybridworkspace.dialog.DownloadDialog;
import com.lenovo.hybridworkspace.dialog.HmEndUseDialog;
import com.lenovo.hybridworkspace.dialog.HmGiftDialog;
import com.lenovo.hybridworkspace.dialog.HmIconDialog;
import com.lenovo.hybridworkspace.dialog.IDCardAuthenticationDialog;
import com.lenovo.hybridworkspace.dialog.IconDialog;
import com.lenovo.hybridworkspace.dialog.TipsDialog;
import com.lenovo.hybridworkspace.dialog.UnregisterDialog;
import com.lenovo.hybridworkspace.fragment.AboutUsFragment;
import com.lenovo.hybridworkspace.fragment.FragmentsManager;
import com.lenovo.hybridworkspace.fragment.HmOrderListFragment;
import com.lenovo.hybridworkspace.okhttp.CommonHttpClient;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.okhttp.bean.UserInfo;
import com.lenovo.hybridworkspace.okhttp.bean.VersionInfo;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmConfig;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmGiftPackageInfo;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmUsingInfo;
import com.lenovo.hybridworkspace.service.DownloadService;
import com.lenovo.hybridworkspace.service.WebSocketService;
import com.lenovo.hybridworkspace.ui.MainDrawerLayout;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.JsonFileUtils;
import com.lenovo.hybridworkspace.utils.NetworkUtil;
import com.lenovo.hybridworkspace.utils.ReportEvent;
import com.lenovo.hybridworkspace.utils.UtilsTool;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for the sharedPreferences field, which initView assigns again from
 * GlobalConstants.getPreferences, and for ANDROID_ID, which confirmLogin sends as the device id.
 */
public class MainActivity extends BaseActivity {
    /**
     * Connection used by bindWebSocketService. Its callbacks only log and the binder is not used;
     * pushed messages reach this activity through the local broadcast that WebSocketMsgReceiver
     * handles.
     */
    public ServiceConnection mWebSocketConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            AppLogger.i(TAG, "on websocket service Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.w(TAG, "on websocket service Disconnected");
        }
    };

    /**
     * Becomes true only after a backend token has been obtained in transformToken or confirmLogin.
     * Handlers that need an account call login() while it is false. setLogoutUI, the "108" push
     * and onDestroy reset it.
     */
    private boolean isLogin = false;
    /**
     * Set together with isLogin once the token exchange succeeds. The refresh button and network
     * recovery reload user and usage data only when both flags are true.
     */
    private boolean isTransformToken = false;
    /**
     * Holds the return value of bindService, so the cancel button, the completion branch of the
     * progress listener and onDestroy unbind only a connection that was actually made.
     */
    private boolean isBindDownloadService = false;
    private boolean isBindWebSocketService = false;
    /**
     * Copied from the "firstLogin" field of the login response. When true, loadHmHomePage deletes
     * the stored JSON files and getUserInfo may offer the new-user gift.
     */
    private boolean isFirstLogin = false;
    /**
     * Holds "opened" or "closed" as reported by the drawer listener; the close icon forces
     * "closed". Drawer items react only when it equals "opened", so the starting empty value
     * ignores item clicks until the drawer has opened once.
     */
    private String drawerLayoutState = "";

    private UserInfo userInfo;
    /**
     * Resource type sent when saving the default-start choice, and compared with
     * defaultResourceType when the setting is read back.
     */
    public static final int HM_CLOUD_PC = 2;
    /**
     * specsId of the tier currently on screen, written by setHmPage. Player launches, disconnect
     * and default-start requests use it. A value of 0, which it has before any tier loads, makes
     * resumeHmPlayer and checkIdCardSwitch skip the launch.
     */
    private int mSpecsId;
    /**
     * Index into hmConfigList of the selected tier card, set to 0 or 1 by the card listeners.
     * Readers that index the list check it against hmConfigList.size() first, because the list can
     * still be empty.
     */
    private int mCurrentConfig = 0;
    /**
     * specsId of the tier found in use during a login-time usage check, or -1 when none was found.
     * While it is -1, getDefaultStartVm may switch the page to the default tier. Auto start goes
     * ahead only when it is -1 or equals the default tier. Logout resets it to -1.
     */
    private int mCurrentUseSpaceId = -1;
    /**
     * defaultEnable, defaultResourceId and defaultResourceType are filled by getDefaultStartVm.
     * Together with mSpecsId they decide the checkbox state there and in setHmPage.
     */
    private boolean defaultEnable = false;
    /**
     * The balance, kept as the string the server sent. It is parsed with Integer.valueOf or
     * parseInt wherever it is compared with hmPrice. It is null before the first fetch and ""
     * after logout.
     */
    private String mHmBalance;
    private int defaultResourceId;
    private int defaultResourceType;
    /**
     * Realtime price of the shown tier, in the same units as mHmBalance. A balance of at least
     * hmPrice is the condition for starting or resuming. The logged-out price text divides it by
     * 100, so 4 shows as 0.04.
     */
    private int hmPrice;

    /**
     * Each successful getHmConfigs replaces the whole list. Index 0 feeds the first tier card and
     * index 1 the second.
     */
    private List<HmConfig> hmConfigList = new ArrayList<>();
    /**
     * Usage flag per tier. It is replaced by checkCurrentHmVmUsing, or by the list the player
     * returns after a network error, and read by setHmPage and getDefaultStartVm.
     */
    private List<HmUsingInfo> hmUsingInfoList = new ArrayList<>();
    /**
     * Maps a tier's specsId to its index in hmConfigList. getHmConfigs adds only keys not yet
     * present, so the first index seen for a specsId stays until setLogoutUI or onDestroy clears
     * the map.
     */
    HashMap<Integer, Integer> hmConfigMap = new HashMap<>();
    private ConstraintLayout mHomePageLayout, mUserCenterLayout, mAboutUsLayout, mUnregisterLayout,
            mLogoutLayout, mConsumptionDetailsLayout, mEnterCloudPCLayout, mDefaultStartLayout, mSwitchLayout,
            mCreateCloudPCLayout, mHmCloudPCConfig1Layout, mHmCloudPCConfig2Layout, mLoadingLayout,
            mUserCenterDueBalanceLayout;
    /**
     * The four drawer items that handleClick deselects before it selects one.
     */
    private ConstraintLayout[] userCenterAllLayout;
    protected MainDrawerLayout mDrawerLayout;
    private ImageView mRefreshIcon, mLoadingIcon, mCloseIcon, mUnregisterIcon, mLogoutIcon, mAboutUsIcon,
            mUserCenterIcon, mSwitchIcon, mConsumptionDetailsIcon, mCloudPCPriceIcon, mCloudPCDurationUseIcon,
            mUpdateIcon, mHmCloudPCConfig1Img, mHmCloudPCConfig2Img, mGiftPackageImg, mAuthenticationSuccessIcon,
            mConfigBgImg;

    /**
     * Created in initView over the support fragment manager. It shows the about and order-list
     * panels beside the drawer and removes them when the drawer moves or closes.
     */
    private FragmentsManager mFragmentsManager;
    private TextView mCloudPC, mCloudPCIntroduction, mCloudPCName, mCloudPCDurationUse, mCloudPCPrice,
            mSwitchText, mSwitchingText, mHmCloudPCConfig1Name, mHmCloudPCConfig2Name,
            mConsumptionDetailsText, mAboutUsText, mUserNameText, mUserIdText, mIDCardAuthentication,
            mUserCenterBalance, mUserCenterDueBalance, mUserCenterRecharge;
    private CheckBox mDefaultCheckBox;
    /**
     * Balance card in the drawer; loadHmHomePage makes it visible and setLogoutUI hides it.
     */
    private CardView mHmUserBalanceCard;

    private NetworkUtil mNetworkUtil;
    /**
     * Rotation for the loading icon. initView loads it and startAnimationWithTimeout starts it.
     */
    private Animation animation;
    /**
     * Main-looper handler created at the end of onCreate. It runs the loading timeout, the
     * token-refresh loop and the network-error fallback. onDestroy removes the refresh and loader
     * callbacks before setting it to null.
     */
    private Handler handler;
    /**
     * animationRunnable is the pending loader timeout, refreshTokenRunnable the refresh loop that
     * posts itself again, and mNetworkRunnable the fallback that restores the power-on state after
     * a player network error. Each is kept in a field so it can be removed.
     */
    private Runnable animationRunnable, refreshTokenRunnable, mNetworkRunnable;
    /**
     * Receivers kept in fields so setLogoutUI and onDestroy can unregister exactly the instances
     * that were registered.
     */
    private WebSocketMsgReceiver socketMsgReceiver;
    private ErrorTokenReceiver errorTokenReceiver;
    private DownLoadBroadcast downLoadBroadcast;

    /**
     * Non-null while an update download dialog exists. getLastedVersion does not raise the
     * forced-update prompt while it is set, and the progress listener sets it to null on
     * completion.
     */
    public DownloadDialog mDownloadDialog;
    /**
     * Last order-list panel created. WebSocketMsgReceiver refreshes it on payment callbacks, and
     * dispatchGenericMotionEvent forwards mouse-wheel events to it while it is attached.
     */
    private HmOrderListFragment hmOrderListFragment;
    private AboutUsFragment aboutUsFragment;
    /**
     * Drawer item whose panel was opened last, or a placeholder meaning none. Unregister and
     * logout are not stored here, so dismissing their dialogs can bring back the panel that was
     * under them.
     */
    ConstraintLayout lastClickView;

    /**
     * Dialog for the "108" push. isShowLoginErrorDialog is true from the show of that dialog until
     * its dismissal, so another push in that time builds a dialog that is never shown.
     */
    private TipsDialog loginErrorDialog;
    private boolean isShowLoginErrorDialog = false;

    private static final String TAG = "MainActivity";
    /**
     * Set when downloadConnection connects and null until then. downLoadApk needs it, and
     * AboutUsFragment receives it.
     */
    private DownloadService mDownloadService;

    /**
     * Launcher for the player and recharge screens, so their results reach the callback registered
     * in onCreate.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * Static flag set when the user cancels the update download, just before the activity
     * finishes.
     */
    public static boolean isCancelDownload;

    /**
     * Mode passed to IconDialog: 1 for the dialog that refuses unregistering because of a balance,
     * 0 for the success dialog.
     */
    private int unregisterStates;
    private HmGiftDialog hmGiftDialog;

    /**
     * download apk from gateway
     *
     * @param isShowDialog show current download loading progress
     */
    public void downLoadApk(boolean isShowDialog) {
        // Needs mDownloadService, which exists only after downloadConnection has connected. With
        // isShowDialog the progress dialog is created once and reused on later calls. The download
        // itself starts whether or not the dialog is shown.
        AppLogger.i(TAG, "downLoadApk");
        if (isShowDialog) {
            if (mDownloadDialog == null) {
                // Cancel unbinds the service, drops the dialog and finishes the activity.
                // Declining a running update therefore leaves the app instead of returning to the
                // home screen.
                mDownloadDialog = new DownloadDialog(this, new DownloadDialog.DownloadDialogListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.btn_cancel_download) {
                            isCancelDownload = true;
                            unbindService(downloadConnection);
                            isBindDownloadService = false;
                            mDownloadDialog.dismiss();
                            mDownloadDialog = null;
                            finish();
                        }
                    }
                });
                mDownloadDialog.show();
            } else {
                mDownloadDialog.show();
            }
        }

        // Same URL that bindDownloadService puts in its bind extra, with fileTypeNumber fixed at
        // 12.
        String url = HttpUrl.parse(GlobalConstants.GATEWAY_URL + "/api/version/package/download")
                .newBuilder()
                .addQueryParameter("fileTypeNumber", String.valueOf(12))
                .toString();
        // The service hands this flag back as isShowDownloadDialog in onProgress. It decides
        // whether progress updates touch the dialog.
        mDownloadService.setIsShowDialog(isShowDialog);
        mDownloadService.downloadApk(url);
    }

    /**
     * get last version from gateway
     */
    private void getLastedVersion(String versionName) {
        // Where the downloaded package is expected: the public Downloads folder, under the name in
        // the "apk_name" preference or hybrid_android.apk. DownLoadBroadcast checks the same path.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sharedPreferences.getString("apk_name", "hybrid_android.apk"));
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.e(TAG, "getLastedVersion, onFailure:", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body's "result" is a string that holds a JSON array, and its first element
                // is decoded as VersionInfo. A JSON error, such as a missing key, is caught and
                // logged, and nothing is shown.
                if (response != null) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        // A literal "null" result means there is no version record to compare, so
                        // the callback ends here.
                        if (res.getString("result") == null || res.getString("result").equals("null")) {
                            return;
                        }
                        AppLogger.d(TAG, "getLastedVersion, onResponse: result: " + res.getString("result"));
                        JSONArray jsonArray = new JSONArray(res.getString("result"));

                        Gson gson = new Gson();
                        VersionInfo versionInfo = gson.fromJson(jsonArray.getString(0), VersionInfo.class);
                        // Stored in a static so initUserCenter can show the update dot later
                        // without sending another request.
                        OkHttp3Controller.isNeedUpdate = OkHttp3Controller.compareVersion(versionName, versionInfo.versionNum);
                        AppLogger.d(TAG, "isNeedUpdate" + OkHttp3Controller.isNeedUpdate);
                        // The forced dialog appears only for a newer version with updateFlag 1,
                        // and not while a download dialog exists. It is posted with runOnUiThread
                        // because dialogs must be created on the UI thread.
                        if (OkHttp3Controller.isNeedUpdate && versionInfo.updateFlag == 1 && mDownloadDialog == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showForcedUpdateDialog(versionInfo.versionNum, file);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        AppLogger.e(TAG, "getLastedVersion throw exception", e);
                    }
                }
            }
        };
        OkHttp3Controller.getLastedVersionCommon(this, versionName, callback);
    }

    /**
     * Update prompt that cannot be closed by touching outside it. Confirm either installs a
     * package that is already downloaded or starts a visible download. Cancel finishes the
     * activity.
     */
    private void showForcedUpdateDialog(String versionNum, File file) {
        String title = getString(R.string.version_upgrade);
        String content = getString(R.string.version_updated) + " Hybrid Workspace V" + versionNum + getString(R.string.force_update);
        CommonDialog dialog = new CommonDialog(this, title, content, getString(R.string.confirm), getString(R.string.cancel));
        dialog.show();
        dialog.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void dialogConfirm() {
                if (file.exists()) {
                    // The local file is installed only when it parses, carries this app's package
                    // name and has exactly versionNum as its versionName. getPackageArchiveInfo
                    // returns null for a file that cannot be parsed, such as a partial download,
                    // and that case falls through to a new download, as a version mismatch does.
                    PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
                    if (info != null && info.packageName.equals("com.lenovo.hybridworkspace") && info.versionName.equals(versionNum)) {
                        //安装apk
                        Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.lenovo.hybridworkspace.fileprovider", file);
                        // The FileProvider content URI plus the read-grant flag lets the system
                        // installer open the file. NEW_TASK starts the installer in its own task.
                        Intent intentUpdate = new Intent(Intent.ACTION_VIEW);
                        intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentUpdate.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentUpdate.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        startActivity(intentUpdate);
                    } else {
                        downLoadApk(true);
                    }
                } else {
                    downLoadApk(true);
                }
            }

            @Override
            public void dialogCancel() {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Slow setup (SDK init, service bind, version check, tier request) runs on a worker thread.
     * Views are found and listeners attached afterwards, on the UI thread. clearAnimation
     * therefore tolerates a loading icon that has not been found yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new Thread(() -> {
            LenovoIDApi.init(this, null, null);
            bindDownloadService();
            mNetworkUtil = new NetworkUtil(this);
            getLastedVersion(GlobalConstants.VERSION_NAME);
            getHmConfigs();
            runOnUiThread(() -> {
                initView();
                initListener();
                registerNetworkListener();
            });
        }).start();

        // When the launcher starts an instance that is not the task root, that instance finishes
        // itself after 100 ms and returns here. By then the worker thread above has already
        // started.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> MainActivity.this.finish(), 100);
                return;
            }
        }
        // Registered during onCreate because an ActivityResultLauncher must be registered before
        // the activity is started. Results from both the player and HmRechargeActivity arrive
        // here; only the three player codes below lead to any action.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                AppLogger.d(TAG, "onActivityResult: resultCode(): " + result.getResultCode());
                // When the player reports a stop, the session is ended on the server through
                // endUseHm, using the cid and rfid extras the player returned.
                if (result.getResultCode() == HmPlayerActivity.STOP_USE_HM && result.getData() != null) {
                    endUseHm(result.getData().getStringExtra("cid"), result.getData().getStringExtra("rfid"));
                }
                if (result.getResultCode() == HmPlayerActivity.LIMIT_CONN) {
                    IconDialog dialog = new IconDialog(MainActivity.this, "", "旗舰云电脑已断开连接", "确定", 1);
                    dialog.show();
                }
                // After a player network error, the home screen adopts the player's usage list and
                // shows the session as running. mNetworkRunnable switches back to power-on after
                // 300000 ms (five minutes) unless registerNetworkListener removes it once internet
                // access returns.
                if (result.getResultCode() == HmPlayerActivity.NETWORK_ERROR) {
                   if (result.getData() != null) {
                       hmUsingInfoList = result.getData().getParcelableArrayListExtra("using_list_parcelable");
                   }
                   mSwitchText.setText("关机");
                   mEnterCloudPCLayout.setVisibility(View.VISIBLE);
                   mNetworkRunnable = new Runnable() {
                       @Override
                       public void run() {
                           AppLogger.d(TAG, "mNetworkRunnable ");
                           mSwitchText.setText("开机");
                           mEnterCloudPCLayout.setVisibility(View.GONE);
                       }
                   };
                   handler.postDelayed(mNetworkRunnable, 300000);
                   AppLogger.d(TAG, "start mNetworkRunnable ");
                }
            }
        });
        // Main-looper handler shared by every delayed task in this class.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each network-dependent handler first calls isShowNetworkErrorDialog and stops when it
     * reports a problem. Actions that need an account call login() instead while isLogin is false.
     */
    private void initListener() {
        // Opening the user center refreshes the balance and the verification label and checks for
        // a newer version to show the update dot. It then sizes the drawer to a quarter of the
        // screen width and opens it.
        mUserCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.d(TAG, "userCenter onClick");

                if (isLogin) {
                    getHmBalance(false);
                    // Verification shows as done only when idcardVerified is 1. When logged out,
                    // the same text view becomes the login prompt, and its own click handler then
                    // starts login.
                    if (userInfo != null && userInfo.getIdcardVerified() == 1) {
                        mIDCardAuthentication.setText(getString(R.string.certified));
                        mAuthenticationSuccessIcon.setVisibility(View.VISIBLE);
                    } else {
                        mIDCardAuthentication.setText(getString(R.string.real_name_authentication));
                        mAuthenticationSuccessIcon.setVisibility(View.GONE);
                    }
                } else {
                    mIDCardAuthentication.setText(getString(R.string.login_now));
                }

                try {
                    PackageManager manager = MainActivity.this.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(MainActivity.this.getPackageName(), 0);
                    String versionName = info.versionName;

                    // Unlike getLastedVersion, this check reads "result" directly as an array and
                    // compares it with the installed versionName. It only reveals the update dot
                    // and never shows the forced-update dialog.
                    Callback callBack = new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AppLogger.e(TAG, "getLastedVersion, onFailure:", e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                if (response.body() != null) {
                                    JSONObject res = new JSONObject(response.body().string());
                                    // An empty result string ends the callback. A parse failure is
                                    // logged and the dot stays as it was.
                                    if (res.getString("result").isEmpty()) {
                                        return;
                                    }
                                    AppLogger.d(TAG, "getLastedVersion, onResponse: result: " + res.getString("result"));
                                    JSONArray jsonArray = res.getJSONArray("result");
                                    JSONObject json = new JSONObject(jsonArray.getString(0));
                                    String lastVersion = json.getString("versionNum");
                                    OkHttp3Controller.isNeedUpdate = OkHttp3Controller.compareVersion(versionName, lastVersion);
                                    AppLogger.d(TAG, "isNeedUpdate" + OkHttp3Controller.isNeedUpdate);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (OkHttp3Controller.isNeedUpdate) {
                                                mUpdateIcon.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                AppLogger.d(TAG, "getLastedVersion throw exception*******************************************" + e.getMessage());
                            }
                        }
                    };
                    OkHttp3Controller.getLastedVersionCommon(MainActivity.this, versionName, callBack);
                } catch (PackageManager.NameNotFoundException e) {
                    AppLogger.e(TAG, "getPackageManager throw exception: ", e);
                }

                // On a display 2400 px wide this gives 600 px. The scrim 0x99000000 is black at
                // alpha 0x99 (153 of 255), which darkens the home screen behind the drawer.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int layoutWidth = (int) (metrics.widthPixels * 0.25);
                mUserCenterLayout.getLayoutParams().width = layoutWidth;
                mDrawerLayout.openDrawer(Gravity.START);
                mDrawerLayout.setScrimColor(0x99000000);
            }
        });

        // Refresh shows the loader with its 10-second timeout and reloads user and usage data when
        // a token exists. It always reloads the tiers and runs the version check. The first
        // callback that calls clearAnimation hides the loader.
        mRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.i(TAG, "refresh onClick");
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }
                mLoadingLayout.setVisibility(View.VISIBLE);
                startAnimationWithTimeout(animation);

                if (isLogin && isTransformToken) {
                    getUserInfo(true);
                    doHmHttpsRequest(false);
                }
                getHmConfigs();
                getLastedVersion(GlobalConstants.VERSION_NAME);
            }
        });

        mDefaultStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }
                if (isLogin) {
                    // Setting DEFAULT_VM to -1 rules out the one-time automatic start for the rest
                    // of this login. The reload after the request therefore cannot launch the
                    // player.
                    GlobalConstants.DEFAULT_VM = -1;

                    if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                        return;
                    }

                    boolean enable;
                    // The checkbox flips locally before the request is sent. Success reads the
                    // setting back with isLogon false, so no page switch follows.
                    if (mDefaultCheckBox.isChecked()) {
                        mDefaultCheckBox.setChecked(false);
                        enable = false;
                    } else {
                        mDefaultCheckBox.setChecked(true);
                        enable = true;
                    }

                    ResponseCallback responseCallback = new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) throws JSONException {
                            AppLogger.d(TAG, "setDefaultStartVm onSuccess: " + responseObj.toString());
                            getDefaultStartVm(false);
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                            AppLogger.w(TAG, "setDefaultStartVm onFailure: " + failuer.getEmsg());
                        }
                    };
                    // Sends the shown tier's specsId with resource type HM_CLOUD_PC and the new
                    // checkbox value.
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("resourceType", HM_CLOUD_PC);
                    paramsMap.put("resourceId", mSpecsId);
                    paramsMap.put("enable", enable);
                    HmOkHttp3Controller.setDefaultStartVm(getApplicationContext(), responseCallback, paramsMap);
                } else {
                    login();
                }
            }
        });

        // The power button acts only for tier indexes 0 and 1, and it branches on its own label.
        // "开机" (power on) starts a session after checks; "关机" (power off) asks for confirmation
        // and then disconnects.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }
                if (isLogin) {
                    AppLogger.d(TAG, "switch onClick: mCurrentConfig: " + mCurrentConfig);
                    if (mCurrentConfig == 0 || mCurrentConfig == 1) {
                        // The two label tests are separate ifs, but the power-on path changes the
                        // label only inside later callbacks, so one click follows one branch.
                        if (mSwitchText.getText().toString().equals("开机")) {
                            // Users whose adult flag is null or "1" may start; anyone else gets
                            // the minor-protection notice. The balance is fetched fresh here
                            // rather than taken from mHmBalance.
                            if (userInfo != null && (userInfo.getAdult() == null || userInfo.getAdult().equals("1"))) {
                                ResponseCallback responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object responseObj) throws JSONException {
                                        AppLogger.d(TAG, "getBalance onSuccess: " + responseObj.toString());
                                        mHmBalance = responseObj.toString();
                                        mUserCenterBalance.setText(responseObj.toString());
                                        // For example, a balance of "300" with hmPrice 4 starts
                                        // the session, while "3" with hmPrice 4 opens the
                                        // insufficient-balance dialog.
                                        if (Integer.parseInt(mHmBalance) >= hmPrice) {
                                            startHmPlayerActivity(mSpecsId);
                                        } else {
                                            showHmIconDialog();
                                        }
                                    }

                                    @Override
                                    public void onFailure(OkHttpException failuer) {
                                        AppLogger.w(TAG, "getBalance onFailure: " + failuer.getEmsg());
                                    }
                                };
                                HmOkHttp3Controller.getBalance(MainActivity.this, responseCallback);
                            } else {
                                new TipsDialog(MainActivity.this, "温馨提示", "根据《未成年人保护法》，未满18周岁的用户暂不支持使用", "知道了").show();
                            }
                        }

                        if (mSwitchText.getText().toString().equals("关机")) {
                            String cancel = getString(R.string.cancel);
                            CommonDialog dialog = new CommonDialog(MainActivity.this, "关机确认", "确认要关机吗？", "确认关机", cancel);
                            dialog.setDialogListener(new CommonDialog.DialogListener() {
                                @Override
                                public void dialogConfirm() {
                                    // Confirming hides the enter button at once, asks the server
                                    // to end the session, and drops the saved virtual-keyboard
                                    // preference.
                                    mEnterCloudPCLayout.setVisibility(View.GONE);
                                    disconnectHmPlayer();
                                    sharedPreferences.edit().remove("show_virtual_keyboard").apply();
                                }

                                @Override
                                public void dialogCancel() {
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    login();
                }
            }
        });

        // The gift icon also triggers the daily sign-in reward. A gift is requested only when
        // userInfo reports newUserGiftPack 0. Claiming it refreshes the balance and marks the
        // local userInfo as claimed, so later taps show the already-claimed toast. While userInfo
        // is null, only the sign-in runs.
        mGiftPackageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }

                if (isLogin) {
                    signIn();
                    if (userInfo != null) {
                        if (userInfo.getNewUserGiftPack() == 0) {
                            ResponseCallback callback = new ResponseCallback() {
                                @Override
                                public void onSuccess(Object responseObj) throws JSONException {
                                    AppLogger.d(TAG, "getGiftPackageType: onSuccess: ");
                                    HmGiftPackageInfo giftPackageInfo = (HmGiftPackageInfo) responseObj;
                                    hmGiftDialog = new HmGiftDialog(MainActivity.this, giftPackageInfo);
                                    hmGiftDialog.setDialogListener(new HmGiftDialog.DialogListener() {
                                        @Override
                                        public void dialogConfirm() {
                                            ResponseCallback getGiftCallback = new ResponseCallback() {
                                                @Override
                                                public void onSuccess(Object responseObj) throws JSONException {
                                                    AppLogger.d(TAG, "getGiftPackage onSuccess: " + responseObj.toString());
                                                    Toast.makeText(MainActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                                                    getHmBalance(false);
                                                    if (userInfo != null) {
                                                        userInfo.setNewUserGiftPack(1);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(OkHttpException failuer) {
                                                    AppLogger.w(TAG, "getGiftPackage onFailure: " + failuer.getEmsg());
                                                    Toast.makeText(MainActivity.this, "领取失败，请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            };
                                            Map<String, Object> paramsMap = new HashMap<String, Object>();
                                            paramsMap.put("giftPackId", giftPackageInfo.giftPackId);
                                            HmOkHttp3Controller.getGiftPackage(MainActivity.this, getGiftCallback, paramsMap);
                                        }
                                    });
                                    hmGiftDialog.show();
                                }

                                @Override
                                public void onFailure(OkHttpException failuer) {
                                    // A failure whose message is exactly "解析失败" is reported to the
                                    // user as the gift having been claimed already.
                                    if (failuer.getEmsg().equals("解析失败")) {
                                        Toast.makeText(MainActivity.this, "您已领取过此礼包", Toast.LENGTH_SHORT).show();
                                    }
                                    AppLogger.w(TAG, "getGiftPackageType: onFailure: " + failuer.getEmsg());
                                }
                            };

                            HmOkHttp3Controller.getGiftPackageType(MainActivity.this, callback);
                        } else {
                            Toast.makeText(MainActivity.this, "您已领取过此礼包", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    login();
                }
            }
        });

        // Tapping a tier card only changes mCurrentConfig and repaints through setHomePage; no
        // request is sent.
        mHmCloudPCConfig1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomePage(0);
            }
        });

        mHmCloudPCConfig2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomePage(1);
            }
        });

        // Entering a running session again requires a balance of at least one price unit.
        // Otherwise the recharge dialog appears.
        mEnterCloudPCLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }
                if (Integer.parseInt(mHmBalance) >= hmPrice) {
                    resumeHmPlayer();
                } else {
                    showHmIconDialog();
                }
            }
        });
    }

    /**
     * When the network returns, user and usage data reload if logged in with a token, and the
     * tiers always reload. The pending five-minute power-on fallback is cancelled once internet
     * access is confirmed. Losing the network only shows a toast.
     */
    private void registerNetworkListener() {
        mNetworkUtil.setNetworkStateListener(new NetworkUtil.NetworkStateListener() {
            @Override
            public void onNetworkAvailable(boolean isAvailable) {
                AppLogger.i(TAG, "NetworkUtil: 网络可用性变化: " + isAvailable);
                if (isAvailable) {
                    if (isLogin && isTransformToken) {
                        getUserInfo(true);
                        doHmHttpsRequest(false);
                    }
                    getHmConfigs();
                    if (mNetworkUtil.isInternetAvailable()) {
                        if (mNetworkRunnable != null) {
                            handler.removeCallbacks(mNetworkRunnable);
                            AppLogger.d(TAG, "NetworkUtil: remove mNetworkRunnable");
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "网络已断开或不可用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkTypeChanged(String networkType) {
                AppLogger.i(TAG, "NetworkUtil: 当前网络类型: " + networkType);
            }
        });

        mNetworkUtil.registerNetworkListener();

        // Read once at startup only to log the initial state; later changes arrive through the
        // listener.
        String currentNetworkType = mNetworkUtil.getNetworkType();
        boolean isNetworkAvailable = mNetworkUtil.isInternetAvailable();
        AppLogger.i(TAG, "NetworkUtil: 网络是否可用: " + isNetworkAvailable + ", 网络类型: " + currentNetworkType);

        // The download receiver is registered here as part of the UI-thread setup, and onDestroy
        // unregisters it.
        registerDownloadBroadcast();
    }

    private void initView() {
        // DEFAULT_VM 0 arms the one-time automatic start that getDefaultStartVm performs after
        // login.
        GlobalConstants.DEFAULT_VM = 0;
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());

        sharedPreferences = GlobalConstants.getPreferences(this);
        mFragmentsManager = new FragmentsManager(getSupportFragmentManager());
        mDrawerLayout = findViewById(R.id.main_layout);
        // Locked closed so the drawer cannot be swiped open. The user-center icon opens it with
        // openDrawer, which this lock mode does not block.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        mHomePageLayout = findViewById(R.id.main_constraintLayout);
        mConfigBgImg = findViewById(R.id.main_bg);
        mLoadingLayout = findViewById(R.id.layout_login_loading);
        mLoadingIcon = findViewById(R.id.icon_login_loading);
        mUserCenterIcon = findViewById(R.id.icon_user_center);
        mRefreshIcon = findViewById(R.id.icon_refresh);
        mCloudPC = findViewById(R.id.text_cloud_pc);
        mCloudPCName = findViewById(R.id.text_cloud_pc_name);
        mCloudPCIntroduction = findViewById(R.id.text_cloud_pc_introduction);
        mCloudPCPrice = findViewById(R.id.text_cloud_pc_price);

        // Placeholder price shown until the tiers load and setHomePage replaces it.
        String htmlStringPrice = "每分钟仅需 <big><big>0.04</big></big> 元 ";
        mCloudPCPrice.setText(Html.fromHtml(htmlStringPrice, Html.FROM_HTML_MODE_COMPACT));
        mCloudPCPriceIcon = findViewById(R.id.icon_coin);
        mCloudPCDurationUse = findViewById(R.id.text_cloud_pc_duration_use);
        mCloudPCDurationUseIcon = findViewById(R.id.icon_duration_use);
        mDefaultStartLayout = findViewById(R.id.layout_cloud_pc_default);
        mDefaultCheckBox = findViewById(R.id.checkbox_cloud_pc_default);
        mSwitchLayout = findViewById(R.id.layout_cloud_pc_switch);
        mSwitchIcon = findViewById(R.id.icon_cloud_pc_switch);
        mSwitchText = findViewById(R.id.text_cloud_pc_switch);
        mSwitchingText = findViewById(R.id.text_cloud_pc_switching);
        mEnterCloudPCLayout = findViewById(R.id.layout_enter_cloud_pc);
        mCreateCloudPCLayout = findViewById(R.id.layout_create_cloud_pc);
        mHmCloudPCConfig1Layout = findViewById(R.id.layout_hm_config1_card);
        mHmCloudPCConfig1Name = findViewById(R.id.text_hm_config1_name);
        mHmCloudPCConfig1Img = findViewById(R.id.img_config1_card);
        mHmCloudPCConfig2Layout = findViewById(R.id.layout_hm_config2_card);
        mHmCloudPCConfig2Name = findViewById(R.id.text_hm_config2_name);
        mHmCloudPCConfig2Img = findViewById(R.id.img_config2_card);
        mGiftPackageImg = findViewById(R.id.img_user_gift_package);

        initUserCenter();

        // A stored isLogin of true starts a silent login. Otherwise the screen stays logged out
        // until a tap calls login().
        if (sharedPreferences.contains("isLogin") && sharedPreferences.getBoolean("isLogin", false)) {
            autoLogin();
        }
    }

    /**
     * Posts a 10000 ms timeout that hides the loader even if no callback does. clearAnimation
     * removes the timeout that is stored in the field.
     */
    private void startAnimationWithTimeout(Animation animation) {
        animationRunnable = new Runnable() {
            @Override
            public void run() {
                mLoadingIcon.clearAnimation();
                mLoadingLayout.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(animationRunnable, 10000);
        mLoadingIcon.startAnimation(animation);
    }

    /**
     * Asks the account SDK for a ticket without user interaction. A ticket goes to transformToken
     * with isAutologin true, which suppresses the success toast. A failure clears the stored login
     * flag, so the next start does not try again.
     */
    private void autoLogin() {
        OnSTInfoListener listener = new OnSTInfoListener() {
            @Override
            public void onFinished(STInfo info) {
                AppLogger.i(TAG, "lenovoID autoLogin result: " + info.isStinfo());
                if (info.isStinfo()) {
                    transformToken(info.getSt(), true);
                } else {
                    AppLogger.e(TAG, "LenovoID autoLogin fail", new Throwable(info.toString()));
                    sharedPreferences.edit().putBoolean("isLogin", false).apply();
                }
            }
        };

        LenovoIDApi.getStDataInfoEx(this, GlobalConstants.REAL_ID, listener, null);
    }

    /**
     * Ends the session of the shown tier (mSpecsId). On success the server returns the seconds
     * used, the amount consumed and the new balance for the summary dialog, and the switch and
     * price line are reset. On failure the usage check runs again so the switch matches the
     * server.
     */
    private void disconnectHmPlayer() {
        AppLogger.i(TAG, "disconnectHmPlayer");
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "disconnectHm onSuccess: " + responseObj.toString());
                JSONObject responseJson = new JSONObject(responseObj.toString());
                int seconds = responseJson.getInt("seconds");
                String consumeAmount = responseJson.getString("consumeAmount");
                String balance = responseJson.getString("balance");

                new HmEndUseDialog(MainActivity.this, seconds, consumeAmount, balance).show();
                mSwitchText.setText("开机");
                mEnterCloudPCLayout.setVisibility(View.GONE);
                mHmBalance = responseJson.getString("balance");
                // This index guard appears wherever the price line is redrawn. With no tier at
                // mCurrentConfig, a null priceDetail yields no price-period label.
                showCloudPCPrice(mCurrentConfig < hmConfigList.size() ? hmConfigList.get(mCurrentConfig).priceDetail : null);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "disconnectHm onFailure: " + failuer.getEmsg());
                doHmHttpsRequest(false);
            }
        };
        HmOkHttp3Controller.disconnectHm(MainActivity.this, responseCallback, mSpecsId);
    }

    /**
     * Selects tier 0 or 1: highlights its card, swaps the background and, when that index exists
     * in hmConfigList, applies the tier data through setHmPage. Other values match no case and
     * leave the cards and background unchanged.
     */
    private void setHomePage(int config) {
        AppLogger.d(TAG, "setHomePage: " + config);
        mCurrentConfig = config;
        String cloudPCName = "";
        String cloudPCPrice = "";
        switch (mCurrentConfig) {
            case 0:
                mHmCloudPCConfig1Img.setImageResource(R.mipmap.hm_config_selected);
                mHmCloudPCConfig2Img.setImageResource(R.mipmap.hm_config);
                mConfigBgImg.setImageResource(R.mipmap.cloud_pc_4070_bg);
                if (!hmConfigList.isEmpty()) {
                    setHmPage(hmConfigList.get(0));
                }
                cloudPCName = "流畅版\u0020RTX4070";
                cloudPCPrice = "每分钟仅需 <big><big>0.04</big></big> 元 ";
                break;
            case 1:
                mHmCloudPCConfig2Img.setImageResource(R.mipmap.hm_config_selected);
                mHmCloudPCConfig1Img.setImageResource(R.mipmap.hm_config);
                mConfigBgImg.setImageResource(R.mipmap.cloud_pc_4090_bg);
                if (hmConfigList.size() > 1) {
                    setHmPage(hmConfigList.get(1));
                }
                cloudPCName = "旗舰版\u0020RTX4090D";
                cloudPCPrice = "每分钟仅需 <big><big>0.07</big></big> 元 ";
                break;
        }

        mCloudPCIntroduction.setText("即开即玩，极速新体验");
        // When logged out, the hard-coded tier name and price override what setHmPage wrote. When
        // logged in, the server name from setHmPage and the balance line from showCloudPCPrice
        // stay.
        if (!isLogin) {
            SpannableString spannableString = new SpannableString(cloudPCName);
            spannableString.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD),
                    0,
                    cloudPCName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mCloudPCName.setText(spannableString);
            mCloudPCPrice.setText(Html.fromHtml(cloudPCPrice, Html.FROM_HTML_MODE_COMPACT));
        }
    }

    /**
     * Copies the tier's specsId and realtime price into the shared fields that the power, enter
     * and launch paths use, then resets every control to the powered-off look. When logged in, the
     * checkbox follows the default-start setting and the switch follows the usage entry for this
     * specsId.
     */
    private void setHmPage(HmConfig hmConfig) {
        mSpecsId = hmConfig.getSpecsId();
        hmPrice = hmConfig.getRealtimePrice();
        mCloudPC.setText("独显云电脑");
        // The displayed name is displayName, a space, then specsName, all in bold.
        String cloudPCName = hmConfig.displayName + " " + hmConfig.getSpecsName();
        SpannableString spannableString = new SpannableString(cloudPCName);
        spannableString.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                0,
                cloudPCName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mCloudPCName.setText(spannableString);

        showCloudPCPrice(hmConfig.priceDetail);

        mCloudPCIntroduction.setVisibility(View.VISIBLE);
        mDefaultStartLayout.setVisibility(View.VISIBLE);
        mCreateCloudPCLayout.setVisibility(View.GONE);
        mSwitchLayout.setVisibility(View.VISIBLE);
        mSwitchingText.setVisibility(View.GONE);
        mSwitchText.setVisibility(View.VISIBLE);
        mSwitchIcon.setVisibility(View.VISIBLE);
        mSwitchText.setText("开机");
        mEnterCloudPCLayout.setVisibility(View.GONE);
        mSwitchIcon.setImageResource(R.mipmap.icon_power_white);
        if (isLogin) {
            // judge default start
            if (defaultResourceType == HM_CLOUD_PC && defaultEnable && mSpecsId == defaultResourceId) {
                mDefaultCheckBox.setChecked(true);
            } else {
                mDefaultCheckBox.setChecked(false);
            }

            // Only the first entry with this specsId counts, because break leaves the loop on
            // either branch.
            for (HmUsingInfo info : hmUsingInfoList) {
                AppLogger.d(TAG, "setHmPage: mSpecsId: " + mSpecsId + "info.specsId: " + info.specsId + "info.using: " + info.using);
                if (info.specsId == mSpecsId) {
                    if (info.using) {
                        mSwitchText.setText("关机");
                        mEnterCloudPCLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mSwitchText.setText("开机");
                        mEnterCloudPCLayout.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The width is a fraction of the home layout's current width; for example 1920 px × 0.2 gives
     * 384 px. A layout that has not been measured yet has width 0, which ConstraintSet treats as
     * match-constraint.
     */
    private void setPriceTextViewWidth(double ratio) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mHomePageLayout);
        constraintSet.constrainWidth(R.id.text_cloud_pc_price, (int) (mHomePageLayout.getWidth() * ratio));
        constraintSet.applyTo(mHomePageLayout);
    }

    /**
     * Insufficient-balance dialog that shows the current balance. Its confirm button opens
     * recharge through mLauncher for adults or users without an adult flag, and shows the
     * minor-protection notice to everyone else.
     */
    private void showHmIconDialog() {
        HmIconDialog hmIconDialog = new HmIconDialog(this, "余额不足", "算力点余额不足，请充值后重新尝试\n算力点余额：" + mHmBalance, "去充值");
        hmIconDialog.setDialogListener(new HmIconDialog.DialogListener() {
            @Override
            public void dialogConfirm() {
                if (userInfo != null && (userInfo.getAdult() == null || userInfo.getAdult().equals("1"))) {
                    Intent intent = new Intent(MainActivity.this, HmRechargeActivity.class);
                    intent.putExtra("hmBalance", mHmBalance);
                    mLauncher.launch(intent);
                } else {
                    new TipsDialog(MainActivity.this, "温馨提示", "根据《未成年人保护法》，未满18周岁的用户暂不支持使用", "知道了").show();
                }
            }
        });
        hmIconDialog.show();
    }

    /**
     * Runs on the startup worker thread. BIND_AUTO_CREATE creates the service if needed, and the
     * download URL travels in the bind intent.
     */
    private void bindDownloadService() {
        Intent bindIntent = new Intent(this, DownloadService.class);
        String url = HttpUrl.parse(GlobalConstants.GATEWAY_URL + "/api/version/package/download")
                .newBuilder()
                .addQueryParameter("fileTypeNumber", String.valueOf(12))
                .toString();
        bindIntent.putExtra("download_url", url);
        isBindDownloadService = bindService(bindIntent, downloadConnection, BIND_AUTO_CREATE);
    }

    /**
     * On connect, the binder yields the service instance that downLoadApk uses and that
     * AboutUsFragment receives. Progress arrives as a fraction and is scaled to a percent, so 0.37
     * becomes 37. A value of 0 is skipped, and 2.0f is handled as completion.
     */
    public ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.i(TAG, "on download service Connected");
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            mDownloadService = binder.getService();

            mDownloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float progress, boolean isShowDownloadDialog) {
                    if (isShowDownloadDialog) {
                        if (progress != 0)
                        {
                            int percent = (int) (progress * 100);
                            DownloadDialog.setProgress(percent, String.valueOf(percent));
                        }

                    }
                    // On completion a visible dialog is set to 100 and dismissed. The field is set
                    // to null in finally even if dismiss throws, so a later getLastedVersion can
                    // prompt again. Nothing happens here when the service was not bound.
                    if (progress == 2.0f) {
                        if (isBindDownloadService) {
                            AppLogger.d(TAG, "onProgress: UNBIND_SERVICE");

                            if(isShowDownloadDialog) {
                              try {
                                  if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                                      DownloadDialog.setProgress(100, "100");
                                      mDownloadDialog.dismiss();
                                  }
                              } catch (Exception e) {
                                  AppLogger.e(TAG, "downloadDialog.dismiss() Exception: ", e);
                              } finally {
                                 mDownloadDialog = null;
                              }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.w(TAG, "on download service Disconnected");
        }
    };

    /**
     * Called with the ids the player returned. mHmBalance is updated before the price line is
     * redrawn and the summary dialog shown. The enter button becomes INVISIBLE, which keeps its
     * space, and a usage check then brings the switch back in line with the server.
     */
    private void endUseHm(String cid, String rfId) {
        AppLogger.i(TAG, "endUseHm: " + cid);
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "endUseHm onSuccess: " + responseObj.toString());
                JSONObject responseJson = new JSONObject(responseObj.toString());
                int cid = responseJson.getInt("cid");
                int seconds = responseJson.getInt("seconds");
                String consumeAmount = responseJson.getString("consumeAmount");
                String balance = responseJson.getString("balance");

                mHmBalance = balance;
                showCloudPCPrice(mCurrentConfig < hmConfigList.size() ? hmConfigList.get(mCurrentConfig).priceDetail : null);
                new HmEndUseDialog(MainActivity.this, seconds, consumeAmount, balance).show();
                mSwitchText.setText("开机");
                mEnterCloudPCLayout.setVisibility(View.INVISIBLE);
                checkCurrentHmVmUsing(false);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "endUseHm onFailure: " + failuer.getEmsg());
            }
        };
        HmOkHttp3Controller.endUseHm(MainActivity.this, responseCallback, cid, rfId);
    }

    /**
     * Interactive login. The loader runs with its timeout while the account SDK obtains a ticket.
     * If no ticket comes back, the loader stays until that timeout.
     */
    private void login() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        startAnimationWithTimeout(animation);
        // login
        OnSTInfoListener listener = new OnSTInfoListener() {
            @Override
            public void onFinished(STInfo info) {
                AppLogger.i(TAG, "LenovoID login result: " + info.isStinfo());
                if (info.isStinfo()) {
                    // get hybrid_space_token
                    transformToken(info.getSt(), false);
                    // The login flag is stored as soon as a ticket exists, before the token
                    // exchange finishes. Failed exchanges clear it again.
                    sharedPreferences.edit().putBoolean("isLogin", true).apply();
                } else {
                    // login fail
                    AppLogger.e(TAG, "LenovoID login fail:", new Throwable(info.toString()));
                }
            }
        };

        LenovoIDApi.getStDataInfoEx(this, GlobalConstants.REAL_ID, listener, null);
    }

    /**
     * Exchanges the account ticket for the backend token and refresh token, which are kept in
     * RequestUtils statics that later requests read. Receivers and the 20-minute refresh loop
     * start only after success.
     */
    private void transformToken(String ltToken, boolean isAutologin) {
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "transformToken onSuccess");
                JSONObject responseJson = new JSONObject(responseObj.toString());
                RequestUtils.token = responseJson.getString("token");
                RequestUtils.refreshToken = responseJson.getString("refreshToken");
                isFirstLogin = responseJson.getBoolean("firstLogin");
                // Set before loadHmHomePage, because the balance and price callbacks it starts
                // draw the logged-in view only when isLogin is true.
                isLogin = true;
                UtilsTool.setIsLogin(isLogin);
                loadHmHomePage();

                isTransformToken = true;
                mIDCardAuthentication.setText(getString(R.string.real_name_authentication));
                mConsumptionDetailsLayout.setVisibility(View.VISIBLE);
                mUnregisterLayout.setVisibility(View.VISIBLE);
                mLogoutLayout.setVisibility(View.VISIBLE);
                if (!isAutologin) {
                    Toast.makeText(getApplication(), "登录成功", Toast.LENGTH_SHORT).show();
                }

                doRegisterReceiver();
                startRefreshToken();
                clearAnimation();
                String userDto = responseJson.getString("userDto");
                JSONObject userDtoJson = new JSONObject(userDto);
                String userId = userDtoJson.getString("userId");

                Map<String, Object> datas = new HashMap();
                datas.put("eventCode", ReportEvent.LOGIN_SUCCESS);
                ReportEvent.reportEvent(MainActivity.this, datas);
            }

            @Override
            public void onFailure(OkHttpException failure) {
                AppLogger.w(TAG, "transformToken onFailure: " + failure.getEmsg());

                // The error code is the run of digits taken from the failure message, and it
                // decides which branch runs.
                String errorCode = UtilsTool.getNumberFromString(failure.getEmsg());
                switch (errorCode) {
                    // Account already active on another device. Confirming sends
                    // userConfirmLoginKey from the failure's result to confirmLogin. Cancelling
                    // logs out of the SDK and clears the stored flag.
                    case "200042":
                        CommonDialog dialog = new CommonDialog(MainActivity.this, "登录确认", "该账号已在其他设备登录，继续操作将迁移到本设备，确认要继续吗？", "确定", getString(R.string.cancel));
                        dialog.setDialogListener(new CommonDialog.DialogListener() {
                            @Override
                            public void dialogConfirm() {
                                try {
                                    JSONObject results = new JSONObject(failure.getEresult());
                                    String userLoginUid = results.getString("userConfirmLoginKey");
                                    confirmLogin(userLoginUid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void dialogCancel() {
                                LenovoIDApi.setLogout(MainActivity.this);
                                sharedPreferences.edit().putBoolean("isLogin", false).apply();
                            }
                        });
                        dialog.show();
                        break;
                    // Every branch except confirming the 200042 prompt logs out of the account SDK
                    // and clears the stored login flag.
                    case "200044":
                        Toast.makeText(MainActivity.this, "版权限制,登录失败", Toast.LENGTH_SHORT).show();
                        LenovoIDApi.setLogout(MainActivity.this);
                        sharedPreferences.edit().putBoolean("isLogin", false).apply();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        LenovoIDApi.setLogout(MainActivity.this);
                        sharedPreferences.edit().putBoolean("isLogin", false).apply();
                        break;
                }
                // The loader is cleared on every failure path, including while the 200042 prompt
                // waits for an answer.
                clearAnimation();
            }
        };
        OkHttp3Controller.transformToken(MainActivity.this, ltToken, callback);
    }

    /**
     * Repeats the success steps of transformToken once the other-device login is confirmed, and
     * always shows the success toast. Any failure logs out of the SDK. For 100002 the stored
     * isLogin flag stays set; for any other code it is cleared.
     */
    private void confirmLogin(String userLoginUid) {
        AppLogger.i(TAG, "confirmLogin");
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "confirmLogin onSuccess");
                JSONObject responseJson = new JSONObject(responseObj.toString());
                RequestUtils.token = responseJson.getString("token");
                RequestUtils.refreshToken = responseJson.getString("refreshToken");
                isFirstLogin = responseJson.getBoolean("firstLogin");
                isLogin = true;
                UtilsTool.setIsLogin(isLogin);
                loadHmHomePage();

                isTransformToken = true;
                mIDCardAuthentication.setText(getString(R.string.real_name_authentication));
                mConsumptionDetailsLayout.setVisibility(View.VISIBLE);
                mUnregisterLayout.setVisibility(View.VISIBLE);
                mLogoutLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getApplication(), "登录成功", Toast.LENGTH_SHORT).show();

                doRegisterReceiver();
                startRefreshToken();
                clearAnimation();
                String userDto = responseJson.getString("userDto");
                JSONObject userDtoJson = new JSONObject(userDto);
                String userId = userDtoJson.getString("userId");

                Map<String, Object> datas = new HashMap();
                datas.put("eventCode", ReportEvent.LOGIN_SUCCESS);
                ReportEvent.reportEvent(MainActivity.this, datas);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "confirmLogin onFailure: " + failuer.getEmsg());
                LenovoIDApi.setLogout(MainActivity.this);

                String errorCode = UtilsTool.getNumberFromString(failuer.getEmsg());
                switch (errorCode) {
                    case "100002":
                        // UserLoginUid is expired
                        Toast.makeText(MainActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, "登录异常，请重新登录", Toast.LENGTH_SHORT).show();
                        sharedPreferences.edit().putBoolean("isLogin", false).apply();
                        break;
                }
            }
        };

        // Sends the confirmation key together with ANDROID_ID from BaseActivity as the device id.
        Map paramsMap = new HashMap<String, String>();
        paramsMap.put("userLoginUid", userLoginUid);
        paramsMap.put("deviceId", BaseActivity.ANDROID_ID);
        HmOkHttp3Controller.confirmLogin(MainActivity.this, callback, paramsMap);
    }

    /**
     * Order after login: user info (which also binds the websocket), the daily sign-in, then the
     * usage check with isLogon true. That check selects the tier in use and leads on to the
     * balance and default-start requests.
     */
    private void loadHmHomePage() {
        getUserInfo(false);
        signIn();
        doHmHttpsRequest(true);
        mHmUserBalanceCard.setVisibility(View.VISIBLE);
        // A first login deletes all stored JSON files.
        if (isFirstLogin) {
            JsonFileUtils.deleteAllJsonFile(this);
        }
    }

    /**
     * Asks the server whether identity verification is required. If it is and idCardVerified is
     * not 1, only the verification dialog appears and nothing launches. Otherwise, when
     * enterPlayActivity is true, the player starts for specsId as long as mSpecsId is non-zero.
     */
    private void checkIdCardSwitch(int idCardVerified, boolean enterPlayActivity, int specsId) {
        HmOkHttp3Controller.hmIDCardSwitch(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.i(TAG, "checkIdCardSwitch success: " + responseObj.toString() + ", idcardVerified: " + idCardVerified);
                Boolean authenticationVisibility = (Boolean) responseObj;
                // A successful verification inside the dialog marks the local userInfo and updates
                // the label, but does not launch the player afterwards.
                if (authenticationVisibility && idCardVerified != 1) {
                    IDCardAuthenticationDialog idCardAuthenticationDialog = new IDCardAuthenticationDialog(MainActivity.this, false);
                    idCardAuthenticationDialog.show();
                    idCardAuthenticationDialog.setDialogListener(new IDCardAuthenticationDialog.DialogListener() {
                        @Override
                        public void dialogConfirm(boolean idCardVerified) {
                            if (idCardVerified && userInfo != null) {
                                userInfo.setIdcardVerified(1);
                                setVerifiedSuccess();
                            }
                        }
                    });
                }
                if (enterPlayActivity && !(authenticationVisibility && idCardVerified != 1)) {
                    if (mSpecsId != 0) {
                        Intent intent = new Intent(MainActivity.this, HmPlayerActivity.class);
                        // REORDER_TO_FRONT brings an existing player instance forward instead of
                        // stacking another one. isLoadDisk is false, and the balance and price go
                        // along as extras.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("specsId", specsId);
                        intent.putExtra("isLoadDisk", false);
                        intent.putExtra("hmBalance", mHmBalance);
                        intent.putExtra("hmPrice", hmPrice);
                        mLauncher.launch(intent);

                        Map<String, Object> datas = new HashMap();
                        datas.put("eventCode", ReportEvent.CONNECT_HAIMA_VM);
                        ReportEvent.reportEvent(MainActivity.this, datas);
                    } else {
                        Toast.makeText(MainActivity.this, "初始化云游戏资源失败，请刷新重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.e(TAG, "checkIdCardSwitch failed", failuer);
            }
        });
    }

    /**
     * The drawer is a quarter of the screen width. Each item is a tenth of the screen height and
     * the balance card one and a half tenths, so on a screen 1080 px tall that is 108 px and 162
     * px.
     */
    protected void initUserCenter() {
        mUserCenterLayout = findViewById(R.id.user_center_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int layoutWidth = (int) (metrics.widthPixels * 0.25);
        ViewGroup.LayoutParams layoutParams = mUserCenterLayout.getLayoutParams();
        layoutParams.width = layoutWidth;
        mUserCenterLayout.setLayoutParams(layoutParams);

        mUserNameText = findViewById(R.id.user_name);
        mUserIdText = findViewById(R.id.user_id);
        mAboutUsText = findViewById(R.id.text_about_us);
        mAboutUsIcon = findViewById(R.id.img_about_us);
        mAboutUsLayout = findViewById(R.id.layout_about_us);
        mUpdateIcon = findViewById(R.id.img_user_center_update);
        mUpdateIcon.setVisibility(View.GONE);
        mCloseIcon = findViewById(R.id.img_close);
        mUnregisterIcon = findViewById(R.id.img_unregister);
        mUnregisterLayout = findViewById(R.id.layout_unregister);
        mLogoutIcon = findViewById(R.id.img_logout);
        mLogoutLayout = findViewById(R.id.layout_logout);
        mConsumptionDetailsLayout = findViewById(R.id.layout_consumption_details);
        mConsumptionDetailsText = findViewById(R.id.text_consumption_details);
        mConsumptionDetailsIcon = findViewById(R.id.img_consumption_details);
        mUserCenterDueBalanceLayout = findViewById(R.id.layout_user_center_due_balance);
        mUserCenterRecharge = findViewById(R.id.text_user_center_recharge);
        mUserCenterDueBalance = findViewById(R.id.text_user_center_due_balance);
        mUserCenterBalance = findViewById(R.id.text_user_center_balance);
        mHmUserBalanceCard = findViewById(R.id.card_hm_balance);
        mIDCardAuthentication = findViewById(R.id.text_id_card_authentication);
        mAuthenticationSuccessIcon = findViewById(R.id.icon_id_card_auth_success);
        userCenterAllLayout = new ConstraintLayout[]{mAboutUsLayout, mConsumptionDetailsLayout, mUnregisterLayout, mLogoutLayout};

        mAboutUsIcon.setColorFilter(getColor(R.color.white));
        mUnregisterIcon.setColorFilter(getColor(R.color.white));
        mConsumptionDetailsIcon.setColorFilter(getColor(R.color.white));
        mLogoutIcon.setColorFilter(getColor(R.color.white));
        setItemHeight(mAboutUsLayout, 1f);
        setItemHeight(mConsumptionDetailsLayout, 1f);
        setItemHeight(mUnregisterLayout, 1f);
        setItemHeight(mLogoutLayout, 1f);
        setItemHeight(mHmUserBalanceCard, 1.5f);

        // Any drawer state change removes the shown panels and resets the about and consumption
        // items to white, so panels opened from the drawer disappear when it moves.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AppLogger.d(TAG, "onDrawerOpened: ");
                drawerLayoutState = "opened";
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                AppLogger.d(TAG, "onDrawerClosed: ");
                drawerLayoutState = "closed";
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                AppLogger.d(TAG, "onDrawerStateChanged: newState" + newState);
                if (!isFinishing() && !isDestroyed()) {
                    mFragmentsManager.removeAllFragment();
                }

                mAboutUsText.setTextColor(getColor(R.color.white));
                mAboutUsIcon.setImageResource(R.mipmap.icon_about_us);
                mConsumptionDetailsText.setTextColor(getColor(R.color.white));
                mConsumptionDetailsIcon.setImageResource(R.mipmap.icon_consumption_details);
            }
        });

        // Applies only when the drawer is built after a login has already happened. Normally
        // transformToken makes these items visible.
        if (isLogin) {
            mConsumptionDetailsLayout.setVisibility(View.VISIBLE);
            mUnregisterLayout.setVisibility(View.VISIBLE);
            mLogoutLayout.setVisibility(View.VISIBLE);
        }

        // Uses the static flag that an earlier version check may already have set.
        if (OkHttp3Controller.isNeedUpdate) {
            mUpdateIcon.setVisibility(View.VISIBLE);
        }

        mUserCenterRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.d(TAG, "mUserCenterRecharge onClick: mHmBalance " + mHmBalance);
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }
                // Same adult gate as the other recharge entry points: a null flag or "1" is
                // allowed.
                if (userInfo != null && (userInfo.getAdult() == null || userInfo.getAdult().equals("1"))) {
                    Intent intent = new Intent(MainActivity.this, HmRechargeActivity.class);
                    intent.putExtra("hmBalance", mHmBalance);
                    mLauncher.launch(intent);
                } else {
                    new TipsDialog(MainActivity.this, "温馨提示", "根据《未成年人保护法》，未满18周岁的用户暂不支持使用", "知道了").show();
                }
            }
        });

        mIDCardAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                    return;
                }
                // A tap by a certified user does nothing. A tap by a logged-out user starts login,
                // because the same text view shows the login prompt.
                if (mIDCardAuthentication.getText().toString().equals(getString(R.string.certified))) {
                    return;
                }
                if (isLogin && !mIDCardAuthentication.getText().toString().equals(getString(R.string.certified))) {
                    IDCardAuthenticationDialog idCardAuthenticationDialog = new IDCardAuthenticationDialog(MainActivity.this, true);
                    idCardAuthenticationDialog.show();
                    idCardAuthenticationDialog.setDialogListener(new IDCardAuthenticationDialog.DialogListener() {
                        @Override
                        public void dialogConfirm(boolean idCardVerified) {
                            if (idCardVerified && userInfo != null) {
                                userInfo.setIdcardVerified(1);
                                setVerifiedSuccess();
                            }
                        }
                    });
                } else {
                    login();
                }
            }
        });

        // Panels open only while the drawer is fully open. The scrim turns transparent so the
        // panel beside the drawer is not darkened. Its close listener passes a new
        // ConstraintLayout to handleClick; that view belongs to no item list, so every item ends
        // up deselected.
        mAboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayoutState.equals("opened")) {
                    aboutUsFragment = new AboutUsFragment(mFragmentsManager, mDrawerLayout, mDownloadService, new AboutUsFragment.OnCloseClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(new ConstraintLayout(MainActivity.this));
                            mDrawerLayout.setScrimColor(0x99000000);
                            MainDrawerLayout.isClickDrawerLayout = false;
                        }
                    });
                    mFragmentsManager.showFragment(aboutUsFragment, "aboutUs");
                    handleClick(mAboutUsLayout);
                    mDrawerLayout.setScrimColor(0x00000000);
                }
            }
        });

        mConsumptionDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickDrawerLayout is set before the fragment swap, and existing fragments are
                // removed first so only the order list is shown.
                if (drawerLayoutState.equals("opened")) {
                    MainDrawerLayout.isClickDrawerLayout = true;
                    hmOrderListFragment = new HmOrderListFragment(mFragmentsManager, new HmOrderListFragment.OnCloseClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(new ConstraintLayout(MainActivity.this));
                            mDrawerLayout.setScrimColor(0x99000000);
                            MainDrawerLayout.isClickDrawerLayout = false;
                        }
                    });
                    if (!isFinishing() && !isDestroyed()) {
                        mFragmentsManager.removeAllFragment();
                    }
                    mFragmentsManager.showFragment(hmOrderListFragment, "hmOrderList");

                    handleClick(mConsumptionDetailsLayout);
                    mDrawerLayout.setScrimColor(0x00000000);
                }
            }
        });

        mUnregisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayoutState.equals("opened")) {
                    handleClick(mUnregisterLayout);
                    UnregisterDialog unregisterDialog = new UnregisterDialog(MainActivity.this);
                    unregisterDialog.show();
                    unregisterDialog.setUnregisterDialogListener(new UnregisterDialog.UnregisterDialogListener() {
                        @Override
                        public void dialogConfirm() {
                            // Unregistering is allowed only with no balance loaded or a balance
                            // below 1: "0" proceeds, while "5" shows the refusal dialog. Either
                            // way, dismissing the confirmation dialog returns to the earlier
                            // panel.
                            if (mHmBalance == null || Integer.valueOf(mHmBalance) < 1) {
                                unregisterAdminAndCompany();
                            } else {
                                unregisterStates = 1;
                                IconDialog hmBalanceDialog = new IconDialog(MainActivity.this, "无法注销", "账户存在算力点余额，请使用云电脑消费清空后再来注销", getString(R.string.confirm), unregisterStates);
                                hmBalanceDialog.show();
                            }
                        }
                    });
                    unregisterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogDismissReturnPage();
                        }
                    });
                }

            }
        });

        mLogoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout confirmation calls setLogoutUI(false), which also tells the server.
                // However the dialog is dismissed, the earlier panel comes back.
                if (drawerLayoutState.equals("opened")) {
                    handleClick(mLogoutLayout);
                    CommonDialog dialog = new CommonDialog(MainActivity.this, getString(R.string.logout), getString(R.string.exit_prompt), getString(R.string.confirm), getString(R.string.cancel));
                    dialog.show();
                    dialog.setDialogListener(new CommonDialog.DialogListener() {
                        @Override
                        public void dialogConfirm() {
                            Toast.makeText(getApplication(), "已退出登录", Toast.LENGTH_SHORT).show();
                            setLogoutUI(false);
                        }

                        @Override
                        public void dialogCancel() {

                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogDismissReturnPage();
                        }
                    });
                }
            }
        });

        // The close icon resets the selection, marks the state closed at once instead of waiting
        // for the listener, clears the click flag and removes panels.
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(new ConstraintLayout(MainActivity.this));
                mDrawerLayout.setScrimColor(0x00000000);
                drawerLayoutState = "closed";
                MainDrawerLayout.isClickDrawerLayout = false;
                mDrawerLayout.closeDrawer(Gravity.START);
                if (!isFinishing() && !isDestroyed()) {
                    mFragmentsManager.removeAllFragment();
                }
            }
        });
    }

    /**
     * After a drawer dialog closes, the earlier panel is selected again and the scrim kept
     * transparent. With no panel open, the scrim goes back to the dark 0x99000000 and nothing
     * stays selected.
     */
    private void dialogDismissReturnPage() {
        MainDrawerLayout.isClickDrawerLayout = false;
        mDrawerLayout.setScrimColor(0x99000000);
        if (lastClickView == mAboutUsLayout) {
            handleClick(mAboutUsLayout);
            mDrawerLayout.setScrimColor(0x00000000);
        } else if (lastClickView == mConsumptionDetailsLayout) {
            handleClick(mConsumptionDetailsLayout);
            mDrawerLayout.setScrimColor(0x00000000);
        } else {
            handleClick(new ConstraintLayout(MainActivity.this));
        }
    }

    /**
     * Deselects every drawer item and selects the given view. Unregister and logout return before
     * lastClickView is updated, so their dialogs can fall back to the earlier panel. A placeholder
     * view becomes lastClickView and stands for "no panel".
     */
    private void handleClick(ConstraintLayout view) {
        MainDrawerLayout.isClickDrawerLayout = true;
        for (ConstraintLayout layout : userCenterAllLayout) {
            layout.setSelected(false);
            setChildrenSelected(layout, false);
        }
        view.setSelected(true);
        setChildrenSelected(view, true);
        if (view == mUnregisterLayout) {
            return;
        }
        if (view == mLogoutLayout) {
            return;
        }
        lastClickView = view;
    }

    /**
     * Colors only the first two children at each level and recurses into nested ConstraintLayouts:
     * blue text and tint when selected, white otherwise. getChildAt returns null past the last
     * child, and instanceof is false for null, so a layout with fewer children is handled.
     */
    private void setChildrenSelected(ConstraintLayout layout, boolean selected) {
        for (int i = 0; i < 2; i++) {
            View childView = layout.getChildAt(i);
            if (selected) {
                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(getColor(R.color.blue_3C));
                }
                if (childView instanceof ImageView) {
                    ((ImageView) childView).setColorFilter(getColor(R.color.blue));
                }
            } else {
                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(getColor(R.color.white));
                }
                if (childView instanceof ImageView) {
                    ((ImageView) childView).setColorFilter(getColor(R.color.white));
                }
            }

            if (childView instanceof ConstraintLayout) {
                setChildrenSelected((ConstraintLayout) childView, selected);
            }
        }
    }

    /**
     * The height is 10% of the screen height times factor; for example 2000 px × 0.1 × 2 gives 400
     * px for the expanded balance card.
     */
    private void setItemHeight(View view, float factor) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int itemHeight = (int) (metrics.heightPixels * 0.1 * factor);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * On success the account is shown as removed, the UI logs out (including the server logout
     * call) and three per-user preferences are dropped. A failure is only logged.
     */
    private void unregisterAdminAndCompany() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                unregisterStates = 0;
                IconDialog iconDialog = new IconDialog(MainActivity.this, "注销成功", "联想云电脑账户已注销", getString(R.string.confirm), unregisterStates);
                iconDialog.show();
                setLogoutUI(false);
                sharedPreferences.edit().remove("show_virtual_keyboard").apply();
                sharedPreferences.edit().remove("vibrator_open").apply();
                sharedPreferences.edit().remove("touch_mode").apply();
            }

            @Override
            public void onFailure(OkHttpException failure) {
                AppLogger.w(TAG, "unregister failure: " + failure.getEmsg());
            }
        };

        OkHttp3Controller.unregisterAdminAndCompany(MainActivity.this, responseCallback, RequestUtils.token);
    }

    /**
     * The user id goes into the bind intent. The return value decides whether logout and onDestroy
     * unbind later.
     */
    private void bindWebSocketService(int uid) {
        Intent bindIntent = new Intent(this, WebSocketService.class);
        bindIntent.putExtra("user_id", uid);
        isBindWebSocketService = bindService(bindIntent, mWebSocketConnection, BIND_AUTO_CREATE);
    }

    /**
     * isRefreshIcon is false on the login path and true from refresh and network recovery. Only
     * the login path binds the websocket and shows the new-user gift dialog. Both paths update the
     * name, id and verification label and run the verification check without launching.
     */
    private void getUserInfo(boolean isRefreshIcon) {
        ResponseCallback responseUserCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "authUserInfo onSuccess: ");
                userInfo = (UserInfo) responseObj;
                // Masks the user name down to its first two and last two characters, so "alice123"
                // becomes "al****23". The name must have at least two characters.
                mUserNameText.setText(userInfo.getUserName().substring(0, 2) + "****" + userInfo.getUserName().substring(userInfo.getUserName().length() - 2));
                mUserIdText.setText("ID:" + userInfo.getUserId());
                UtilsTool.setUserId(userInfo.getUserId());
                checkIdCardSwitch(userInfo.getIdcardVerified(), false, mSpecsId);
                if (!isRefreshIcon) {
                    bindWebSocketService(userInfo.getUserId());
                }

                if (userInfo.getIdcardVerified() == 1 && mIDCardAuthentication != null) {
                    setVerifiedSuccess();
                }

                // new user get gift
                if (userInfo.getNewUserGiftPack() == 0 && isFirstLogin) {
                    // The gift is offered automatically only on a first login whose gift has not
                    // been claimed.
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) throws JSONException {
                            AppLogger.d(TAG, "getGiftPackageType: onSuccess: ");
                            if (!isRefreshIcon) {
                                HmGiftPackageInfo giftPackageInfo = (HmGiftPackageInfo) responseObj;
                                hmGiftDialog = new HmGiftDialog(MainActivity.this, giftPackageInfo);
                                hmGiftDialog.setDialogListener(new HmGiftDialog.DialogListener() {
                                    @Override
                                    public void dialogConfirm() {
                                        ResponseCallback getGiftCallback = new ResponseCallback() {
                                            @Override
                                            public void onSuccess(Object responseObj) throws JSONException {
                                                AppLogger.d(TAG, "getGiftPackage onSuccess: " + responseObj.toString());
                                                Toast.makeText(MainActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                                                getHmBalance(false);
                                                if (userInfo != null) {
                                                    userInfo.setNewUserGiftPack(1);
                                                }
                                            }

                                            @Override
                                            public void onFailure(OkHttpException failuer) {
                                                AppLogger.d(TAG, "getGiftPackage onFailure: " + failuer.getEmsg());
                                                Toast.makeText(MainActivity.this, "领取失败，请重试", Toast.LENGTH_SHORT).show();
                                            }
                                        };

                                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                                        paramsMap.put("giftPackId", giftPackageInfo.giftPackId);
                                        HmOkHttp3Controller.getGiftPackage(MainActivity.this, getGiftCallback, paramsMap);
                                    }
                                });
                                if (hmGiftDialog != null && hmGiftDialog.isShowing() == false) {
                                    hmGiftDialog.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                            if (failuer.getEmsg().equals("解析失败")) {
                                Toast.makeText(MainActivity.this, "您已领取过此礼包", Toast.LENGTH_SHORT).show();
                            }

                            AppLogger.w(TAG, "getGiftPackageType: onFailure: " + failuer.getEmsg());
                        }
                    };

                    HmOkHttp3Controller.getGiftPackageType(MainActivity.this, callback);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.d(TAG, "authUserInfo onFailure: " + failuer.getEmsg());
            }
        };
        OkHttp3Controller.authUserInfo(MainActivity.this, responseUserCallback);
    }

    private void setVerifiedSuccess() {
        mIDCardAuthentication.setText(getString(R.string.certified));
        mAuthenticationSuccessIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces hmUsingInfoList with the server's list. With isLogon, an in-use tier that
     * hmConfigMap knows becomes the shown page and mCurrentUseSpaceId. Any entry matching mSpecsId
     * sets the switch to power-off while in use and to power-on otherwise. The balance fetch
     * follows with the same isLogon.
     */
    private void checkCurrentHmVmUsing(boolean isLogon) {
        HmOkHttp3Controller.checkHmUsing(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "checkCurrentVmUsing onSuccess: " + responseObj.toString());
                Gson gson = new GsonBuilder().serializeNulls().create();
                hmUsingInfoList = gson.fromJson(responseObj.toString(), new TypeToken<List<HmUsingInfo>>() {
                }.getType());
                for (HmUsingInfo info : hmUsingInfoList) {
                    AppLogger.d(TAG, "checkCurrentVmUsing: " + mSpecsId + info.specsId + info.using);
                    if (hmConfigMap.containsKey(info.specsId)) {
                        if (info.using && isLogon) {
                            // showing according to which configuration the user is using
                            setHomePage(hmConfigMap.get(info.specsId));
                            mCurrentUseSpaceId = info.specsId;
                        }
                    }

                    // setHomePage just above changed mSpecsId, so this check can match the entry
                    // that was just selected.
                    if (info.specsId == mSpecsId) {
                        if (info.using) {
                            mSwitchText.setText("关机");
                            mEnterCloudPCLayout.setVisibility(View.VISIBLE);
                        } else {
                            mSwitchText.setText("开机");
                            mEnterCloudPCLayout.setVisibility(View.GONE);
                        }
                    }
                }
                getHmBalance(isLogon);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "checkCurrentVmUsing onFailure: " + failuer.getEmsg());
            }
        });
    }

    /**
     * Delegates to checkCurrentHmVmUsing. Login passes true; refresh, network recovery and a
     * failed disconnect pass false.
     */
    private void doHmHttpsRequest(boolean isLogon) {
        checkCurrentHmVmUsing(isLogon);
    }

    /**
     * Sends two independent requests. The balance callback redraws the price line, hides the
     * loader and, on login, continues to getDefaultStartVm. The expiring-balance callback shows or
     * hides the due row.
     */
    private void getHmBalance(boolean isLogon) {
        ResponseCallback responseBalanceCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getBalance onSuccess: " + responseObj.toString());
                mHmBalance = responseObj.toString();
                mUserCenterBalance.setText(responseObj.toString());
                showCloudPCPrice(mCurrentConfig < hmConfigList.size() ? hmConfigList.get(mCurrentConfig).priceDetail : null);

                clearAnimation();
                if (isLogon) {
                    getDefaultStartVm(isLogon);
                }
            }

            @Override
            public void onFailure(OkHttpException failure) {
                AppLogger.w(TAG, "getBalance onFailure: " + failure.getEmsg());
                clearAnimation();
            }
        };
        HmOkHttp3Controller.getBalance(MainActivity.this, responseBalanceCallback);
        ResponseCallback responseDueBalanceCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getDueBalance onSuccess: " + responseObj.toString());
                // A literal "null" body means nothing is about to expire and hides the row.
                // Otherwise the card grows to 20% of the screen height.
                if (!responseObj.toString().equals("null")) {
                    mUserCenterDueBalanceLayout.setVisibility(View.VISIBLE);
                    setItemHeight(mHmUserBalanceCard, 2);
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    String endTime = jsonObject.getString("endTime");
                    String balance = jsonObject.getString("balance");
                    // Counts whole days between endTime and now, truncated. 3.5 days ahead gives 3
                    // and the "expires in N days" text. Less than one day shows the formatted
                    // expiry time. More than 7 days keeps whatever text the row already had.
                    int days = (int) (Math.abs(Long.parseLong(endTime) - System.currentTimeMillis()) / 24 / 60 / 60 / 1000);
                    if (days <= 7 && days >= 1) {
                        mUserCenterDueBalance.setText(balance + " " + getString(R.string.balance) + " " + days + getString(R.string.expires_in_days));
                    }
                    if (days < 1) {
                        mUserCenterDueBalance.setText(balance + " " + getString(R.string.balance) + " " + UtilsTool.formatExpireTime(getApplicationContext(), Long.parseLong(endTime)));
                    }

                    clearAnimation();
                } else {
                    mUserCenterDueBalanceLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "getDueBalance onFailure: " + failuer.getEmsg());
                clearAnimation();
            }
        };
        HmOkHttp3Controller.getDueBalance(MainActivity.this, responseDueBalanceCallback);
    }

    /**
     * Decodes the tier list and records the index of each new specsId. On the UI thread it names
     * both cards when at least two tiers exist and repaints the current index.
     */
    private void getHmConfigs() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getHmConfigs onSuccess: " + responseObj.toString());
                Gson gson = new GsonBuilder().serializeNulls().create();
                hmConfigList = gson.fromJson(responseObj.toString(), new TypeToken<List<HmConfig>>() {
                }.getType());
                AppLogger.d(TAG, "hmConfigList.size() " + hmConfigList.size());
                for (int i = 0; i < hmConfigList.size(); i++) {
                    if (!hmConfigMap.containsKey(hmConfigList.get(i).specsId)) {
                        hmConfigMap.put(hmConfigList.get(i).specsId, i);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Card names are set only when both tiers exist. With fewer, the cards
                        // keep their layout text.
                        if (hmConfigList.size() > 1) {
                            mHmCloudPCConfig1Name.setText(hmConfigList.get(0).displayName + hmConfigList.get(0).specsName);
                            mHmCloudPCConfig2Name.setText(hmConfigList.get(1).displayName + hmConfigList.get(1).specsName);
                        }
                        setHomePage(mCurrentConfig);
                    }
                });
                clearAnimation();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "getHmConfigs onFailure: " + failuer.getEmsg());
                clearAnimation();
            }
        };
        HmOkHttp3Controller.getHmConfigs(MainActivity.this, responseCallback);
    }

    /**
     * Logged in with a balance: the price line becomes the balance with a gold, clickable recharge
     * link, and the duration line shows how long the balance lasts at hmPrice per minute. Logged
     * in without a balance, neither line changes. Logged out: the icons hide and the price shows
     * hmPrice/100 with two decimals, so 7 gives 0.07.
     */
    private void showCloudPCPrice(Object priceDetail) {
        if (isLogin) {
            mCloudPCPriceIcon.setVisibility(View.VISIBLE);
            mCloudPCDurationUseIcon.setVisibility(View.VISIBLE);
            mCloudPCDurationUse.setVisibility(View.VISIBLE);
            if (mHmBalance != null && !mHmBalance.isEmpty()) {
                setPriceTextViewWidth(0.2);
                String link = "余额 " + mHmBalance + " 算力点, 去充值";
                SpannableString spannableString = new SpannableString(link);
                // The link covers the last three characters, "去充值" (recharge).
                int from = link.length() - 3;
                int to = link.length();
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mNetworkUtil.isShowNetworkErrorDialog(MainActivity.this)) {
                            return;
                        }
                        if (userInfo != null && (userInfo.getAdult() == null || userInfo.getAdult().equals("1"))) {
                            Intent intent = new Intent(MainActivity.this, HmRechargeActivity.class);
                            intent.putExtra("hmBalance", mHmBalance);
                            mLauncher.launch(intent);
                        } else {
                            new TipsDialog(MainActivity.this, "温馨提示", "根据《未成年人保护法》，未满18周岁的用户暂不支持使用", "知道了").show();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getColor(R.color.gold));
                    }
                }, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.gold)), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCloudPCPrice.setText(spannableString);
                mCloudPCPrice.setMovementMethod(LinkMovementMethod.getInstance());

                // No config (its request failed) gives no price type.
                List<LinkedTreeMap<String, Object>> priceList = priceDetail == null ? new ArrayList<>() : (List<LinkedTreeMap<String, Object>>) priceDetail;
                Optional<Integer> min = findMinNumericValue(priceList, "price");
                String priceType = "";
                // When an entry's rounded price equals the lowest price, the label becomes the
                // discount-period text if hmPrice is that lowest price and the standard-period
                // text otherwise. With no entries the label stays empty.
                for (LinkedTreeMap<String, Object> map : priceList) {
                    int round = (int) Math.round((Double) map.get("price"));
                    if (round == min.orElse(null).intValue()) {
                        if (min.orElse(null).intValue() == hmPrice) {
                            priceType = "（优惠时段）";
                        } else {
                            priceType = "（标准时段）";
                        }
                    }
                }

                // hours = balance / (price per minute * 60)
                if (mHmBalance == null || mHmBalance.equals("0") || hmPrice == 0) {
                    // A balance of "0" or a zero price goes straight to 0 minutes, which also
                    // avoids dividing by zero below.
                    mCloudPCDurationUse.setText("时长 0 分钟 " + priceType);
                } else if (Integer.valueOf(mHmBalance) / (hmPrice * 60) > 0) {
                    // Balance 500 with hmPrice 4: 240 per hour gives 2 hours, and the remainder 20
                    // divided by 4 gives 5, so the text reads "时长 2 小时 5 分钟". A remainder worth 0
                    // minutes prints the hours only.
                    int hour = Integer.valueOf(mHmBalance) / (hmPrice * 60);
                    double minute = new BigDecimal(Integer.valueOf(mHmBalance) % (hmPrice * 60)).divide(new BigDecimal(hmPrice),
                            2, RoundingMode.FLOOR).doubleValue();
                    if ((int) Math.floor(minute) == 0) {
                        mCloudPCDurationUse.setText("时长 " + hour + " 小时 " + priceType);
                    } else {
                        mCloudPCDurationUse.setText("时长 " + hour + " 小时 " + (int) Math.floor(minute) + " 分钟 " + priceType);
                    }
                } else {
                    // Under an hour, for example balance 100 with hmPrice 4 gives 25.00, floored
                    // to "时长 25 分钟".
                    double minute = new BigDecimal(mHmBalance).divide(new BigDecimal(hmPrice),
                            2, RoundingMode.FLOOR).doubleValue();
                    mCloudPCDurationUse.setText("时长 " + (int) Math.floor(minute) + " 分钟 " + priceType);
                }
            }
        } else {
            mCloudPCPriceIcon.setVisibility(View.GONE);
            mCloudPCDurationUseIcon.setVisibility(View.INVISIBLE);
            mCloudPCDurationUse.setVisibility(View.INVISIBLE);
            setPriceTextViewWidth(0.15);
            String htmlStringPrice = "每分钟仅需 <big><big>" + String.format("%.2f", (double)hmPrice / 100) + "</big></big> 元 ";
            mCloudPCPrice.setText(Html.fromHtml(htmlStringPrice, Html.FROM_HTML_MODE_COMPACT));
        }

    }

    /**
     * Keeps the entries whose value under key is numeric, converts each with intValue (dropping
     * any fraction) and returns the smallest. An empty list, or one with no numeric values, gives
     * an empty Optional.
     */
    public Optional<Integer> findMinNumericValue(List<LinkedTreeMap<String, Object>> list, String key) {
        return list.stream()
                .filter(map -> map.containsKey(key) && map.get(key) instanceof Number)
                .map(map -> ((Number) map.get(key)).intValue())
                .min((a, b) -> a.compareTo(b));
    }

    /**
     * Opens the running session for mSpecsId again with isResume true. With mSpecsId 0 nothing
     * happens.
     */
    private void resumeHmPlayer() {
        AppLogger.i(TAG, "resumeHmPlayer");
        if (mSpecsId != 0) {
            Intent intent = new Intent(this, HmPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("specsId", mSpecsId);
            intent.putExtra("isResume", true);
            intent.putExtra("hmBalance", mHmBalance);
            intent.putExtra("hmPrice", hmPrice);
            mLauncher.launch(intent);
        }
    }

    /**
     * Goes through the verification check with enterPlayActivity true. userInfo must be non-null,
     * and both callers check that before calling.
     */
    private void startHmPlayerActivity(int specsId) {
        AppLogger.i(TAG, "startHmPlayerActivity: ");
        checkIdCardSwitch(userInfo.getIdcardVerified(), true, specsId);
    }

    /**
     * Loads the default start cloud PC and starts or resumes it when enabled.
     */
    private void getDefaultStartVm(boolean isLogon) {
        HmOkHttp3Controller.getDefaultStartVm(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getDefaultStartVm: onSuccess: " + responseObj.toString());
                // org.json's getString turns a JSON null into "null", so these checks keep the
                // previous values when the server sends null.
                JSONObject responseJson = new JSONObject(responseObj.toString());

                if (!responseJson.getString("resourceType").equals("null")) {
                    defaultResourceType = responseJson.getInt("resourceType");
                }
                if (!responseJson.getString("resourceId").equals("null")) {
                    defaultResourceId = responseJson.getInt("resourceId");
                }
                defaultEnable = responseJson.getBoolean("enbale");

                mDefaultCheckBox.setChecked(defaultResourceType == HM_CLOUD_PC && defaultEnable && mSpecsId == defaultResourceId);
                // On login with nothing in use, the page switches to the default tier, which also
                // sets the mSpecsId that the launch below uses.
                if (mCurrentUseSpaceId == -1 && hmConfigMap.containsKey(defaultResourceId) && isLogon) {
                    setHomePage(hmConfigMap.get(defaultResourceId));
                }

                // The one-time auto start: DEFAULT_VM must still be 0, the default must be an
                // enabled HM_CLOUD_PC, and no other tier may be in use. If any usage entry is in
                // use, the session is resumed instead of started. DEFAULT_VM becomes -1 whichever
                // branch runs.
                if ((mCurrentUseSpaceId == -1 || mCurrentUseSpaceId == defaultResourceId) && defaultResourceType == HM_CLOUD_PC
                        && defaultEnable && GlobalConstants.DEFAULT_VM == 0) {

                    if (userInfo != null && (userInfo.getAdult() == null || userInfo.getAdult().equals("1"))) {
                        if (Integer.valueOf(mHmBalance) >= hmPrice) {
                            boolean isUsing = false;
                            for (HmUsingInfo info : hmUsingInfoList) {
                                if (info.using) {
                                    isUsing = true;
                                    break;
                                }
                            }
                            if (isUsing) {
                                resumeHmPlayer();
                            } else {
                                startHmPlayerActivity(mSpecsId);
                            }
                        } else {
                            showHmIconDialog();
                        }
                    } else {
                        new TipsDialog(MainActivity.this, "温馨提示", "根据《未成年人保护法》，未满18周岁的用户暂不支持使用", "知道了").show();
                    }
                    GlobalConstants.DEFAULT_VM = -1;
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "getDefaultStartVm: onFailure: " + failuer.getEmsg());
            }
        });
    }

    /**
     * The server returns the reward, or a literal "null" when there is none, so only a real reward
     * shows the custom toast and refreshes the balance.
     */
    private void signIn() {
        HmOkHttp3Controller.signInReward(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "signIn onSuccess: " + responseObj.toString());
                if (!responseObj.toString().equals("null")) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    HmGiftPackageInfo giftPackageInfo = gson.fromJson(responseObj.toString(), HmGiftPackageInfo.class);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View toastView = inflater.inflate(R.layout.toast_sign_gift, null);
                    TextView textView = toastView.findViewById(R.id.text_sign_gift);
                    ImageView imageView = toastView.findViewById(R.id.icon_sign_gift);

                    // 7 consecutive days picks the week icon, 25 the month icon, and any other
                    // count the day icon.
                    if (giftPackageInfo.consecutiveDays == 7) {
                        imageView.setImageResource(R.mipmap.icon_sign_gift_week);
                    } else if (giftPackageInfo.consecutiveDays == 25) {
                        imageView.setImageResource(R.mipmap.icon_sign_gift_month);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_sign_gift_day);
                    }

                    String toastText = " " + giftPackageInfo.name + giftPackageInfo.reward + " 算力点到账";
                    SpannableString spannableString = new SpannableString(toastText);
                    int startIndex = toastText.indexOf(String.valueOf(giftPackageInfo.reward));
                    int endIndex = startIndex + String.valueOf(giftPackageInfo.reward).length();
                    // The span starts at the first occurrence of the reward digits in the text and
                    // shows them at twice the text size in orange.
                    spannableString.setSpan(new AbsoluteSizeSpan((int) (textView.getTextSize() * 2)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA940")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);

                    Toast toast = new Toast(MainActivity.this);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    getHmBalance(false);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "signIn onFailure: " + failuer.getEmsg());
            }
        });
    }

    /**
     * Called on each successful login. The fields keep the current receivers so setLogoutUI and
     * onDestroy can unregister them. Both use LocalBroadcastManager, so only broadcasts from
     * inside this app reach them.
     */
    private void doRegisterReceiver() {
        AppLogger.i(TAG, "WebSocketMsgReceiver");
        socketMsgReceiver = new WebSocketMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lenovo.websocketcallback");
        LocalBroadcastManager.getInstance(this).registerReceiver(socketMsgReceiver, intentFilter);

        //add token refresh status code receiver
        errorTokenReceiver = new ErrorTokenReceiver();
        IntentFilter tokenIntentFilter = new IntentFilter("com.lenovo.ACTION_RESPONSE_STATUS_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(errorTokenReceiver, tokenIntentFilter);
    }

    /**
     * Dispatches pushed messages by optType: balance updates, payment callbacks, sign-in,
     * default-start changes, account deletion, end-of-use summaries, usage changes, verification
     * and forced logout. Unknown types are ignored, and malformed JSON is logged.
     */
    private class WebSocketMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lenovo.websocketcallback")) {
                String websocketMsg = intent.getStringExtra("message");
                AppLogger.d(TAG, "websocket message: " + websocketMsg);
                try {
                    JSONObject msgJson = new JSONObject(websocketMsg);
                    String optType = msgJson.getString("optType");
                    AppLogger.i(TAG, "WebSocketMsgReceiver: optType: " + optType);
                    switch (optType) {
                        case "va_balance":
                        case "103":
                        case "va_recharge_limit":
                            // Uses the balance inside walletExtendsData when it is present, which
                            // saves a request; without it the balance is fetched.
                            if (msgJson.has("walletExtendsData")) {
                                String walletExtendsData = msgJson.getString("walletExtendsData");
                                if (walletExtendsData != null && !walletExtendsData.isEmpty()) {
                                    JSONObject walletDataJson = new JSONObject(walletExtendsData);
                                    mHmBalance = walletDataJson.getString("balance");
                                    showCloudPCPrice(mCurrentConfig < hmConfigList.size() ? hmConfigList.get(mCurrentConfig).priceDetail : null);
                                }
                            } else {
                                getHmBalance(false);
                            }
                            break;
                        case "payment_callback":
                            // The order list is refreshed only while its fragment is resumed; the
                            // balance is refetched in every case.
                            if (hmOrderListFragment != null && hmOrderListFragment.isResumed()) {
                                hmOrderListFragment.refreshOrderList();
                            }
                            getHmBalance(false);
                            break;
                        // 104 runs the daily sign-in and reports USER_LOGIN_CROSS_DAY_NOTIFY.
                        case "104":
                            signIn();
                            Map<String, Object> datas = new HashMap();
                            datas.put("eventCode", ReportEvent.USER_LOGIN_CROSS_DAY_NOTIFY);
                            ReportEvent.reportEvent(MainActivity.this, datas);
                            break;
                        // 105 reloads the default-start setting without a page switch. The auto
                        // start inside still runs if DEFAULT_VM is 0.
                        case "105":
                            getDefaultStartVm(false);
                            break;
                        // Account deletion logs out with the server logout call.
                        case "user_delete":
                            Toast.makeText(MainActivity.this, "当前账号已被注销, 返回登录界面", Toast.LENGTH_SHORT).show();
                            setLogoutUI(false);
                            break;
                        // 102 runs the usage check again and shows the end-of-use summary, taking
                        // the new balance from data.
                        case "102":
                            checkCurrentHmVmUsing(false);
                            if (msgJson.has("data")) {
                                String data = msgJson.getString("data");
                                if (data != null && !data.isEmpty()) {
                                    JSONObject dataJson = new JSONObject(data);
                                    int seconds = dataJson.getInt("seconds");
                                    String consumeAmount = dataJson.getString("consumeAmount");
                                    String balance = dataJson.getString("balance");
                                    new HmEndUseDialog(MainActivity.this, seconds, consumeAmount, balance).show();
                                    mHmBalance = dataJson.getString("balance");
                                    showCloudPCPrice(mCurrentConfig < hmConfigList.size() ? hmConfigList.get(mCurrentConfig).priceDetail : null);
                                } else {
                                    AppLogger.w(TAG, "data is null");
                                }
                            } else {
                                AppLogger.w(TAG, "intent don`t has data");
                            }
                            break;
                        case "107":
                            //check which cloud computer is using
                            checkCurrentHmVmUsing(false);
                            break;
                        case "106":
                            //user id card verified success
                            if (userInfo != null) {
                                userInfo.setIdcardVerified(1);
                                setVerifiedSuccess();
                            }
                            break;
                        // 108 logs out without the server logout call (setLogoutUI(true)) and
                        // shows the other-device dialog. isShowLoginErrorDialog blocks a second
                        // dialog until the first is dismissed.
                        case "108":
                            sharedPreferences.edit().putBoolean("isLogin", false).apply();
                            isLogin = false;
                            UtilsTool.setIsLogin(isLogin);
                            setLogoutUI(true);
                            loginErrorDialog = new TipsDialog(MainActivity.this, "登录异常", "当前账户已在其他设备登录", "确定");
                            loginErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    isShowLoginErrorDialog = true;
                                }
                            });
                            try {
                                if (MainActivity.this != null
                                        && !MainActivity.this.isFinishing()
                                        && !MainActivity.this.isDestroyed()
                                        && loginErrorDialog != null && !isShowLoginErrorDialog) {
                                    loginErrorDialog.show();
                                }
                            } catch (Exception e) {
                                setLogoutUI(true);
                                e.printStackTrace();
                                AppLogger.e(TAG, "loginErrorDialog.show throw exception: ", e);
                            }
                            loginErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isShowLoginErrorDialog = false;
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    AppLogger.e(TAG, "websocket message error", e);
                }
            }
        }
    }

    /**
     * Status 100001 only shows a retry toast. Any other status, including -1 when the extra is
     * missing, logs out and opens DialogActivity with that status.
     */
    private class ErrorTokenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lenovo.ACTION_RESPONSE_STATUS_ERROR")) {
                int status = intent.getIntExtra("status", -1);
                AppLogger.d(TAG, "error token status: " + status);
                if (status != 100001) {
                    setLogoutUI(false);
                    Intent dialogIntent = new Intent(MainActivity.this, DialogActivity.class);
                    dialogIntent.putExtra("status", status);
                    startActivity(dialogIntent);
                } else {
                    Toast.makeText(context, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Clears login state in order. The server logout, sent only when isOtherLogin is false,
     * receives sessionId before it is cleared at the end. isLogin becomes false before
     * showCloudPCPrice so the logged-out price is drawn.
     */
    private void setLogoutUI(boolean isOtherLogin) {
        AppLogger.i(TAG, "setLogoutUI: isOtherLogin: " + isOtherLogin);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Shows the loader briefly, about 50 ms, as visual feedback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
            }
        }, 50);

        if (!isOtherLogin) {
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) throws JSONException {
                    AppLogger.d(TAG, "logout onSuccess: ");
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    AppLogger.w(TAG, "logout onFailure: " + failuer.getEmsg());
                }
            };
            HmOkHttp3Controller.logout(MainActivity.this, callback, RequestUtils.sessionId);
        }

        LenovoIDApi.setLogout(MainActivity.this);
        sharedPreferences.edit().remove("isLogin").apply();

        isLogin = false;
        userInfo = null;
        UtilsTool.setIsLogin(isLogin);
        isTransformToken = false;
        mDefaultCheckBox.setChecked(false);
        MainDrawerLayout.isClickDrawerLayout = false;
        mHmUserBalanceCard.setVisibility(View.GONE);
        mCloudPCDurationUse.setVisibility(View.INVISIBLE);
        mCloudPCDurationUseIcon.setVisibility(View.VISIBLE);
        showCloudPCPrice(mCurrentConfig < hmConfigList.size() ? hmConfigList.get(mCurrentConfig).priceDetail : null);
        mEnterCloudPCLayout.setVisibility(View.GONE);
        mDrawerLayout.closeDrawer(Gravity.START);
        mUnregisterLayout.setVisibility(View.GONE);
        mConsumptionDetailsLayout.setVisibility(View.GONE);
        mLogoutLayout.setVisibility(View.GONE);
        mAboutUsLayout.setVisibility(View.VISIBLE);
        mUserNameText.setText(getString(R.string.personal_center));
        mIDCardAuthentication.setText(getString(R.string.login_now));
        mAuthenticationSuccessIcon.setVisibility(View.GONE);
        mSwitchText.setText(getString(R.string.power_on));
        mUserIdText.setText(getString(R.string.lenovo_cloud_pc));
        hmConfigMap.clear();
        mCurrentUseSpaceId = -1;
        mHmBalance = "";
        mUserCenterBalance.setText("");
        mUserCenterDueBalance.setText("");
        // DEFAULT_VM 0 arms the automatic start again for the next login.
        GlobalConstants.DEFAULT_VM = 0;

        // A placeholder view deselects every drawer item and becomes lastClickView, so no panel
        // comes back.
        handleClick(new ConstraintLayout(MainActivity.this));
        // unbind WebSocketService
        if (isBindWebSocketService && mWebSocketConnection != null) {
            unbindService(mWebSocketConnection);
            isBindWebSocketService = false;
        }
        // stop token refresh
        if (handler != null && refreshTokenRunnable != null) {
            // Stops the 20-minute refresh loop so no refresh runs without a logged-in user.
            handler.removeCallbacks(refreshTokenRunnable);
            refreshTokenRunnable = null;
        }

        if (!isFinishing() && !isDestroyed()) {
            mFragmentsManager.removeAllFragment();
        }
        if(socketMsgReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketMsgReceiver);
            socketMsgReceiver = null;
        }
        if(errorTokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(errorTokenReceiver);
            errorTokenReceiver = null;
        }
        RequestUtils.token = "";
        RequestUtils.sessionId = "";
    }

    /**
     * Every 1200000 ms (20 minutes) it refreshes the token with the user id and posts itself
     * again. setLogoutUI and onDestroy remove it. Each login creates a new runnable in the field.
     */
    private void startRefreshToken() {
        AppLogger.i(TAG, "start refresh token");
        refreshTokenRunnable = new Runnable() {
            @Override
            public void run() {
                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) throws JSONException {
                        AppLogger.d(TAG, "refresh token success");
                        JSONObject responseJson = new JSONObject(responseObj.toString());
                        RequestUtils.token = responseJson.getString("token");
                    }

                    @Override
                    public void onFailure(OkHttpException failure) {
                        AppLogger.w(TAG,"refreshToken failed: " + failure.getEmsg() + "code:" +failure.getEcode());

                    }
                };
                // Without the user info (its request failed) the refresh waits for the next round.
                if (userInfo != null) {
                    OkHttp3Controller.refreshToken(MainActivity.this, callback, userInfo.getUserId());
                }
                handler.postDelayed(this, 1200000L);
                AppLogger.d(TAG, "handler postDelayed refresh token runnable");
            }
        };
        handler.postDelayed(refreshTokenRunnable, 1200000L);
    }

    /**
     * Removes what the activity set up: the network listener, the static login flags, pending
     * handler work, RequestUtils.timeDiff, the receivers and both service bindings. It shuts down
     * the shared HTTP client last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.i(TAG, "onDestroy");
        mNetworkUtil.unregisterNetworkListener();
        isLogin = false;
        userInfo = null;
        UtilsTool.setIsLogin(isLogin);
        isTransformToken = false;
        MainDrawerLayout.isClickDrawerLayout = false;
        if (handler != null) {
            if(refreshTokenRunnable != null) {
                handler.removeCallbacks(refreshTokenRunnable);
                refreshTokenRunnable = null;
            }
            if(animationRunnable != null) {
                handler.removeCallbacks(animationRunnable);
                animationRunnable = null;
            }
            handler = null;
        }
        RequestUtils.timeDiff = 0;
        hmConfigMap.clear();
        mUserCenterBalance.setText("");
        mUserCenterDueBalance.setText("");

        if(socketMsgReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketMsgReceiver);
            socketMsgReceiver = null;
        }
        if(errorTokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(errorTokenReceiver);
            errorTokenReceiver = null;
        }
        if(downLoadBroadcast != null) {
            unregisterReceiver(downLoadBroadcast);
            downLoadBroadcast = null;
        }
        if (isBindWebSocketService && mWebSocketConnection != null) {
            unbindService(mWebSocketConnection);
            isBindWebSocketService = false;
        }
        if (isBindDownloadService && downloadConnection != null) {
            unbindService(downloadConnection);
            isBindDownloadService = false;
        }
        CommonHttpClient.shutdownNow();
    }

    /**
     * Coming back from the player or recharge screen hides any loader that is still running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.d(TAG, "onResume: ");
        clearAnimation();
    }

    /**
     * The null check covers network callbacks that arrive before initView has found the views.
     */
    private void clearAnimation() {
        if(mLoadingIcon == null) {
            return;
        }

        mLoadingIcon.clearAnimation();
        if(animationRunnable != null) {
            handler.removeCallbacks(animationRunnable);
            animationRunnable = null;
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        AppLogger.d(TAG, "onPause: ");
        super.onPause();
    }

    /**
     * register apk download broadcast receiver
     */
    private void registerDownloadBroadcast() {
        // Listens for the system DownloadManager broadcasts with an ordinary receiver rather than
        // the local manager, matching the unregisterReceiver call in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadBroadcast = new DownLoadBroadcast();
        registerReceiver(downLoadBroadcast, intentFilter);
    }

    /**
     * When a download completes, the package at the "apk_name" path is installed if it parses and
     * carries this app's package name. A click on the download notification only shows the
     * downloading toast.
     */
    private class DownLoadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.d(TAG, "downLoadBroadcast onReceive: intent.getAction(): " + intent.getAction());
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    //Download complete callback for listening downloads
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sharedPreferences.getString("apk_name", "hybrid_android.apk"));
                    // Null when the file is missing or cannot be parsed, and nothing is installed
                    // then.
                    PackageInfo archiveInfo = file.exists()
                            ? context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0)
                            : null;
                    if (archiveInfo != null && "com.lenovo.hybridworkspace".equals(archiveInfo.packageName)) {
                        //install apk
                        Uri apkUri = FileProvider.getUriForFile(context, "com.lenovo.hybridworkspace.fileprovider", file);
                        Intent intentUpdate = new Intent();
                        intentUpdate.setAction(Intent.ACTION_VIEW);
                        intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentUpdate.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentUpdate.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        context.startActivity(intentUpdate);
                    }
                    break;
                case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                    //Callback for clicks on the download notification
                    Toast.makeText(MainActivity.this, getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Returning true consumes the event, so other views receive no scroll while the order list
     * fragment is attached. isAdded also covers a fragment object that is still referenced after
     * removal.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        //While the order list is shown, forward generic motion events (mouse wheel) to it
        if (hmOrderListFragment != null && hmOrderListFragment.isAdded()) {
            hmOrderListFragment.dispatchMouseWheelEvent(event);
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }
}
