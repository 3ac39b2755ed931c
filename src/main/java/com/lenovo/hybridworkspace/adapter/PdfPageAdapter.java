/*
 * Opens the file on a single background thread and fills pageBitmaps with one null slot per page.
 * It then renders page 0, reports success or failure to the listener on the main thread, and
 * pre-renders pages 1 and 2. A bound row shows its cached bitmap, or shows a spinner and queues a
 * render. A finished render posts notifyItemChanged so the row is bound again. All renderer access
 * runs on the one executor thread, so page opens never overlap. close() queues the release behind
 * any pending renders.
 */
package com.lenovo.hybridworkspace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.utils.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Renders PDF pages into bitmaps on one background thread and posts UI work to the main thread.
 * A rendered bitmap is kept until its row is recycled or close(), which also releases the renderer
 * and the file descriptor.
 */
public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PdfPageViewHolder> {

    private static final String TAG = "PdfPageAdapter";

    private final Context context;
    private final File pdfFile;
    private final List<Bitmap> pageBitmaps;
    private PdfRenderer pdfRenderer;
    private ParcelFileDescriptor parcelFileDescriptor;
    /**
     * Written on the render thread during init. getItemCount does not expose it until
     * isInitialized is true.
     */
    private int totalPages = 0;
    private final AtomicBoolean isClosed = new AtomicBoolean(false);
    /**
     * Set only after the list has one slot per page, so item counts and on-demand loads never
     * index past the list.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);

    // 单线程执行器，用于后台渲染
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    // 用于在主线程更新UI
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnFirstPageRenderedListener {
        void onFirstPageRendered();
        void onError(String errorMessage);
    }

    private final OnFirstPageRenderedListener firstPageRenderedListener;

    public PdfPageAdapter(Context context, File pdfFile,
                          OnFirstPageRenderedListener firstPageRenderedListener) {
        this.context = context;
        this.pdfFile = pdfFile;
        this.firstPageRenderedListener = firstPageRenderedListener;
        this.pageBitmaps = new ArrayList<>();

        // Returns at once. The adapter reports zero items until the background init finishes.
        initializePdfRenderer();
    }

    private void initializePdfRenderer() {
        executorService.execute(() -> {
            try {
                parcelFileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                if (parcelFileDescriptor == null) {
                    throw new IOException("无法打开文件描述符");
                }

                pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                totalPages = pdfRenderer.getPageCount();

                AppLogger.d(TAG, "PDF渲染器初始化成功，总页数: " + totalPages);

                // 初始化列表
                for (int i = 0; i < totalPages; i++) {
                    // A null slot means "not rendered". The list size equals the page count until
                    // closeInternal clears it.
                    pageBitmaps.add(null);
                }

                // Set before page 0 renders, so on-demand requests from binding are accepted while
                // the first pages are still rendering.
                isInitialized.set(true);

                // 优先加载第一页
                if (totalPages > 0) {
                    // Failure on page 0 is treated as failure of the whole document. The throw
                    // below sends control to the catch block, which releases everything and
                    // reports onError.
                    boolean firstPageSuccess = renderPageSafely(0);
                    if (firstPageSuccess) {
                        mainHandler.post(() -> {
                            if (firstPageRenderedListener != null && !isClosed.get()) {
                                firstPageRenderedListener.onFirstPageRendered();
                            }
                        });
                    } else {
                        throw new IOException("第一页渲染失败");
                    }
                }

                // 预加载前几页
                if (totalPages > 1) {
                    // At most pages 1 and 2 are pre-rendered. A 2-page file renders only page 1.
                    // The loop stops early if close() runs meanwhile.
                    for (int i = 1; i < Math.min(totalPages, 3) && !isClosed.get(); i++) {
                        renderPageSafely(i);
                    }
                }

            } catch (Exception e) {
                AppLogger.e(TAG, "PDF初始化失败", e);
                // Runs on the render thread before onError is posted, so the listener sees an
                // adapter whose resources are already released.
                closeInternal();
                mainHandler.post(() -> {
                    if (firstPageRenderedListener != null && !isClosed.get()) {
                        firstPageRenderedListener.onError("PDF初始化失败: " + e.getMessage());
                    }
                });
            }
        });
    }

    // 安全的页面渲染方法
    private boolean renderPageSafely(int position) {
        // The list is empty once a failed start has released everything.
        if (isClosed.get() || position < 0 || position >= pageBitmaps.size()) {
            return false;
        }

        // Repeated requests for the same page, such as two queued on-demand loads, render it only
        // once.
        if (pageBitmaps.get(position) != null) {
            return true; // 已经渲染过
        }

        PdfRenderer.Page page = null;
        try {
            // PdfRenderer allows one open page at a time. The single executor plus the close in
            // finally keeps that true.
            page = pdfRenderer.openPage(position);

            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // 检查页面尺寸是否有效
            if (pageWidth <= 0 || pageHeight <= 0) {
                AppLogger.w(TAG, "无效的页面尺寸: " + pageWidth + "x" + pageHeight);
                return false;
            }

            // Fits the page to the screen width. For example, a 612x792 page on a 1080 px screen
            // gives scale ≈ 1.765 and a 1080x1397 bitmap.
            float scale = (float) screenWidth / pageWidth;
            int renderWidth = (int) (pageWidth * scale);
            int renderHeight = (int) (pageHeight * scale);

            // 限制最大渲染尺寸，避免OOM
            if (renderWidth > 4096 || renderHeight > 4096) {
                // The scale is recomputed from the longer side so neither edge exceeds 4096. For
                // example, 612x792 on a 3200 px screen would give about 3200x4141, so it is
                // rescaled to about 3165x4096.
                scale = 4096f / Math.max(pageWidth, pageHeight);
                renderWidth = (int) (pageWidth * scale);
                renderHeight = (int) (pageHeight * scale);
            }

            AppLogger.d(TAG, String.format("渲染页面 %d: 原始尺寸 %dx%d, 缩放后 %dx%d",
                    position, pageWidth, pageHeight, renderWidth, renderHeight));

            // ARGB_8888 uses 4 bytes per pixel, so 1080x1397 takes about 6 MB.
            Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            // A null clip renders the whole page through the matrix into the bitmap.
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageBitmaps.set(position, bitmap);

            AppLogger.d(TAG, "页面渲染成功: " + position);
            return true;

        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "渲染参数错误 - 页面 " + position + ": " + e.getMessage());
            return false;
        } catch (OutOfMemoryError e) {
            AppLogger.e(TAG, "内存不足渲染页面 " + position + ": " + e.getMessage());
            return false;
        } catch (Exception e) {
            AppLogger.e(TAG, "渲染页面 " + position + " 失败: " + e.getMessage());
            return false;
        } finally {
            // Also runs on the early return for invalid sizes, so the page never stays open and
            // blocks the next openPage.
            if (page != null) {
                try {
                    page.close();
                } catch (Exception e) {
                    AppLogger.e(TAG, "关闭页面失败: " + position, e);
                }
            }
        }
    }

    // 按需加载页面
    public void loadPageOnDemand(int position) {
        // Requests before init, after close, or out of range are dropped. The row keeps showing
        // its spinner.
        if (isClosed.get() || !isInitialized.get() || position < 0 || position >= totalPages) {
            return;
        }

        // 如果已经加载，直接返回
        if (pageBitmaps.get(position) != null) {
            return;
        }

        executorService.execute(() -> {
            if (renderPageSafely(position)) {
                mainHandler.post(() -> {
                    if (!isClosed.get()) {
                        // The rebind finds the bitmap in its slot and calls showPage.
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public PdfPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pdf_page, parent, false);
        return new PdfPageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PdfPageViewHolder holder, int position) {
        // After close, rows show neither spinner nor image.
        if (isClosed.get()) {
            holder.showErrorState();
            return;
        }

        // After closeInternal clears the list, every position falls here.
        if (position >= pageBitmaps.size()) {
            holder.showLoadingState();
            return;
        }

        Bitmap bitmap = pageBitmaps.get(position);

        // closeInternal recycles bitmaps, so a recycled one is treated as not rendered.
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.showPage(bitmap);
        } else {
            holder.showLoadingState();
            // 请求加载这一页
            loadPageOnDemand(position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull PdfPageViewHolder holder) {
        // A page that leaves the screen and the row cache is rendered again when it comes back.
        int position = holder.getBindingAdapterPosition();
        // A holder without an adapter position reports -1, which this range check skips.
        if (position >= 0 && position < pageBitmaps.size()) {
            pageBitmaps.set(position, null);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before init, so the list shows nothing until page slots exist.
        return isInitialized.get() ? totalPages : 0;
    }

    public static class PdfPageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ProgressBar progressBar;

        public PdfPageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_page);
            progressBar = itemView.findViewById(R.id.item_progress_bar);
        }

        void showPage(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        void showLoadingState() {
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the row's space while the page loads.
            imageView.setVisibility(View.INVISIBLE);
        }

        void showErrorState() {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stays 0 until init has read the page count.
     */
    public int getTotalPages() {
        return totalPages;
    }

    public boolean isClosed() {
        return isClosed.get();
    }

    public void close() {
        // getAndSet makes close idempotent. Only the first call queues the release.
        if (isClosed.getAndSet(true)) {
            return;
        }

        AppLogger.d(TAG, "开始关闭PDF适配器");

        // 先停止所有任务
        if (executorService != null && !executorService.isShutdown()) {
            // Queued renders stop at their isClosed check. Resources are released on the render
            // thread after the page that is rendering now, so no page is open then.
            executorService.execute(this::closeInternal);
            // Called after closeInternal is queued, so the release still runs. loadPageOnDemand
            // returns on isClosed before it would submit to the stopped executor.
            executorService.shutdown();
        }
    }

    /**
     * This runs on the render thread and can run twice: once after an init failure and once after
     * close(). Fields are nulled after a successful close so the second pass skips them. Removing
     * handler callbacks drops pending notify and listener posts.
     */
    private void closeInternal() {
        // 清理Bitmap
        for (int i = 0; i < pageBitmaps.size(); i++) {
            Bitmap bitmap = pageBitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                pageBitmaps.set(i, null);
            }
        }
        pageBitmaps.clear();

        // 关闭PdfRenderer
        if (pdfRenderer != null) {
            try {
                pdfRenderer.close();
                // Cleared only after a successful close, so a second pass does not close it again.
                pdfRenderer = null;
                AppLogger.d(TAG, "PDF渲染器已关闭");
            } catch (Exception e) {
                AppLogger.e(TAG, "关闭PDF渲染器失败", e);
            }
        }

        // 关闭文件描述符
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
                parcelFileDescriptor = null;
                AppLogger.d(TAG, "文件描述符已关闭");
            } catch (IOException e) {
                AppLogger.e(TAG, "关闭文件描述符失败", e);
            }
        }

        // 移除所有Handler回调
        mainHandler.removeCallbacksAndMessages(null);

        AppLogger.d(TAG, "PDF适配器关闭完成");
    }
}
