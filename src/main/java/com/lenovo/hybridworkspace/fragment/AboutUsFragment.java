/*
 * The about page of a drawer menu. On view creation it looks up its rows in the host activity,
 * shows the installed version name, and wires each row to an action: an upgrade dialog that hands
 * a download URL to the given download service, agreement pages opened through the fragments
 * manager, a contact dialog that leads to log upload, and a close action. A download broadcast
 * receiver is registered when the view is created and released in onDestroy, and it returns the
 * upgrade row to its clickable state when a download completes. Log upload runs in stages:
 * compression on a worker thread, a staggered request on the main looper that returns a put URL, a
 * PUT of the file, and a success notice to the server. The static flag
 * OkHttp3Controller.isNeedUpdate decides what the version row shows and whether tapping it offers
 * an upgrade.
 */
package com.lenovo.hybridworkspace.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.dialog.CommonDialog;
import com.lenovo.hybridworkspace.dialog.QRCodeDialog;
import com.lenovo.hybridworkspace.dialog.TipsDialog;
import com.lenovo.hybridworkspace.dialog.UploadLogDialog;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.service.DownloadService;
import com.lenovo.hybridworkspace.ui.MainDrawerLayout;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.DeviceUtils;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.SplitZipCompressor;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment {
    private static final String TAG = "AboutUsFragment";

    private ConstraintLayout mCurrentVersion;
    private ConstraintLayout mSoftAgreement;
    private ConstraintLayout mOpenSource;
    private ConstraintLayout mPrivacyStatement;
    private ConstraintLayout mContactUs;
    private ConstraintLayout mLicence;
    private ConstraintLayout mTitle;
    /**
     * Kept only to pass on to the agreement pages this fragment opens.
     */
    private final DrawerLayout drawerLayout;
    /**
     * Called when the title is tapped, after this page has been removed from the fragments
     * manager.
     */
    private final OnCloseClickListener mListener;
    private ImageView updateImg;
    private TextView updateText;
    private ImageView downloadingIcon;
    private TextView currentVersion;
    private ImageView cloudPcImg;
    private TextView cloudPcText;
    /**
     * Set only by the connection callbacks below, and cleared on disconnect or in onDestroy.
     */
    private DownloadService.DownloadBinder binder;
    /**
     * Used to swap in agreement pages, and to remove this page under the tag "aboutUs".
     */
    FragmentsManager fragmentsManager;
    /**
     * Non-null from registerBroadcast until onDestroy. The null check there makes sure the
     * receiver is unregistered only once.
     */
    private BroadcastReceiver downLoadBroadcast;
    /**
     * Loaded once in onViewCreated and reused for the spinner, including when it is restarted
     * after a configuration change.
     */
    Animation animation;
    /**
     * Receives the upgrade download URL when the user confirms the upgrade dialog.
     */
    private final DownloadService service;
    SharedPreferences sharedPreferences;
    /**
     * Gates unbinding in onDestroy. It is reset to false when the service disconnects.
     */
    private boolean isBindService = false;
    /**
     * A main-looper handler for the staggered log uploads. It is null before onViewCreated and
     * after onDestroyView, and uploadZipLogFile checks for that.
     */
    private Handler mHandler;
    /** Used by the log upload's answers, which may arrive after the page has gone. */
    private Context mAppContext;

    /** The fragment manager recreates the page with this constructor, without the caller's parts. */
    public AboutUsFragment() {
        this(null, null, null, null);
    }

    /**
     * All four collaborators are kept exactly as given, and the click handlers below use them
     * directly.
     */
    public AboutUsFragment(FragmentsManager fragmentsManager, DrawerLayout drawerLayout, DownloadService service, OnCloseClickListener listener) {
        this.drawerLayout = drawerLayout;
        this.mListener = listener;
        this.fragmentsManager = fragmentsManager;
        this.service = service;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the dark layout and paints its root with the dark theme colour. The rows inside
        // it are looked up later, in onViewCreated.
        View view = inflater.inflate(R.layout.dark_fragment_about_us, container, false);
        view.setBackgroundColor(this.getActivity().getColor(R.color.dark_theme));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered before the rows are wired, so a completed download updates
        // the version row while this page is shown.
        registerBroadcast();
        MainDrawerLayout.isClickDrawerLayout = true;
        sharedPreferences = GlobalConstants.getPreferences(getActivity());
        mAppContext = getActivity().getApplicationContext();
        // Rows are looked up through the activity, not through the view argument. Each id
        // therefore resolves to the first match anywhere in the activity's hierarchy.
        mCurrentVersion = getActivity().findViewById(R.id.layout_current_version);
        mSoftAgreement = getActivity().findViewById(R.id.layout_soft_agreement);
        mOpenSource = getActivity().findViewById(R.id.layout_open_source);
        mPrivacyStatement = getActivity().findViewById(R.id.layout_privacy_statement);
        mContactUs = getActivity().findViewById(R.id.layout_contact_us);
        mLicence = getActivity().findViewById(R.id.layout_business_license);
        mTitle = getActivity().findViewById(R.id.about_us_title);
        updateImg = getActivity().findViewById(R.id.img_about_us_update);
        updateText = getActivity().findViewById(R.id.text_update);
        downloadingIcon = getActivity().findViewById(R.id.icon_downloading);
        currentVersion = getActivity().findViewById(R.id.current_version);
        cloudPcImg = getActivity().findViewById(R.id.img_cloud);
        cloudPcText = getActivity().findViewById(R.id.text_cloud);

        cloudPcImg.setImageResource(R.mipmap.img_cloud_pc);
        cloudPcText.setText(getString(R.string.lenovo_cloud_pc));
        // A linear interpolator makes the rotation spin at a constant speed, instead of easing in
        // and out on each turn.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        mHandler = new Handler(Looper.getMainLooper());
        //get current version
        try {
            // Shows the installed package's versionName. If the lookup fails, the text keeps its
            // layout default and only a log line is written.
            currentVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "getPackageManager throw exception: ", e);
        }

        mCurrentVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is true, tapping offers the upgrade dialog. When it is false,
                // tapping shows a centred custom toast and nothing else.
                if (OkHttp3Controller.isNeedUpdate) {
                    CommonDialog dialog = new CommonDialog(getActivity(), getString(R.string.version_upgrade),
                            getString(R.string.upgrading_restart_vm), getString(R.string.upgrade_now), getString(R.string.not_upgrade));
                    dialog.show();
                    dialog.setDialogListener(new CommonDialog.DialogListener() {
                        @Override
                        public void dialogConfirm() {
                            // getCurrentNetwork shows its own error dialog when offline, so
                            // nothing further happens here in that case.
                            if(getCurrentNetwork()){
                                // Appends /api/version/package/download to the gateway base and
                                // adds fileTypeNumber=12 as a query parameter through OkHttp's
                                // HttpUrl builder, which encodes the query.
                                String requestUrl = HttpUrl.parse(GlobalConstants.GATEWAY_URL + "/api/version/package/download")
                                        .newBuilder().addQueryParameter("fileTypeNumber", String.valueOf(12))
                                        .toString();
                                service.downloadApk(requestUrl);
                                // The spinner starts, the label switches to in-progress, and the
                                // row becomes unclickable so a second download cannot be started.
                                // DownLoadBroadcast makes the row clickable again when the
                                // download completes.
                                downloadingIcon.setVisibility(View.VISIBLE);
                                downloadingIcon.startAnimation(animation);
                                updateText.setText("正在升级");
                                updateText.setTextColor(getContext().getColor(R.color.gray_8C));
                                mCurrentVersion.setClickable(false);
                            }
                        }

                        @Override
                        public void dialogCancel() {

                        }
                    });
                } else {
                    // The no-update message uses a custom toast layout, centred on the screen.
                    LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    View layout = inflater.inflate(R.layout.toast_no_update, null);
                    Toast toast = new Toast(getActivity());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        mSoftAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each agreement row opens an AgreementFragment with a title, a document path and
                // a tag. The same tag is passed to replaceFragment, so each page is registered
                // under its own name.
                AgreementFragment agreementFragment = new AgreementFragment(drawerLayout, fragmentsManager, getString(R.string.soft_agree),
                        "pdf/soft_agree.pdf", "softAgree",service);

                fragmentsManager.replaceFragment(agreementFragment, "softAgree");
            }
        });

        mOpenSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementFragment agreementFragment = new AgreementFragment(drawerLayout, fragmentsManager, getString(R.string.open_source),
                        "pdf/open_source.pdf", "openSource",service);
                fragmentsManager.replaceFragment(agreementFragment, "openSource");
            }
        });

        mPrivacyStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementFragment agreementFragment = new AgreementFragment(drawerLayout, fragmentsManager, getString(R.string.privacy_state),
                        "pdf/privacy_state.pdf", "privacyState",service);
                fragmentsManager.replaceFragment(agreementFragment, "privacyState");
            }
        });

        mContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact dialog's upload callback opens a second dialog, which reports the
                // chosen log file's name and size.
                QRCodeDialog qrCodeDialog = new QRCodeDialog(getActivity(), fragmentsManager);
                qrCodeDialog.show();
                qrCodeDialog.setDialogListener(new QRCodeDialog.DialogListener() {
                    @Override
                    public void uploadLogFile() {
                        UploadLogDialog uploadLogDialog = new UploadLogDialog(getActivity());
                        uploadLogDialog.show();
                        uploadLogDialog.setDialogListener(new UploadLogDialog.DialogListener() {
                            @Override
                            public void dialogConfirm(String fileName, Long fileSize) {
                                // Both arguments to compressTxtFile resolve to the same file under
                                // filesDir/release_logs. The file list it returns is what gets
                                // uploaded.
                                final String path = "release_logs/" + fileName;
                                //upload release_log fileName to the cloud
                                new Thread(() -> {
                                    List<File> txtFileList = SplitZipCompressor.compressTxtFile(new File(getActivity().getFilesDir(), "release_logs/" + fileName).getPath(),
                                            new File(getActivity().getFilesDir(), path).getPath());
                                    // A null list means nothing is uploaded and the user sees no
                                    // message. For a list of three files, indices 0, 1 and 2 are
                                    // passed, and only index 2 gets isShowToast true, so the user
                                    // sees one result toast, the one for the last part.
                                    if (txtFileList != null) {
                                        for (int i = 0; i < txtFileList.size(); i++) {
                                            uploadZipLogFile(txtFileList.get(i), i == txtFileList.size() - 1, i);
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                });
            }
        });

        mLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other agreement rows, this one passes a web address rather than a
                // document path, under the tag "licence".
                AgreementFragment agreementFragment = new AgreementFragment(drawerLayout, fragmentsManager, "增值业务许可",
                        "https://dtaas-web-public-uat.cloudpc.example:1443/public/licence", "licence",service);
                fragmentsManager.replaceFragment(agreementFragment, "licence");
            }
        });

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is removed by its tag before the listener is told. The listener
                // receives the fragment's root view, not the tapped title.
                fragmentsManager.removeFragment("aboutUs");
                mListener.onClick(view);
            }
        });

        // Only the no-update state is set here; when an update exists, the row keeps its layout
        // defaults. onHiddenChanged covers both states when the page is shown again.
        if (OkHttp3Controller.isNeedUpdate == false) {
            updateImg.setVisibility(View.GONE);
            updateText.setTextColor(getContext().getColor(R.color.gray_8C));
            updateText.setText(getString(R.string.latest_version));
        }
    }

    private void registerBroadcast() {
        // The filter accepts both DownloadManager actions. The receiver handles completion and
        // notification clicks differently.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        //registerBroadCast for download(status change)
        downLoadBroadcast = new DownLoadBroadcast();
        // The receiver is registered on the activity, so it outlives this view and is released
        // only in onDestroy.
        getActivity().registerReceiver(downLoadBroadcast, intentFilter);
    }

    /**
     * Returns true when an active network is connected or connecting. Otherwise it shows a tips
     * dialog as a side effect and returns false, so callers need no error handling of their own.
     */
    public boolean getCurrentNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            return true;//true for connecting
        }
        new TipsDialog(getActivity(),"网络异常",
                getString(R.string.network_error_text),
                getString(R.string.confirm)).show();
        return false;
    }


    //广播接受者
    private class DownLoadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            AppLogger.d(TAG, "onReceive: intent.getAction(): " + intent.getAction());
            // Completion stops the spinner, relabels the row as upgrade now in blue, and makes the
            // row clickable again, undoing what dialogConfirm set.
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    downloadingIcon.clearAnimation();
                    downloadingIcon.setVisibility(View.GONE);
                    updateText.setText(getActivity().getString(R.string.upgrade_now));
                    updateText.setTextColor(getActivity().getColor(R.color.blue));
                    mCurrentVersion.setClickable(true);
                    break;
                // A tap on the system download notification only shows a downloading toast.
                case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                    Toast.makeText(getActivity(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * isShowToast controls whether this part reports its result to the user. partIndex sets how
     * long the upload waits before starting.
     */
    private void uploadZipLogFile(File zipFile, boolean isShowToast, int partIndex) {
        // The runnable first asks the server for an upload slot through logUpload. The success
        // answer carries putUrl and file. The zip is then PUT to putUrl, and on HTTP 200,
        // notifyUploadSuccess reports the returned file value.
        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                ResponseCallback responseCallback = new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) throws JSONException {
                        AppLogger.d(TAG, "uploadLogFile onSuccess: " + responseObj.toString());
                        // The response text is parsed once per field. If either field is missing,
                        // a JSONException is thrown out of onSuccess.
                        final String putUrl = new JSONObject(responseObj.toString()).getString("putUrl");
                        final String file = new JSONObject(responseObj.toString()).getString("file");
                        HmOkHttp3Controller.logPut(mAppContext, putUrl, zipFile, new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                AppLogger.e(TAG, "logPut onFailure: ", e);
                                if (isShowToast) {
                                    // This is an OkHttp Callback, which may run off the main
                                    // thread, so its toast is posted to the main looper. The
                                    // ResponseCallback paths in this file show their toasts
                                    // directly.
                                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mAppContext, "LOG上传失败", Toast.LENGTH_SHORT).show());
                                }
                                // The local part file is deleted after a failed PUT, a failed slot
                                // request, or a 200 answer. On any other status code it stays on
                                // disk.
                                if (zipFile.exists()) {
                                    zipFile.delete();
                                }
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                AppLogger.d(TAG, "logPut onResponse: " + response.toString());
                                if (response.code() == 200) {
                                    notifyUploadSuccess(file, isShowToast);
                                    if (zipFile.exists()) {
                                        zipFile.delete();
                                    }
                                }
                                // Closing the response releases its connection. This runs for
                                // every status code, not only 200.
                                response.close();
                            }
                        });
                    }

                    @Override
                    public void onFailure(OkHttpException failuerException) {
                        AppLogger.d(TAG, "uploadLogFile onFailure: " + failuerException.getEmsg());
                        if (isShowToast) {
                            Toast.makeText(mAppContext, "LOG上传失败", Toast.LENGTH_SHORT).show();
                        }
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    }
                };

                // The metadata sent with the slot request: source, user id, OS version, time in
                // milliseconds, and the part's name and byte length. includeFile marks that a file
                // follows.
                Map<String, Object> params = new HashMap<>();
                params.put("source", "WORKSPACE");
                params.put("rfid", UtilsTool.getUserId());
                params.put("os", "Android " + DeviceUtils.getAndroidVersion());
                params.put("logDetail", "Android Log");
                params.put("logTime", System.currentTimeMillis());
                params.put("includeFile", true);
                params.put("fileName", zipFile.getName());
                params.put("fileSize", zipFile.length());

                HmOkHttp3Controller.logUpload(getActivity(), params, responseCallback);
            }
        };

        // Each part is posted to the main looper with a stagger of 500 ms. For example, part 0
        // starts at once and part 3 starts after 1500 ms. Only the upload request is delayed; the
        // compression has already finished on the worker thread, by which time onDestroyView may
        // have dropped the handler, and with it the parts not yet sent.
        Handler handler = mHandler;
        if (handler != null) {
            handler.postDelayed(uploadRunnable, partIndex * 500);
        }
    }

    /**
     * Tells the server the PUT finished for the given file value. As with the upload itself, only
     * the last part shows a toast, success or failure.
     */
    private void notifyUploadSuccess(String file, boolean isShowToast) {
        HmOkHttp3Controller.logUploadSuccess(mAppContext, file, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "notifyUploadSuccess onSuccess: " + responseObj.toString());
                if (isShowToast) {
                    Toast.makeText(mAppContext, "LOG上传成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                AppLogger.w(TAG, "notifyUploadSuccess onFailure: " + failuerException.getEmsg());
                if (isShowToast) {
                    Toast.makeText(mAppContext, "LOG上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page is shown again, the row is refreshed from the static flag in both
        // states. The update state here uses a white label, while the label after a finished
        // download is blue.
        if (hidden == false) {
            if (OkHttp3Controller.isNeedUpdate == false) {
                updateImg.setVisibility(View.GONE);
                updateText.setTextColor(getContext().getColor(R.color.gray_8C));
                updateText.setText(getString(R.string.latest_version));
            } else {
                updateImg.setVisibility(View.VISIBLE);
                updateText.setTextColor(getContext().getColor(R.color.white));
                updateText.setText(getString(R.string.upgrade_now));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing all callbacks cancels any parts still waiting in their stagger. Setting the
        // handler to null makes uploadZipLogFile skip parts that arrive later.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy: ");
        // Unregistering pairs with registerBroadcast. Nulling the field afterwards keeps a
        // repeated call from unregistering twice.
        if (downLoadBroadcast != null) {
            getActivity().unregisterReceiver(downLoadBroadcast);
            downLoadBroadcast = null;
        }
        // Unbinding happens only while the flag is set. Both the flag and the binder are cleared
        // so the page does not keep the connection.
        if (isBindService) {
            getActivity().unbindService(connection);
            isBindService = false;
            binder = null;
        }
    }

    /**
     * Casts the bound IBinder to the download service's binder. On disconnect it clears the flag,
     * so onDestroy does not try to unbind.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.d(TAG, "onServiceConnected");
            binder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.e(TAG, new Throwable("download service on disconnected"));
            isBindService = false;
            binder = null;
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The spinner is restarted from its first frame only if it is showing, reusing the same
        // Animation object.
        if (downloadingIcon.getVisibility() == View.VISIBLE){
            downloadingIcon.clearAnimation();
            downloadingIcon.startAnimation(animation);
        }
    }

    /**
     * Supplied by the host, which is told through it that the page was closed from its title bar.
     */
    public interface OnCloseClickListener {
        public void onClick(View view);
    }
}
