/*
 * WorkManager job that sends one device report event. It packs the chip name, brand, model and app
 * channel, with a fixed tag, into a details map under an event code. It then hands the map to
 * ReportEvent.reportEvent and reports success.
 */
package com.lenovo.hybridworkspace.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lenovo.hybridworkspace.activity.BaseActivity;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.DeviceUtils;
import com.lenovo.hybridworkspace.utils.ReportEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 凌晨2点上报的 Worker
 */
public class DailyReportWorker extends Worker {

    public DailyReportWorker(@NonNull Context context,
                             @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppLogger.d("DailyReportWorker", "开始执行凌晨2点上报任务");

        try {
            Map<String, Object> event = new HashMap<>();
            event.put("eventCode", ReportEvent.DAILY_REPORT);
            Map<String, Object> details = new HashMap<>();

            details.put("chipModel", DeviceUtils.getChipInternalName());
            details.put("brand", DeviceUtils.getBrand());
            details.put("model", DeviceUtils.getModel());
            details.put("appStore", BaseActivity.APP_CHANNEL);

            details.put("tag", "daily_report");

            event.put("details", details);
            ReportEvent.reportEvent(getApplicationContext(), event);

            AppLogger.d("DailyReportWorker", "上报任务成功");
            return Result.success();
        } catch (Exception e) {
            AppLogger.e("DailyReportWorker", "上报任务失败", e);
            return Result.retry(); // WorkManager 会自动重试
        }
    }
}
