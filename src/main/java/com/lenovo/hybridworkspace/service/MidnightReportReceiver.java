package com.lenovo.hybridworkspace.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lenovo.hybridworkspace.utils.AppLogger;

/**
 * Woken by AlarmScheduler's 02:00 alarm: hands the daily report to DailyReportWorker and sets the
 * next night's alarm.
 */
public class MidnightReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d("MidnightReportReceiver", "onReceive");
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(DailyReportWorker.class));
        AlarmScheduler.setMidnightAlarm(context);
    }
}
