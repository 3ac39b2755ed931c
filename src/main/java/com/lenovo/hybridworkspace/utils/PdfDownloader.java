/*
 * Downloads a PDF over HTTP into the app cache's "pdfs" folder and reports the result through one
 * OnDownloadListener. downloadPdf checks the URL and then enqueues an OkHttp call. Its callback
 * checks the status and content length, creates the target file through createPdfFile, and streams
 * the body into it while reporting percentage progress. The listener and the current call are
 * shared mutable fields. setOnDownloadListener must therefore come before downloadPdf, and
 * cancelDownload both cancels the call and drops the listener so that later callbacks stay silent.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PdfDownloader {
  private static final String TAG = "PdfDownloader";

  /**
   * One client per downloader instance; every download started from this object shares it.
   */
  private final OkHttpClient okHttpClient;

  private OnDownloadListener downloadListener;

  /**
   * Holds only the latest call, so starting a second download replaces the reference and
   * cancelDownload then cancels only the newer one.
   */
  private Call downloadCall;

  public PdfDownloader() {
    okHttpClient = new OkHttpClient();
  }

  public void setOnDownloadListener(OnDownloadListener listener) {
    this.downloadListener = listener;
  }

  /**
   * 开始下载 PDF 文件
   *
   * @param context 上下文
   * @param pdfUrl PDF 文件的远程地址
   */
  public void downloadPdf(Context context, String pdfUrl) {
    // Rejected before any request is built, and the failure is reported right away on the caller's
    // thread.
    if (pdfUrl == null || pdfUrl.isEmpty()) {
      if (downloadListener != null) {
        downloadListener.onFailure("PDF 地址为空");
      }
      return;
    }

    Request request = new Request.Builder().url(pdfUrl).build();
    downloadCall = okHttpClient.newCall(request);

    // 异步下载
    downloadCall.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            if (downloadListener != null) {
              downloadListener.onFailure("下载失败: " + e.getMessage());
            }
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (!response.isSuccessful()) {
              if (downloadListener != null) {
                downloadListener.onFailure("请求失败: " + response.code());
              }
              response.close();
              return;
            }

            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length. The check below turns that, and
            // an empty body, into a failure, which also keeps the progress division from dividing
            // by zero.
            long totalSize = body.contentLength();
            if (totalSize <= 0) {
              if (downloadListener != null) {
                downloadListener.onFailure("无法获取文件");
              }
              response.close();
              return;
            }

            // 2. 创建本地文件
            File pdfFile = createPdfFile(context, pdfUrl);
            if (pdfFile == null) {
              if (downloadListener != null) {
                downloadListener.onFailure("创建本地文件失败");
              }
              response.close();
              return;
            }

            // 3. 写入文件
            InputStream is = null;
            FileOutputStream fos = null;
            try {
              is = body.byteStream();
              fos = new FileOutputStream(pdfFile);
              byte[] buffer = new byte[4096];
              long loadedSize = 0;
              int len;
              // Each chunk is checked for cancellation before it is written. A cancel returns from
              // inside the loop, and the finally block still closes both streams.
              while ((len = is.read(buffer)) != -1) {
                // 检查是否已取消
                if (call.isCanceled()) {
                  if (downloadListener != null) {
                    downloadListener.onFailure("取消下载");
                  }
                  return;
                }
                fos.write(buffer, 0, len);
                loadedSize += len;
                // 更新进度
                int progress = (int) (loadedSize * 100 / totalSize);
                if (downloadListener != null) {
                  downloadListener.onProgress(progress);
                }
              }
              // 加载完成
              if (downloadListener != null) {
                // Reached only when the stream hits end of data without a cancel or an I/O error.
                downloadListener.onSuccess(pdfFile);
              }
            } catch (IOException e) {
              if (downloadListener != null) {
                downloadListener.onFailure("加载失败: " + e.getMessage());
              }
            } finally {
              if (is != null) {
                is.close();
              }
              if (fos != null) {
                fos.close();
              }
            }
          }
        });
  }

  /** 取消下载 */
  public void cancelDownload() {
    if (downloadCall != null) {
      if (!downloadCall.isCanceled()) {
        downloadCall.cancel();
      }
      downloadCall = null;
    }
    // Clearing the listener means any callback still in flight finds it null and reports nothing.
    downloadListener = null;
  }

  /**
   * 创建本地 PDF 文件
   *
   * @param context 上下文
   * @param pdfUrl 远程地址
   * @return 本地文件
   */
  private File createPdfFile(Context context, String pdfUrl) {
    try {
      // 从 URL 提取文件名
      String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
      if (!fileName.toLowerCase().endsWith(".pdf")) {
        fileName += ".pdf";
      }
      // 获取缓存目录
      File cacheDir = context.getCacheDir();
      File pdfDir = new File(cacheDir, "pdfs");
      if (!pdfDir.exists()) {
        pdfDir.mkdirs();
      }
      File pdfFile = new File(pdfDir, fileName);
      // An existing file with the same name is kept here and truncated later by FileOutputStream,
      // so downloads with the same name overwrite each other.
      pdfFile.createNewFile();
      AppLogger.d(TAG, "创建 PDF 文件成功: " + pdfFile.getAbsolutePath());
      return pdfFile;
    } catch (Exception e) {
      AppLogger.e(TAG, "创建 PDF 文件失败: ", e);
      // A null return makes onResponse report a file-creation failure and close the response.
      return null;
    }
  }

  public interface OnDownloadListener {
    void onSuccess(File file);

    void onProgress(int progress);

    void onFailure(String errorMsg);
  }
}
