/*
 * Exercises the session screen's side drawer through a PlayerHost. This covers the floating ball
 * that opens and closes the drawer, the header's copy-cid and recharge actions, and the menu
 * entries for microphone, resolution, touch mode, virtual keys, standby time, manual and shutdown.
 * It also covers the on-screen keyboard, headset-plug broadcasts, and mouse, touch and back input.
 * Most tests build a host with 100, start it with "isLoadDisk" and connect before driving views.
 * They then assert on CloudSide.received(), the host's preferences, toasts, dialogs and started
 * activities. The host field is shared with play() and closed after every test.
 */
package com.lenovo.hybridworkspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.keyboardlibrary.Keyboard;
import com.android.keyboardlibrary.KeyboardTest;
import com.android.keyboardlibrary.KeyboardView;
import com.google.android.material.navigation.NavigationView;
import com.haima.hmcp.enums.TouchMode;
import com.haima.hmcp.widgets.CloudSide;
import com.haima.hmcp.widgets.beans.VirtualOperateType;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ui.FloatingBallView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.AppHost;

/** The session screen's drawer, its popups and dialogs, and its input plumbing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HmPlayerMenuTest {
    /**
     * Each test assigns it directly or through play(); tearDown closes it unconditionally, so
     * every test must set it.
     */
    private PlayerHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The order of these three calls is the setup for a running session: a new host, a start with
     * the "isLoadDisk" extra, then connect.
     */
    private void play() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        host.connect();
    }

    /**
     * Joins the whole cloud-bound log into one string via List.toString, so a check such as
     * endsWith("stopRecord]") matches the last entry by its closing bracket.
     */
    private String received() {
        return CloudSide.received().toString();
    }

    @Test
    public void ballTogglesTheDrawerAndDocks() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        // The ball appears some time after start. This polls up to 50 times in 100 ms steps, up to
        // 5 s of looper time, until a FloatingBallView exists under the player layout.
        for (int i = 0; i < 50 && host.find(host.view(R.id.layout_hm_player), FloatingBallView.class) == null; i++) {
            host.idleFor(100);
        }
        FloatingBallView ball = (FloatingBallView) host.find(host.view(R.id.layout_hm_player), FloatingBallView.class);
        DrawerLayout drawer = host.view(R.id.hm_drawer_layout);
        host.idleFor(200);
        // top right, 5 % of the 540 px screen height from both edges of the 960 px screen
        assertEquals(960 - ball.getWidth() - 27, ball.getX(), 0);
        // After 1.4 s more the ball is expected to dock as sticky. Each click toggles the drawer,
        // and the 1 s idles let the drawer's animation finish before isDrawerOpen is checked.
        host.idleFor(1400);
        assertEquals(FloatingBallView.STATE_STICKY, ball.getCurrentState());
        ball.performClick();
        host.idleFor(1000);
        assertTrue(drawer.isDrawerOpen(host.view(R.id.nav_view)));
        assertEquals(FloatingBallView.STATE_NORMAL, ball.getCurrentState());
        ball.performClick();
        host.idleFor(1000);
        assertFalse(drawer.isDrawerOpen(host.view(R.id.nav_view)));
        // a tap that shakes by a few pixels is a tap, not a drag
        KeyboardTest.touch(ball, MotionEvent.ACTION_DOWN, 900, 50);
        KeyboardTest.touch(ball, MotionEvent.ACTION_MOVE, 897, 53);
        KeyboardTest.touch(ball, MotionEvent.ACTION_UP, 897, 53);
        // Y stays at 27 after the 3 px move, so the ball did not follow the finger, and the idle
        // then opens the drawer just as performClick did.
        assertEquals(27, ball.getY(), 0);
        host.idleFor(1000);
        assertTrue(drawer.isDrawerOpen(host.view(R.id.nav_view)));
    }

    @Test
    public void headerCopiesTheCidAndOpensRecharge() {
        play();
        // Copying puts the cloud id in the first item of the primary clip and raises a toast.
        host.view(R.id.icon_copy_cid).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(CloudSide.cloudId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("cid已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // The recharge click starts HmRechargeActivity, passing the host's 100 back as the string
        // extra "hmBalance".
        host.view(R.id.layout_internal_recharge).performClick();
        Intent recharge = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(HmRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("100", recharge.getStringExtra("hmBalance"));
    }

    @Test
    public void microphoneNeedsThePermissionThenSwitchesAndPicks() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        host.connect();
        // The microphone switch is the action view of menu item 0. Before RECORD_AUDIO is granted
        // the switch is disabled, and choosing the item only shows a toast.
        Switch microphone = ((NavigationView) host.view(R.id.nav_view)).getMenu().findItem(0).getActionView().findViewById(R.id.item_switch);
        assertFalse(microphone.isEnabled());
        host.menu(0);
        assertEquals("麦克风权限未开启", ShadowToast.getTextOfLatestToast());

        // The permission is granted and a USB headset is registered as both an input and a
        // communication device before restarting with "isResume". The switch is then fetched again
        // from the rebuilt drawer.
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_HEADSET).build();
        AudioManager audio = host.app.getSystemService(AudioManager.class);
        shadowOf(audio).setInputDevices(Arrays.asList(mic));
        shadowOf(audio).setAvailableCommunicationDevices(Arrays.asList(mic));
        host.start("isResume");
        host.connect();
        microphone = ((NavigationView) host.view(R.id.nav_view)).getMenu().findItem(0).getActionView().findViewById(R.id.item_switch);
        // The first click sends stopRecord, so recording was already on after connect; the second
        // click sends startRecord.
        microphone.performClick();
        assertTrue(received().endsWith("stopRecord]"));
        microphone.performClick();
        assertTrue(received().endsWith("startRecord]"));
        // Menu item 0 now lists one row for the headset, and picking row 0 makes it the
        // AudioManager communication device.
        host.menu(0);
        assertEquals("有线耳机麦克风", host.rows());
        host.row(0);
        assertEquals(AudioDeviceInfo.TYPE_USB_HEADSET, audio.getCommunicationDevice().getType());
    }

    @Test
    public void onScreenKeyboardSendsKeysMovesAndHides() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        host.connect();
        // The keyboard layout's id comes from the keyboard library's resources, and its wrapper's
        // id from the app's. The keyboard is hidden until the switch on menu item 3 is clicked and
        // 2 s pass.
        View layout = host.view(com.lenovo.hybridworkspace.keyboardlibrary.R.id.layout_keyboard);
        assertEquals(View.GONE, host.view(R.id.wrapper_keyboard).getVisibility());
        ((NavigationView) host.view(R.id.nav_view)).getMenu().findItem(3).getActionView().findViewById(R.id.item_switch).performClick();
        host.idleFor(2000);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // before marks the log size so only the entries from these three taps are compared. A
        // plain A sends down and up; ctrl_v wraps V's down and up inside left-control down and up;
        // custom F5 sends F5 down and up.
        int before = CloudSide.received().size();
        key(com.lenovo.hybridworkspace.keyboardlibrary.R.integer.keycode_A);
        key(com.lenovo.hybridworkspace.keyboardlibrary.R.integer.keycode_ctrl_v);
        key(com.lenovo.hybridworkspace.keyboardlibrary.R.integer.keycode_custom_F5);
        assertEquals("[key HMOneInputOPData_InputOP_OpKeyKeyA down, key HMOneInputOPData_InputOP_OpKeyKeyA up, "
                + "key HMOneInputOPData_InputOP_OpKeyVkLcontrol down, key HMOneInputOPData_InputOP_OpKeyKeyV down, "
                + "key HMOneInputOPData_InputOP_OpKeyKeyV up, key HMOneInputOPData_InputOP_OpKeyVkLcontrol up, "
                + "key HMOneInputOPData_InputOP_OpKeyVkF5 down, key HMOneInputOPData_InputOP_OpKeyVkF5 up]",
                CloudSide.received().subList(before, CloudSide.received().size()).toString());

        // Dragging the handle 50 px left, from 400 to 350, is expected to raise the keyboard's
        // right margin in its FrameLayout by exactly 50.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        int rightMargin = params.rightMargin;
        View handle = host.view(com.lenovo.hybridworkspace.keyboardlibrary.R.id.v_move_keyboard);
        KeyboardTest.touch(handle, MotionEvent.ACTION_DOWN, 400, 300);
        KeyboardTest.touch(handle, MotionEvent.ACTION_MOVE, 350, 300);
        KeyboardTest.touch(handle, MotionEvent.ACTION_UP, 350, 300);
        assertEquals(rightMargin + 50, params.rightMargin);

        // The exit key hides the keyboard layout once the 2 s idle has passed.
        key(com.lenovo.hybridworkspace.keyboardlibrary.R.integer.keycode_exit);
        host.idleFor(2000);
        assertEquals(View.GONE, layout.getVisibility());
    }

    /**
     * Reads the code from an integer resource and taps every key that carries it, building a
     * Keyboard at the view's current size as KeyboardTest does. A code with no matching key taps
     * nothing.
     */
    private void key(int codeRes) {
        KeyboardView view = host.view(com.lenovo.hybridworkspace.keyboardlibrary.R.id.v_keyboard_view);
        Keyboard keyboard = new Keyboard(host.activity, com.lenovo.hybridworkspace.keyboardlibrary.R.xml.keyboard, 0, view.getWidth(), view.getHeight());
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.code == host.activity.getResources().getInteger(codeRes)) {
                KeyboardTest.tap(view, keyboard, key);
            }
        }
    }

    @Test
    public void resolutionAndTouchModeMenusSwitch() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        // Before connect the resolution menu has no rows, so the comma-joined rows() string is
        // empty. After connect it has four rows, and picking row 2 sets the "2k60_pad" resolution
        // and logs "resolution 3".
        host.menu(1);
        assertEquals("", host.rows());
        host.connect();
        host.menu(1);
        assertEquals("自适应,1080p,2k,4k", host.rows());
        host.row(2);
        assertEquals("2k60_pad", host.game().getCurResolution().name);
        assertTrue(received().contains("resolution 3"));

        // In the touch mode menu, row 1 selects mouse and stores 1 under "touch_mode", and row 0
        // restores multi-touch and stores 0. The -1 default makes a missing key fail both checks.
        host.menu(2);
        host.row(1);
        assertEquals(TouchMode.TOUCH_MODE_MOUSE, host.game().getTouchMode());
        assertEquals(1, host.prefs().getInt("touch_mode", -1));
        host.menu(2);
        host.row(0);
        assertEquals(TouchMode.TOUCH_MODE_MULTIPLE, host.game().getTouchMode());
        assertEquals(0, host.prefs().getInt("touch_mode", -1));
    }

    @Test
    public void virtualKeysTemplatesStickEditAndVibration() {
        play();
        // The virtual keys menu has five rows. Row 1 is picked twice, and then the latest dialog's
        // confirm is clicked. After that the device is the virtual keyboard, a template name is in
        // the log, and {"keyboard":1} is saved.
        host.menu(4);
        assertEquals("无,虚拟键盘,虚拟手柄,编辑键位,按键震动: 开", host.rows());
        host.row(1);
        host.row(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.card_dialog_confirm).performClick();
        assertEquals(VirtualOperateType.VIRTUAL_KEYBOARD, host.game().getVirtualDeviceType());
        assertTrue(received().contains("原神"));
        assertEquals("{\"keyboard\":1}", host.prefs().getString("show_virtual_keyboard", null));

        host.menu(4);
        host.row(2);
        assertEquals(VirtualOperateType.VIRTUAL_STICK_XBOX, host.game().getVirtualDeviceType());
        assertTrue(received().contains("\"type\":\"stick\""));
        // Row 3 puts the stick into edit mode. A cloud notice that the edit was modified and saved
        // writes xbox.txt to the files directory. A restore notice deletes the file and ends with
        // a keyboardConfig command for the stick.
        host.menu(4);
        host.row(3);
        assertTrue(received().contains("editMode VIRTUAL_STICK_XBOX"));
        host.cloud("{\"sceneId\":\"editKeyboardConfigNotify\",\"extraInfo\":\"{\\\"editStatus\\\":\\\"EDIT_STATE_MODIFIED_SAVE\\\",\\\"keyboardConfig\\\":\\\"edited\\\"}\"}");
        File saved = new File(host.app.getFilesDir(), "xbox.txt");
        assertTrue(saved.exists());
        host.cloud("{\"sceneId\":\"editKeyboardConfigNotify\",\"extraInfo\":\"{\\\"editStatus\\\":\\\"EDIT_STATE_RESTORE\\\"}\"}");
        assertFalse(saved.exists());
        String last = CloudSide.received().get(CloudSide.received().size() - 1);
        assertTrue(last, last.startsWith("keyboardConfig {") && last.contains("\"type\":\"stick\""));

        // Row 4 turns vibration off, stored as false against a default of true. The menu stays
        // open after row 4, so row 0 is picked directly; it clears the device type and removes the
        // saved preference.
        host.menu(4);
        host.row(4);
        assertFalse(host.prefs().getBoolean("vibrator_open", true));
        host.row(0);
        assertEquals(VirtualOperateType.NONE, host.game().getVirtualDeviceType());
        assertNull(host.prefs().getString("show_virtual_keyboard", null));
    }

    @Test
    public void standbyPresetsAndACheckedCustomTime() {
        host = new PlayerHost(100);
        // The account's no-input timeout is set before start. Standby row 1 sends "instanceTime
        // 600 600".
        host.gateway.account(PlayerHost.USER).noInputTimeout = 900;
        host.start("isLoadDisk");
        host.connect();
        host.menu(5);
        host.row(1);
        assertTrue(received().endsWith("instanceTime 600 600]"));
        host.menu(5);
        host.row(5);
        // Row 5 opens the custom-time dialog. Confirming with no text shows a toast, and typing
        // "0" shows another toast and clears the field at once. The value "2" with spinner
        // position 1 sends 7200, which is 2 × 3600.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sub_time_confirm).performClick();
        assertEquals("请输入关机时长", ShadowToast.getTextOfLatestToast());
        EditText time = dialog.findViewById(R.id.sub_time_edit);
        time.setText("0");
        assertEquals("关机时长不能为0，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", time.getText().toString());
        time.setText("2");
        ((Spinner) dialog.findViewById(R.id.spinner_time)).setSelection(1);
        host.idleFor(100);
        dialog.findViewById(R.id.sub_time_confirm).performClick();
        assertTrue(received().endsWith("instanceTime 7200 7200]"));
    }

    @Test
    public void manualOpensTheServersPdfAndShutdownHandsBackTheSession() {
        play();
        host.menu(6);
        // Menu 6 starts PdfActivity with the gateway's URL plus the manual's path. Building that
        // activity and waiting up to 10 s for its page indicator to read page 1 of 1 shows the
        // file was fetched.
        Intent manual = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(host.gateway.url() + "/static/AndroidOperateManual.pdf", manual.getStringExtra(PdfActivity.EXTRA_PDF_URL));
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, manual).setup().get();
        assertTrue(AppHost.settle(() -> ((TextView) pdf.findViewById(R.id.tv_page_indicator)).getText().toString().equals("第 1 / 1 页"), 10000));

        // A saved virtual-key preference lets the test see shutdown clear it.
        host.prefs().edit().putString("show_virtual_keyboard", "{\"stick\":0}").commit();
        host.menu(7);
        // Cancel leaves the activity running; confirm finishes it with STOP_USE_HM and the cid in
        // the result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(host.activity.isFinishing());
        host.menu(7);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(host.activity.isFinishing());
        assertEquals(HmPlayerActivity.STOP_USE_HM, shadowOf(host.activity).getResultCode());
        assertEquals(CloudSide.cloudId(), shadowOf(host.activity).getResultIntent().getStringExtra("cid"));
        assertNull(host.prefs().getString("show_virtual_keyboard", null));
    }

    @Test
    public void headsetPlugTakesTheCall() {
        // The first plug broadcast, with state 1, comes in communication mode while no headset is
        // registered. The mode is then expected to return to normal with no communication device.
        // After a wired headset is registered, the same broadcast routes communication to it, and
        // host.idle lets each broadcast be delivered.
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        play();
        AudioManager audio = host.app.getSystemService(AudioManager.class);
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.idle();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertNull(audio.getCommunicationDevice());
        shadowOf(audio).setInputDevices(Arrays.asList(headset));
        shadowOf(audio).setAvailableCommunicationDevices(Arrays.asList(headset));
        host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.idle();
        assertEquals(AudioDeviceInfo.TYPE_WIRED_HEADSET, audio.getCommunicationDevice().getType());
    }

    @Test
    public void mouseTouchAndBackInput() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        // A hover move from a mouse-type pointer with mouse source shows the cursor icon at the
        // pointer's x of 120.
        MotionEvent.PointerProperties mouse = new MotionEvent.PointerProperties();
        mouse.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 120;
        at.y = 80;
        long now = SystemClock.uptimeMillis();
        host.activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1,
                new MotionEvent.PointerProperties[]{mouse}, new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        assertEquals(View.VISIBLE, host.view(R.id.icon_mouse).getVisibility());
        assertEquals(120f, host.view(R.id.icon_mouse).getX(), 0.1);

        // A touchscreen finger-down is expected to leave the touch mode at multi-touch, and a back
        // key down and up must not finish the activity.
        MotionEvent finger = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0);
        finger.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        host.activity.dispatchTouchEvent(finger);
        assertEquals(TouchMode.TOUCH_MODE_MULTIPLE, host.game().getTouchMode());

        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(host.activity.isFinishing());
    }
}
