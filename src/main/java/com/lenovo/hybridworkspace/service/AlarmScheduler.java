/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to MidnightReportReceiver at the
 * next 02:00 local time. Both methods build an identical PendingIntent (request code 0, same
 * receiver intent), so the system treats them as one alarm. Scheduling again replaces the pending
 * alarm, and cancelling finds it without keeping a reference.
 */
package com.lenovo.hybridworkspace.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lenovo.hybridworkspace.utils.AppLogger;

import java.util.Calendar;

public class AlarmScheduler {

    public static void setMidnightAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, MidnightReportReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Builds today's 02:00. At 14:30 that moment has passed, so a day is added and the alarm
        // fires tomorrow; at 01:15 it fires in 45 minutes.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Fires once at the exact time, even in idle mode; nothing in this method repeats it.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
        );
        AppLogger.d("AlarmScheduler", "setMidnightAlarm");
    }

    public static void cancelMidnightAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, MidnightReportReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Cancels the scheduled alarm, then the PendingIntent itself, so a later getBroadcast
        // creates a fresh one.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }
}
