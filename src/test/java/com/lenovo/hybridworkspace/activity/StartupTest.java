/*
 * Covers what launching MainActivity sets going. That includes the agreement dialog and the
 * preference that stops it showing again, and the permission list the player opens with its link
 * to app settings. It also covers AppLogger's daily file and crash logging, and the alarm that
 * sends the daily report. Each test gets a fresh AppHost for one account, and the gateway it owns
 * is stopped after the test.
 */
package com.lenovo.hybridworkspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.settle;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ListView;

import androidx.startup.InitializationProvider;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.utils.AppLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;

import standin.AppHost;

/**
 * What the start sets going (H2, H25, A5, A6): the agreement, the permission list, the log files
 * and crash log, the nightly report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartupTest {

    private final AppHost host = new AppHost("erin");
    /**
     * The same preference file PlayerHost writes, where the agreement flag is kept.
     */
    private final SharedPreferences prefs = host.app.getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        host.gateway.shutdown();
    }

    @Test
    public void agreementShowsUntilReadAndConfirmed() {
        host.start();
        Dialog agreement = AppHost.dialog();
        // Confirming before the text has been scrolled only shows a toast and leaves the dialog
        // open.
        agreement.findViewById(R.id.security_confirm).performClick();
        assertEquals("请下滑阅读全文", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        AppHost.agree();
        assertFalse(agreement.isShowing());
        assertTrue(prefs.getBoolean("user_operation_security", false));
        // A second start reads the stored flag and shows no dialog.
        host.start();
        assertNull(AppHost.dialog());
    }

    @Test
    @Config(qualifiers = "w960dp-h2400dp-port-mdpi")
    public void agreementThatFitsUnscrolledCanBeConfirmed() {
        host.start();
        Dialog agreement = AppHost.dialog();
        agreement.findViewById(R.id.security_confirm).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(prefs.getBoolean("user_operation_security", false));
    }

    @Test
    public void cancellingTheAgreementLeavesTheApp() {
        MainActivity activity = host.start();
        AppHost.dialog().findViewById(R.id.security_cancel).performClick();
        assertTrue(activity.isFinishing());
        // With a default of true, this passes only when false was actually stored.
        assertFalse(prefs.getBoolean("user_operation_security", true));
    }

    @Test
    public void deniedMicrophoneIsListedWithTheWayToSettings() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        // Waits up to 10 s for the switch to start the player for a result, then builds the player
        // from that same intent.
        settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        HmPlayerActivity player = Robolectric.buildActivity(HmPlayerActivity.class, intent).setup().get();
        Dialog permissions = AppHost.dialog();
        ListView list = permissions.findViewById(R.id.listview_permission);
        // The first row of the permission list is the microphone's name.
        assertEquals(player.getString(R.string.microphone), list.getAdapter().getItem(0));
        permissions.findViewById(R.id.btn_agree).performClick();
        // Agreeing opens this app's details page in system settings and dismisses the dialog.
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lenovo.hybridworkspace", settings.getDataString());
        assertFalse(permissions.isShowing());
        player.finish();
    }

    @Test
    public void startKeepsTodaysLogAndLogsACrash() throws Exception {
        Field logDir = AppLogger.class.getDeclaredField("sLogDir");
        logDir.setAccessible(true);
        Field executor = AppLogger.class.getDeclaredField("LOG_EXECUTOR");
        executor.setAccessible(true);
        // writes queued earlier would name a file in the working directory once sLogDir is null
        ((java.util.concurrent.ExecutorService) executor.get(null)).submit(() -> { }).get();
        // With the cached directory cleared, the launch is expected to create today's file under
        // the app's own files directory.
        logDir.set(null, null);
        host.launch();
        File today = new File(host.app.getFilesDir(), "release_logs/" + LocalDate.now() + ".log");
        // settle returns whether the condition came true within 10 s.
        assertTrue(settle(today::exists, 10000));

        AppHost.CRASHES.clear();
        // Thrown on a thread of its own, so the exception goes to the default uncaught-exception
        // handler rather than failing the test thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join returns only after the dying thread has finished handling its uncaught exception,
        // so the crash is already recorded.
        crashing.join();
        assertEquals("boom", AppHost.CRASHES.get(0).getMessage());
        String log = new String(Files.readAllBytes(today.toPath()));
        // The log must hold both the crash marker and the exception's message.
        assertTrue(log.contains("应用崩溃") && log.contains("boom"));
    }

    @Test
    public void nightlyAlarmSendsTheDailyReport() {
        // the platform creates the providers the manifest declares; Robolectric leaves that to its host
        Robolectric.setupContentProvider(InitializationProvider.class, "com.lenovo.hybridworkspace.androidx-startup");
        host.launch();
        AlarmManager alarms = host.app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Read in the default time zone, the trigger must fall in hour 2 and lie in the future.
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        shadowOf(alarms).fireAlarm(alarm);
        // Firing the alarm must lead to an event with code 120 tagged daily_report at the gateway,
        // checked for up to 10 s.
        assertTrue(settle(() -> host.gateway.events().stream().anyMatch(e -> e.get("eventCode").getAsInt() == 120
                && e.getAsJsonObject("details").get("tag").getAsString().equals("daily_report")), 10000));
        // After firing, the next scheduled alarm still carries the same trigger time.
        assertEquals(alarm.getTriggerAtMs(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }
}
