/*
 * Sends log messages to logcat under tags prefixed with AppLogger_. Once init has set the log
 * directory, it also appends a formatted copy to a per-day file in the app's private files area.
 * File writes run on one background thread, so they keep call order and never block the caller.
 * Before init, and always for e(tag, msg), output goes only to logcat. A day's file is moved to a
 * backup once it passes the size limit, and init deletes files older than seven days.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLogger {

    private static final String TAG = "AppLogger_";
    /**
     * The limit is 5,242,880 bytes. It is checked before each write, so a file can exceed it by
     * one entry before it is rotated.
     */
    private static final long MAX_LOG_SIZE = 5 * 1024 * 1024;
    private static final String LOG_FILE_FORMAT = "yyyy-MM-dd.log";
    /**
     * Null until init runs; writeReleaseLogToFile drops file output while it is null.
     */
    private static File sLogDir;
    /**
     * A single worker thread keeps appends in order and means only one writer touches a file at a
     * time.
     */
    private static final ExecutorService LOG_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void init(Context context) {
        // Only the first call picks the directory. Later calls reuse it but still run the cleanup.
        if (sLogDir == null) { sLogDir = new File(context.getFilesDir(), "release_logs");
            if (!sLogDir.exists()) {
                sLogDir.mkdirs();
            }
        }
        cleanOldLogs();
    }

    public static void d(String tag, String msg) {
        // Debug output is skipped entirely when ENVIRONMENT_TYPE is 1, which is the default
        // GlobalConstants.getPreferences loads when nothing is stored. Before that load the field
        // is 0, so debug lines are written.
        if (GlobalConstants.ENVIRONMENT_TYPE != 1) {
            Log.d(TAG + tag, msg);
            writeReleaseLogToFile(buildLogContent(tag,"d", msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG + tag, msg);
        writeReleaseLogToFile(buildLogContent(tag,"i", msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + tag, msg);
        writeReleaseLogToFile(buildLogContent(tag,"w", msg));
    }

    public static void e(String tag, Throwable e) {
        // A throwable with a null message shows the text null after the prefix.
        e(tag, "异常信息：" + e.getMessage(), e);
    }

    /**
     * 错误日志
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        // Unlike the other overloads, this one uses the tag without the prefix and writes nothing
        // to the file.
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG + tag, msg, tr);
        writeReleaseLogToFile(buildErrorLogContent(tag, msg, tr));
    }

    public static void httpError(String url, int responseCode, String errorMsg) {
        String msg = "HTTP错误 | URL: " + url + " | 响应码: " + responseCode + " | 信息: " + errorMsg;
        Log.e(TAG + "HTTP", msg);
        writeReleaseLogToFile(buildHttpErrorLogContent(msg));
    }

    private static String buildErrorLogContent(String tag, String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        // Uses the same columns as buildLogContent with the level fixed to e. These are followed
        // by a device line, the full stack trace and a blank line that separates entries.
        sb.append(getCurrentTime()).append("    ");
        sb.append(Process.myPid()).append("    ");
        sb.append(Process.myTid()).append("    ");
        sb.append("e").append("    ");
        sb.append(tag).append("    ");
        sb.append(msg).append("\n");
        sb.append("Device: ")
                .append(Build.MODEL)
                .append(" | Android: ")
                .append(Build.VERSION.RELEASE)
                .append("\n");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Printing into a StringWriter captures the whole trace, causes included, as text.
        tr.printStackTrace(pw);
        sb.append(sw.toString()).append("\n\n");
        return sb.toString();
    }

    private static String buildLogContent(String tag,String level, String msg) {
        StringBuilder sb = new StringBuilder();
        // Columns are separated by four spaces: time, process id, thread id, level, tag, message.
        sb.append(getCurrentTime()).append("    ");
        sb.append(Process.myPid()).append("    ");
        sb.append(Process.myTid()).append("    ");
        sb.append(level).append("    ");
        sb.append(tag).append("    ");
        sb.append(msg).append("\n");
        return sb.toString();
    }
    private static String buildHttpErrorLogContent(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("=== ").append(getCurrentTime()).append(" [HTTP ERROR] ===\n");
        sb.append(msg).append("\n");
        sb.append("Device: ")
                .append(Build.MODEL)
                .append(" | Android: ")
                .append(Build.VERSION.RELEASE)
                .append("\n\n");
        return sb.toString();
    }

    private static void writeReleaseLogToFile(String content) {
        if (sLogDir == null) return;
        LOG_EXECUTOR.execute(() -> {
            try {
                String dateFileName = getCurrentDate() + ".log";
                File logFile = new File(sLogDir, dateFileName);
                // Once today's file passes the limit, it is renamed from yyyy-MM-dd.log to
                // yyyy-MM-dd_bak.log, replacing any earlier backup. The write below then starts a
                // fresh file, so a day keeps at most one current file and one backup.
                if (logFile.exists() && logFile.length() > MAX_LOG_SIZE) {
                    File backupFile = new File(sLogDir, dateFileName.replace(".log", "_bak.log"));
                    if (backupFile.exists()) backupFile.delete();
                    logFile.renameTo(backupFile);
                }
                // The file is opened in append mode and closed after each entry, so nothing stays
                // buffered between entries.
                try (FileWriter fw = new FileWriter(logFile, true)) {
                    fw.write(content);
                    fw.flush();
                }
            } catch (IOException e) {
                // Failures are reported to logcat only, and the entry is lost.
                Log.e(TAG + "FileError", "写入release日志失败: " + e.getMessage());
            }
        });
    }

    private static String getCurrentTime() {
        return LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()));
    }

    private static String getCurrentDate() {
        return LocalDate.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault()));
    }

    private static void cleanOldLogs() {
        // Seven days is 604,800,000 milliseconds, which still fits in int arithmetic before it is
        // widened to long.
        long sevenDaysAgo = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        File[] oldFiles = sLogDir.listFiles();
        if (oldFiles != null) {
            for (File file : oldFiles) {
                // Age is judged by last-modified time, and every file in the directory is checked,
                // backups included.
                if (file.lastModified() < sevenDaysAgo) {
                    file.delete();
                }
            }
        }
    }
}
