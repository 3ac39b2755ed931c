/*
 * Downloads a PDF from the URL in the launching intent and shows its pages as a vertical scrolling
 * list, with a progress bar during download and a page-number label. Download callbacks are posted
 * to the main looper. On success a PdfPageAdapter is built over the file, and only when it reports
 * its first page rendered is the list given its layout manager, adapter, spacing and scroll
 * listener. Scrolling recomputes which page fills most of the list. While resumed, two
 * local-broadcast receivers can close the screen, and onDestroy cancels the download and closes
 * the adapter.
 */
package com.lenovo.hybridworkspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.adapter.PdfPageAdapter;
import com.lenovo.hybridworkspace.ui.FlexibleSpacingItemDecoration;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.PdfDownloader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfActivity extends AppCompatActivity {

    private static final String TAG = "PdfActivity";
    /**
     * Intent extra key for the PDF URL; start() fills it and onCreate reads it.
     */
    public static final String EXTRA_PDF_URL = "EXTRA_PDF_URL";

    private RecyclerView recyclerViewPdf;
    private PdfPageAdapter pdfPageAdapter;
    private ProgressBar progressBar;
    private PdfDownloader pdfDownloader;
    /**
     * Bound to the main looper so download callbacks, which may arrive off the UI thread, touch
     * views only on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView tvPageIndicator;
    /**
     * Stays null until setupRecyclerView runs, and updatePageIndicator checks it so scroll events
     * before then do nothing.
     */
    private LinearLayoutManager layoutManager;

    private WebSocketMsgReceiver socketMsgReceiver;
    private ErrorTokenReceiver errorTokenReceiver;

    private ConstraintLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.dark_theme); // 先设置窗口背景
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_theme));

        setContentView(R.layout.activity_pdf);

        recyclerViewPdf = findViewById(R.id.recycler_view_pdf);
        tvPageIndicator = findViewById(R.id.tv_page_indicator);
        progressBar = findViewById(R.id.progress_bar);
        titleLayout = findViewById(R.id.layout_title);
        // 1. 获取传递过来的 URL
        final String pdfUrl = getIntent().getStringExtra(EXTRA_PDF_URL);

        // A missing or empty URL closes the screen before any listener or download is set up, so
        // pdfDownloader stays null and onDestroy skips it.
        if (pdfUrl == null || pdfUrl.isEmpty()) {
            showToast("PDF URL is empty");
            finish();
            return;
        }
        // Tapping the title bar only finishes the screen, as the on-screen way back.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 2. 开始下载
        pdfDownloader = new PdfDownloader();
        pdfDownloader.setOnDownloadListener(new PdfDownloader.OnDownloadListener() {
            @Override
            public void onProgress(final int progress) {
                // Each progress tick makes the bar visible again before setting its value.
                mainHandler.post(() -> {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                });
            }

            @Override
            public void onSuccess(final File pdfFile) {
                mainHandler.post(() -> {
                    // Once the screen is gone no document is opened: nothing would close it.
                    if (isDestroyed()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    try {
                        // The adapter gets the file and this listener, but the list is not given
                        // the adapter here; that happens in setupRecyclerView after the first page
                        // renders, so the list stays hidden until a page is ready.
                        pdfPageAdapter = new PdfPageAdapter(PdfActivity.this, pdfFile, new PdfPageAdapter.OnFirstPageRenderedListener() {
                            @Override
                            public void onFirstPageRendered() {
                                progressBar.setVisibility(View.GONE);
                                recyclerViewPdf.setVisibility(View.VISIBLE);
                                try {
                                    setupRecyclerView(pdfFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // A render error is shown and closes the screen; onDestroy then
                                // closes the adapter that was already created.
                                progressBar.setVisibility(View.GONE);
                                showToast("加载失败: " + error);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        // If constructing the adapter throws, pdfPageAdapter stays null, the error
                        // is logged and the screen ends.
                        AppLogger.e(TAG, "创建PDF适配器失败", e);
                        showToast("无法打开PDF文件");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                mainHandler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    AppLogger.e(TAG, "pdf onFailure: " + error);
                    // A failure whose text equals the cancellation message is only logged, while
                    // any other message is also shown; either way the screen closes.
                    if (!error.equals("取消下载")){
                        showToast(error);
                    }
                    finish();

                });
            }
        });
        // Starts the download; every outcome comes back through the listener set above.
        pdfDownloader.downloadPdf(this,pdfUrl);
    }

    /**
     * Called from the first-page callback: attaches a vertical layout manager, the adapter if one
     * exists, 10-unit spacing between pages and a scroll listener, then shows the starting page
     * number at once.
     */
    private void setupRecyclerView(File file) throws IOException {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPdf.setLayoutManager(layoutManager);

        if (pdfPageAdapter != null) {
            recyclerViewPdf.setAdapter(pdfPageAdapter);
        }
        FlexibleSpacingItemDecoration decoration = new FlexibleSpacingItemDecoration(10, false, LinearLayoutManager.VERTICAL);
        recyclerViewPdf.addItemDecoration(decoration);
        // 添加滚动监听
        recyclerViewPdf.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updating on every scroll delta keeps the label current while the user drags.
                updatePageIndicator();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 在滚动停止时更新页码
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePageIndicator();
                }
            }
        });
        // Keeps up to five off-screen page views bound, so scrolling back a short way does not
        // rebind them.
        recyclerViewPdf.setItemViewCacheSize(5);
        // Tells the list that its own size does not depend on adapter contents, so item changes
        // need not relayout the list itself.
        recyclerViewPdf.setHasFixedSize(true);
        updatePageIndicator();
    }

    /**
     * Chooses the page number from the visible range. With one page visible it wins outright;
     * otherwise the first visible page wins if more than half of it is on screen, else the last if
     * more than half of it is. If neither passes, for example first at 0.4 and last at 0.3 with a
     * middle page between them, the label keeps its earlier text.
     */
    private void updatePageIndicator() {
        if (layoutManager == null || pdfPageAdapter == null || pdfPageAdapter.getItemCount() == 0) {
            return;
        }

        // 获取当前可见的第一个和最后一个item位置
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // 如果只有一页可见，直接更新页码
        if (firstVisibleItemPosition == lastVisibleItemPosition) {
            updatePageNumber(firstVisibleItemPosition);
            return;
        }

        // 如果有两页可见，判断哪一页占比更大
        float firstPageVisibleRatio = 0f;
        float lastPageVisibleRatio = 0f;

        // 计算第一页可见区域占比
        View firstVisibleView = recyclerViewPdf.findViewHolderForAdapterPosition(firstVisibleItemPosition) != null
                ? recyclerViewPdf.findViewHolderForAdapterPosition(firstVisibleItemPosition).itemView : null;
        // A position with no view holder keeps a ratio of 0, so it cannot win.
        if (firstVisibleView != null) {
            firstPageVisibleRatio = calculateVisibleRatio(firstVisibleView);
        }

        // 计算最后一页可见区域占比
        View lastVisibleView = recyclerViewPdf.findViewHolderForAdapterPosition(lastVisibleItemPosition) != null
                ? recyclerViewPdf.findViewHolderForAdapterPosition(lastVisibleItemPosition).itemView : null;
        if (lastVisibleView != null) {
            lastPageVisibleRatio = calculateVisibleRatio(lastVisibleView);
        }

        // 判断哪一页占比大，显示哪一页的页码
        if (firstPageVisibleRatio > 0.5f) {
            updatePageNumber(firstVisibleItemPosition);
        } else if (lastPageVisibleRatio > 0.5f) {
            updatePageNumber(lastVisibleItemPosition);
        }
    }

    /**
     * Returns the fraction of the view's height that lies inside the list, both measured in screen
     * coordinates. Example: list top 100 and height 1000, so bottom 1100; page top 800 and height
     * 600, so bottom 1400; the visible span 800 to 1100 is 300, giving 300/600 = 0.5, which is not
     * above the 0.5 threshold. A zero-height view returns 0 so there is no division by zero.
     */
    private float calculateVisibleRatio(View view) {
        if (view == null || view.getHeight() == 0) {
            return 0f;
        }

        // The list's bounds on screen, as the page's below.
        int[] listLocation = new int[2];
        recyclerViewPdf.getLocationOnScreen(listLocation);
        int recyclerViewTop = listLocation[1];
        int recyclerViewBottom = recyclerViewTop + recyclerViewPdf.getHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewTop = location[1];
        int viewBottom = viewTop + view.getHeight();

        // 计算可见区域
        int visibleTop = Math.max(viewTop, recyclerViewTop);
        int visibleBottom = Math.min(viewBottom, recyclerViewBottom);

        // No overlap: the page lies wholly above or below the list.
        if (visibleTop >= visibleBottom) {
            return 0f;
        }

        int visibleHeight = visibleBottom - visibleTop;
        return (float) visibleHeight / view.getHeight();
    }

    private void updatePageNumber(int position) {
        int totalItemCount = pdfPageAdapter.getItemCount();
        // Positions are zero-based, so position 0 of 12 pages shows 第 1 / 12 页.
        tvPageIndicator.setText(String.format("第 %d / %d 页", position + 1, totalItemCount));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running download and closes the adapter, which onSuccess creates only while
        // the activity is not yet destroyed.
        super.onDestroy();
        if (pdfDownloader != null) {
            pdfDownloader.cancelDownload();
        }
        if (pdfPageAdapter != null) {
            pdfPageAdapter.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 在返回前，额外调用取消下载，确保资源释放
        if (pdfDownloader != null) {
            // Cancelling here as well stops the download as soon as back is pressed, not only when
            // onDestroy runs.
            pdfDownloader.cancelDownload();
        }
    }

    /**
     * Launcher that puts the URL under EXTRA_PDF_URL for onCreate to read.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra(EXTRA_PDF_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered on resume and removed on pause, so broadcasts close the screen
        // only while it is in the foreground.
        doRegisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    /**
     * Each field is nulled after unregistering, so a second call skips that receiver.
     */
    private void unregisterReceivers() {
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
     * Parses the message extra as JSON and finishes when optType is "108"; other types are ignored
     * and a JSON error is only logged.
     */
    private class WebSocketMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            JSONObject messageJson = null;
            try {
                messageJson = new JSONObject(message);
                String optType = messageJson.getString("optType");
                switch (optType) {
                    case "108":
                        finish();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                AppLogger.e(TAG,"websocket message error", e);
            }
        }
    }

    private void doRegisterReceiver() {
        AppLogger.d(TAG, "doRegisterReceiver");

        socketMsgReceiver = new WebSocketMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lenovo.websocketcallback");
        LocalBroadcastManager.getInstance(this).registerReceiver(socketMsgReceiver, intentFilter);

        errorTokenReceiver = new ErrorTokenReceiver();
        IntentFilter errorTokenFilter = new IntentFilter("com.lenovo.ACTION_RESPONSE_STATUS_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(errorTokenReceiver, errorTokenFilter);

    }

    /**
     * Finishes on any status except 100001, including the -1 used when the status extra is
     * missing.
     */
    private class ErrorTokenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lenovo.ACTION_RESPONSE_STATUS_ERROR")) {
                int status = intent.getIntExtra("status", -1);

                switch (status) {
                    case 100001:
                        break;
                    default:
                        finish();
                        break;
                }
            }
        }
    }
}
