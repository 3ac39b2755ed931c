/*
 * Installs itself once as the default handler for uncaught exceptions. For each crash it logs
 * through AppLogger, then passes the crash to the handler that was in place before, or ends the
 * process if there was none.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;

public class GlobalCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private static GlobalCrashHandler sInstance;

    private GlobalCrashHandler(Context context) {
        mContext = context;
        // Captured at construction, before init replaces the default, so the earlier handler can
        // still be chained.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new GlobalCrashHandler(context);
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLogger.e("Crash", "应用崩溃", ex);
        try {
            // AppLogger writes files on its background thread. This pause gives the queued crash
            // entry time to be written, but does not wait for it to finish.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
