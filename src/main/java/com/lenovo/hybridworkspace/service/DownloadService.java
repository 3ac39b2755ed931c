/*
 * Bound service that downloads an APK through the system DownloadManager and then opens the
 * package installer on it. A client binds, gets the instance through DownloadBinder, sets the
 * listener and flags, and calls downloadApk. That call enqueues a signed request or resumes the
 * stored downloadId, and registers a completion receiver and a content observer on the downloads
 * provider. Provider changes schedule a one-second poll on a single-thread executor; the poll
 * reads bytes and status and posts them to downLoadHandler, which gives the listener a 0–1 ratio.
 * Completion leads to installApk, and UNBIND_SERVICE goes through the same listener as a sentinel
 * progress value that ends the session.
 */
package com.lenovo.hybridworkspace.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.activity.MainActivity;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.FileNameUtils;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载APK的service，基于DownloadManager实现APK的下载
 */
public class DownloadService extends Service {
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final int HANDLE_DOWNLOAD = 1;
    /**
     * Sent as the progress argument to tell the listener the session is over; real progress is
     * bytes over total, so 2 lies outside its normal range.
     */
    public static final float UNBIND_SERVICE = 2;
    private static final String TAG = "DownloadService";
    private DownloadManager downloadManager;
    private DownloadBinder binder;
    private DownloadChangeObserver downloadObserver;
    private File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private String downloadUrl;
    /**
     * Base name handed to FileNameUtils.getUniqueFileName; installApk also falls back to this same
     * name when none was saved.
     */
    private String originalName = "hybrid_android.apk";
    private SharedPreferences sharedPreferences;
    /**
     * Name chosen for the current download; a failed download is re-enqueued under it, and it is
     * persisted under "apk_name" for installApk.
     */
    private String uniqueApkName = "";
    /**
     * Static, so one listener is shared by every instance of the service, and
     * setOnProgressListener overwrites it.
     */
    public static OnProgressListener onProgressListener;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 0 means nothing has been enqueued; a nonzero id makes downloadApk query and resume instead
     * of enqueueing anew.
     */
    private long downloadId;//下载任务ID，用于恢复之前中断的下载
    private Activity activity;
    private BroadcastReceiver downLoadBroadcast;
    private boolean isShowDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        sharedPreferences = GlobalConstants.getPreferences(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.d(TAG, "onBind");
        // Only the URL from the binding intent is kept here; the download starts when the client
        // calls downloadApk.
        downloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        return binder;
    }

    public void downloadApk(String url) {
        AppLogger.d(TAG, "start download apk");
        // Cleared at each start, so onDestroy removes this download only if the flag is set again
        // later.
        MainActivity.isCancelDownload = false;
        // A repeated call, e.g. a retry, first drops what the previous call registered and started.
        close();
        unregisterBroadcast();
        unregisterContentObserver();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Creating the observer also creates a new scheduled executor, replacing the one close()
        // just shut down, so this must follow close().
        downloadObserver = new DownloadChangeObserver();
        registerBroadcast();
        registerContentObserver();
        // A nonzero id left from an earlier call on this instance is checked first;
        // restartDownload decides whether to install, re-enqueue or leave it running.
        if (downloadId != 0) {
            restartDownload(downloadId, url);
        } else {
            // The sign header is computed from this same timestamp string, so both headers carry
            // one value. When RequestUtils.timeDiff is 0 the value comes from
            // RequestUtils.getTimeStamp(); otherwise timeDiff is added to the local clock.
            String currentTime;
            if (RequestUtils.timeDiff == 0) {
                currentTime = RequestUtils.getTimeStamp();
            } else {
                currentTime = String.valueOf(System.currentTimeMillis() + RequestUtils.timeDiff);
            }
            // The same name is used as the download destination and saved to preferences below.
            uniqueApkName = FileNameUtils.getUniqueFileName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), originalName);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.addRequestHeader("app-key", GlobalConstants.APP_KEY);
            request.addRequestHeader("timestamp", currentTime);
            request.addRequestHeader("sign", RequestUtils.getSignDownload(currentTime));
            // Each request carries a new random tracing id.
            request.addRequestHeader("X-Tracing-Id", UUID.randomUUID().toString());
            request.setTitle(getString(R.string.download_lenovo));
            request.setDescription(getString(R.string.downloading));
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uniqueApkName);
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();

            // enqueue returns at once with the id that the poll and the completion receiver both
            // match on.
            downloadId = downloadManager.enqueue(request);
            AppLogger.d(TAG, "downloadId: " + downloadId + ", url: " + url);
            // Saved so that installApk, which reads the name from preferences, opens the file this
            // request writes.
            sharedPreferences.edit().putString("apk_name", uniqueApkName).apply();
        }
    }

    /**
     * Looks up the earlier download by id. A successful one is installed at once; a failed one is
     * enqueued again under the same file name with fresh headers. Any other status (pending,
     * running, paused) is left to continue under the observer. If the id has no row, nothing
     * happens and the id is kept.
     */
    private void restartDownload(long downloadId, String url) {
        AppLogger.d(TAG, "restartDownload: downloadId: " + downloadId);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (columnIndex != -1) {
                int downloadStatus = cursor.getInt(columnIndex);
                AppLogger.d(TAG, "restartDownload: " + downloadStatus);
                switch (downloadStatus) {
                    case DownloadManager.STATUS_SUCCESSFUL -> installApk(getApplicationContext());
                    case DownloadManager.STATUS_FAILED -> {
                        String currentTime;
                        if (RequestUtils.timeDiff == 0) {
                            currentTime = RequestUtils.getTimeStamp();
                        } else {
                            currentTime = String.valueOf(System.currentTimeMillis() + RequestUtils.timeDiff);
                        }
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.addRequestHeader("app-key", GlobalConstants.APP_KEY);
                        request.addRequestHeader("timestamp", currentTime);
                        request.addRequestHeader("sign", RequestUtils.getSignDownload(currentTime));
                        request.addRequestHeader("X-Tracing-Id", UUID.randomUUID().toString());
                        request.setTitle(getString(R.string.download_lenovo));
                        request.setDescription(getString(R.string.downloading));
                        request.setAllowedOverRoaming(false);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        request.setMimeType("application/vnd.android.package-archive");
                        // uniqueApkName still holds the name chosen for the first attempt, so the
                        // retry targets the same file name.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uniqueApkName);
                        request.setVisibleInDownloadsUi(true);
                        request.allowScanningByMediaScanner();

                        long id = downloadManager.enqueue(request);
                        // 记录新任务ID，使进度查询与下载完成广播能匹配到新任务
                        this.downloadId = id;
                        AppLogger.d(TAG, "restart downloadId: " + id + ", url: " + url);
                        sharedPreferences.edit().putString("apk_name", uniqueApkName).apply();
                    }
                }
            } else {
                AppLogger.e(TAG, "下载状态列不存在", new Throwable("下载状态列不存在"));
            }
        }
        cursor.close();
    }

    /**
     * Receives completion and notification-click broadcasts for DownloadManager downloads;
     * DownLoadBroadcast filters them by id.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadBroadcast = new DownLoadBroadcast();
        registerReceiver(downLoadBroadcast, intentFilter);
    }

    /**
     * Nulling the field makes a repeated call do nothing; both downloadApk and onDestroy call
     * this.
     */
    private void unregisterBroadcast() {
        if (downLoadBroadcast != null) {
            unregisterReceiver(downLoadBroadcast);
            downLoadBroadcast = null;
        }
    }

    private void registerContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Stops progress polling and drops any queued progress messages, so the listener gets no stale
     * update after completion or a restart.
     */
    private void close() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        if (downLoadHandler != null) {
            downLoadHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateProgress() {
        // Runs on the executor thread; the result is posted to the handler, so onProgress runs on
        // the handler's thread.
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        AppLogger.d(TAG, "updateProgress: bytesAndStatus[0]: " + bytesAndStatus[0] + ", bytesAndStatus[1]: " + bytesAndStatus[1] + ", bytesAndStatus[2]: " + bytesAndStatus[2]);
        // arg1 carries the bytes so far, arg2 the total, and the status is the message object.
        downLoadHandler.sendMessage(downLoadHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * Bound to the looper of the thread that constructs the service; this handler also delivers
     * the observer's onChange calls.
     */
    public Handler downLoadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (onProgressListener != null && HANDLE_DOWNLOAD == msg.what) {
                // Skips the -1 placeholders and a zero or unknown total. For example, 5,000,000 of
                // 20,000,000 bytes gives 0.25.
                if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    onProgressListener.onProgress((float) (msg.arg1) / (msg.arg2), isShowDialog);
                }
            }
        }
    };

    /**
     * 通过query查询下载状态，包括已下载数据大小，总大小，下载状态
     *
     * @param downloadId
     * @return 0-已下载数据大小，1-总大小，2-下载状态
     */
    private int[] getBytesAndStatus(long downloadId) {
        // The defaults stay when the id has no row; the handler then ignores the message because
        // bytes and total are -1.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 当前正在运行的Activity对象
     *
     * @param activity
     */
    public void setTargetActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passed through unchanged to every onProgress call.
     */
    public void setIsShowDialog(boolean isShow) {
        isShowDialog = isShow;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * 安装APK
     */
    public void installApk(Context context) {
        // The name comes from preferences rather than the field, so an instance that didn't start
        // the download can still install it; the default matches originalName.
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sharedPreferences.getString("apk_name", "hybrid_android.apk"));
        AppLogger.d(TAG, "installApk: " + apkFile.getName());
        if (apkFile.exists()) {
            // A content URI from the app's FileProvider authority, plus the read grant, lets the
            // installer open the file.
            Uri apkUri = FileProvider.getUriForFile(context, "com.lenovo.hybridworkspace.fileprovider", apkFile);
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        }
        // Ends the session whether or not the file was found.
        if (onProgressListener != null) {
            onProgressListener.onProgress(UNBIND_SERVICE, isShowDialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        close();
        AppLogger.d(TAG, "download service onDestroy");
        // The download is removed only when the client set MainActivity.isCancelDownload;
        // otherwise DownloadManager keeps it after the service ends.
        if (MainActivity.isCancelDownload && downloadId != 0) {
            downloadManager.remove(downloadId);
        }
        unregisterBroadcast();
        unregisterContentObserver();
    }

    /**
     * 处理下载结果的广播接收器
     */
    private class DownLoadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the broadcast carries no id.
            long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            AppLogger.d(TAG, "onReceive: intent.getAction(): " + intent.getAction());
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                    // Broadcasts for other downloads are ignored.
                    if (downloadId == extraDownloadId && extraDownloadId != -1) {
                        if (downloadManager != null) {
                            // DownloadManager returns null here unless the download succeeded,
                            // which is what separates the two branches.
                            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                            // Polling stops in both branches.
                            close();
                            if (uri != null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                                AppLogger.d(TAG, "download apk success, apk.path: " + uri.getPath());
                                installApk(context);
                            } else {
                                if (onProgressListener != null) {
                                    onProgressListener.onProgress(UNBIND_SERVICE, isShowDialog);
                                }
                                // Resetting the id makes the next downloadApk start a new request
                                // instead of querying this one.
                                downloadId = 0;
                            }
                        }
                    }
                }
                case DownloadManager.ACTION_NOTIFICATION_CLICKED -> Toast.makeText(getApplicationContext(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // Passing the handler makes onChange run on the handler's thread.
            super(downLoadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            try {
                // Each provider change schedules another one-second poll that starts at once.
                // After close() has shut the executor down, scheduling throws, and the exception
                // is only logged.
                scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
            } catch (Exception e) {
                AppLogger.d(TAG, "onChange: Exception: " + e.getMessage());
            }
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * 通知界面更新下载进度
     */
    public interface OnProgressListener {
        /**
         * Receives either a 0–1 ratio from the handler or UNBIND_SERVICE from installApk and from
         * the failed-completion path.
         */
        void onProgress(float progressTotal, boolean isShowDialog);
    }
}
