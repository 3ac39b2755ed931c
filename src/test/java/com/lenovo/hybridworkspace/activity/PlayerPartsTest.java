/*
 * Checks three parts on their own: how HmPlayerDrawerLayout intercepts touches while open, the uid
 * and tag that TrafficStatsHelper puts on the thread's traffic, and KeyboardManager's test for an
 * alphabetic hardware keyboard. The drawer test runs inside a started player. The other two tests
 * need only the application context.
 */
package com.lenovo.hybridworkspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.keyboard.KeyboardManager;
import com.lenovo.hybridworkspace.ui.HmPlayerDrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.haima.TrafficStatsHelper;


/** Parts the session screen offers to callers: the drawer's touch rule, traffic tagging, keyboard detection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerPartsTest {

    @Test
    public void openDrawerLetsTouchesBesideTheMenuThrough() {
        PlayerHost host = new PlayerHost(100);
        host.start("isLoadDisk");
        HmPlayerDrawerLayout drawer = host.view(R.id.hm_drawer_layout);
        drawer.openDrawer(host.view(R.id.nav_view));
        // One second of drawn frames lets the drawer finish opening.
        host.idleFor(1000);
        long now = SystemClock.uptimeMillis();
        MotionEvent beside = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 800, 200, 0);
        // The test touches x = 800 on the 960 px wide mdpi screen. Before the layout is told the
        // menu's width and open state, the open drawer still takes this touch.
        assertTrue(drawer.onInterceptTouchEvent(beside));
        drawer.setNavigationView(host.view(R.id.nav_view).getWidth());
        drawer.setDrawerOpen(true);
        // Once the width and the open flag are set, the same touch is no longer intercepted.
        assertFalse(drawer.onInterceptTouchEvent(beside));
        host.close();
    }

    @Test
    public void trafficIsTaggedForThePreferredUid() {
        Context context = RuntimeEnvironment.getApplication();
        // A uid that is not a number is refused.
        assertFalse(TrafficStatsHelper.executeCommand("setUid:x"));
        assertTrue(TrafficStatsHelper.executeCommand("setPackageName:"));
        // After an empty package name, the uid resolved for the context is this process's own.
        assertEquals(Process.myUid(), TrafficStatsHelper.getUid(context));
        assertTrue(TrafficStatsHelper.setTraffic(7));
        assertEquals(Process.myUid(), TrafficStats.getThreadStatsUid());
        // A set uid replaces the process uid on the next setTraffic call.
        assertTrue(TrafficStatsHelper.executeCommand("setUid:4321"));
        assertTrue(TrafficStatsHelper.setTraffic(7));
        assertEquals(4321, TrafficStats.getThreadStatsUid());
        assertEquals(268435201, TrafficStats.getThreadStatsTag());
        TrafficStatsHelper.clearTraffic();
        // Clearing leaves the thread with no stats uid, which reads back as -1.
        assertEquals(-1, TrafficStats.getThreadStatsUid());
        assertFalse(TrafficStatsHelper.executeCommand("setUid:0"));
    }

    @Test
    public void physicalKeyboardIsToldFromOtherKeyDevices() {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardManager manager = new KeyboardManager();
        manager.init(context);
        InputManager input = context.getSystemService(InputManager.class);
        // Device 7 is a non-alphabetic key device and device 8 an alphabetic keyboard.
        shadowOf(input).addInputDevice(new InputDevice.Builder().setId(7).setName("pad keys")
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).build());
        shadowOf(input).addInputDevice(new InputDevice.Builder().setId(8).setName("usb keyboard")
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build());
        // The alphabetic device makes the check true.
        assertTrue(manager.hasPhysicalKeyboard());
        shadowOf(input).removeInputDevice(8);
        // With only the non-alphabetic device left, no physical keyboard is reported.
        assertFalse(manager.hasPhysicalKeyboard());
    }
}
