/*
 * Checks the home screen end to end under Robolectric on a landscape 960x540 dp screen. Each test
 * launches MainActivity through AppHost and sets what the app will be told by editing the account
 * alice or fields of host.gateway. It then clicks views and waits for texts, toasts, dialogs,
 * started activities or recorded analytics events. The private helpers wrap AppHost.settle, which
 * returns whether its condition came true within the given limit; called with a condition that is
 * never true, it serves as a plain wait for late answers. failNext makes a later request to the
 * named path fail with the given status.
 */
package com.lenovo.hybridworkspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.dialog;
import static standin.AppHost.settle;
import static standin.AppHost.text;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.service.DownloadService;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import standin.AppHost;
import standin.GatewayStandIn;

/**
 * The home screen's jobs (H1, H3-H24), driven through MainActivity against the gateway and
 * sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {

    /**
     * A fresh host and account for every test, since JUnit builds one instance per test method;
     * alice is the gateway's record of the account, so assigning its fields changes what later
     * requests report.
     */
    private final AppHost host = new AppHost("alice_cloud");
    private final GatewayStandIn.Account alice = host.gateway.account("alice_cloud");

    @After
    public void tearDown() {
        host.gateway.shutdown();
    }

    private static boolean toast(String text) {
        // True once a toast with exactly this text has been shown, within the limit of 10000.
        return settle(() -> ShadowToast.showedToast(text), 10000);
    }

    /** The showing dialog with this text, once it shows. */
    private static Dialog shown(String text) {
        // A one-element array, because the lambda below cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        settle(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs that are no longer showing are skipped, and the first whose view texts
                // include the wanted text is taken.
                if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, 10000);
        // Fails with the wanted text as its message if no dialog matched in time.
        assertNotNull(text, found[0]);
        return found[0];
    }

    private static Intent nextStarted(MainActivity activity) {
        settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        // getNext removes the intent it returns, so a later call finds the activity started after
        // this one.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private boolean event(int code) {
        // True once any event the gateway recorded has this eventCode.
        return settle(() -> host.gateway.events().stream().anyMatch(e -> e.get("eventCode").getAsInt() == code), 10000);
    }

    @Test
    public void startShowsTheConfigsFromTheGatewayAndChecksTheVersion() {
        // The gateway reports version 1.0.1 without the forced flag; the test expects isNeedUpdate
        // to become true but no dialog to open.
        host.gateway.latestVersion = "1.0.1";
        MainActivity activity = host.launch();
        assertEquals("流畅版RTX4070", text(activity, R.id.text_hm_config1_name));
        assertEquals("旗舰版RTX4090D", text(activity, R.id.text_hm_config2_name));
        assertEquals("每分钟仅需 0.04 元 ", text(activity, R.id.text_cloud_pc_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_user_center).getVisibility());
        assertTrue(settle(() -> OkHttp3Controller.isNeedUpdate, 10000));
        assertNull(dialog());
    }

    @Test
    public void loginNeedsAnAccountThenTheNextStartLogsInByItself() {
        Context app = host.app;
        // With an empty saved account the power switch cannot sign in; the short wait lets any
        // late answer land before the logout row is checked.
        app.getSharedPreferences("lenovoid", Context.MODE_PRIVATE).edit().putString("account", "").commit();
        MainActivity activity = host.launch();
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        settle(() -> false, 500);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_logout).getVisibility());

        // Once the account is saved, AppHost.login signs in, which stores isLogin and shows the
        // balance card.
        app.getSharedPreferences("lenovoid", Context.MODE_PRIVATE).edit().putString("account", "alice_cloud").commit();
        AppHost.login(activity);
        assertTrue(toast("登录成功"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_hm_balance).getVisibility());
        assertTrue(GlobalConstants.getPreferences(app).getBoolean("isLogin", false));

        // Clearing the recorded toasts lets the second launch show that it signs in by itself
        // without repeating the success toast.
        ShadowToast.reset();
        MainActivity next = host.launch();
        assertTrue(settle(() -> next.findViewById(R.id.card_hm_balance).getVisibility() == View.VISIBLE, 10000));
        assertFalse(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void refusedLoginsAndAnAccountMovedFromAnotherDevice() {
        MainActivity activity = host.launch();
        // Each failNext covers one click: 200044 brings its own toast and 200002 the general
        // failure toast; isLogin is read with a default of true, so only a stored false passes.
        host.gateway.failNext("/api/user/lenovoIdLogin", 200044);
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        assertTrue(toast("版权限制,登录失败"));
        host.gateway.failNext("/api/user/lenovoIdLogin", 200002);
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        assertTrue(toast("登录失败"));
        assertFalse(GlobalConstants.getPreferences(host.app).getBoolean("isLogin", true));

        // Another device on the account brings up a confirmation dialog; confirming moves the
        // account to this device's ANDROID_ID.
        alice.device = "another-device";
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        shown("登录确认").findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(toast("登录成功"));
        assertEquals(BaseActivity.ANDROID_ID, alice.device);
    }

    @Test
    public void configCardsSwitchNameAndPowerStateAfterARefresh() throws Exception {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // Config 2 runs on the gateway and the balance is set to 500 before the refresh; the
        // loading layout shows while the answers are pending and hides once the price text holds
        // 500.
        host.startCloudPc(2);
        alice.balance = 500;
        activity.findViewById(R.id.icon_refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_login_loading).getVisibility());
        assertTrue(settle(() -> text(activity, R.id.text_cloud_pc_price).contains("500"), 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_login_loading).getVisibility());
        assertEquals("开机", text(activity, R.id.text_cloud_pc_switch));

        // Selecting card 2, the running one, switches the name and shows the power-off label and
        // the enter button; going back to card 1 restores the power-on label.
        activity.findViewById(R.id.layout_hm_config2_card).performClick();
        assertEquals("旗舰版 RTX4090D", text(activity, R.id.text_cloud_pc_name));
        assertEquals("关机", text(activity, R.id.text_cloud_pc_switch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_enter_cloud_pc).getVisibility());
        activity.findViewById(R.id.layout_hm_config1_card).performClick();
        assertEquals("开机", text(activity, R.id.text_cloud_pc_switch));
    }

    @Test
    public void userCentreShowsTheAccount() {
        host.gateway.latestVersion = "2.0.0";
        MainActivity activity = host.launch();
        AppHost.openUserCentre(activity);
        // Before login the user centre offers the login action; after login it shows the balance,
        // the masked name, the user id and, with latestVersion 2.0.0 set above, the update marker.
        assertEquals("立即登录", text(activity, R.id.text_id_card_authentication));
        activity.findViewById(R.id.img_close).performClick();

        AppHost.login(activity);
        AppHost.openUserCentre(activity);
        assertTrue(settle(() -> text(activity, R.id.text_user_center_balance).equals("10"), 10000));
        assertEquals("al****ud", text(activity, R.id.user_name));
        assertEquals("ID:" + alice.userId, text(activity, R.id.user_id));
        assertEquals("实名认证", text(activity, R.id.text_id_card_authentication));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_user_center_update).getVisibility());
    }

    @Test
    public void powerOnChecksAgeAndIdThenStartsThePlayer() {
        // With adult "0" the power switch shows a notice dialog instead of starting anything;
        // after a refresh with adult "1", a verified ID and the ID switch on, the same click
        // starts the player.
        alice.adult = "0";
        MainActivity activity = host.launch();
        AppHost.login(activity);
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        shown("温馨提示").dismiss();

        alice.adult = "1";
        alice.idcardVerified = 1;
        host.gateway.idCardSwitch = true;
        activity.findViewById(R.id.icon_refresh).performClick();
        settle(() -> false, 500);
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        Intent player = nextStarted(activity);
        assertEquals(HmPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets config 1, the balance as text, price 4 and isLoadDisk false, and event
        // 109 is recorded.
        assertEquals(1, player.getIntExtra("specsId", 0));
        assertEquals("10", player.getStringExtra("hmBalance"));
        assertEquals(4, player.getIntExtra("hmPrice", 0));
        assertFalse(player.getBooleanExtra("isLoadDisk", true));
        assertTrue(event(109));
    }

    @Test
    public void powerOffShowsWhatTheSessionCost() throws Exception {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // Session 1 runs on the gateway, so after the refresh the switch offers power-off;
        // confirming ends the session, and the cost dialog shows a duration of the form 00:0
        // followed by one digit.
        host.startCloudPc(1);
        activity.findViewById(R.id.icon_refresh).performClick();
        assertTrue(settle(() -> text(activity, R.id.text_cloud_pc_switch).equals("关机"), 10000));
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        shown("关机确认").findViewById(R.id.btn_dialog_confirm).performClick();
        Dialog end = shown("本次使用时长");
        assertTrue(((TextView) end.findViewById(R.id.text_duration_of_use_time)).getText().toString().matches("00:0\\d"));
        assertEquals("开机", text(activity, R.id.text_cloud_pc_switch));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_enter_cloud_pc).getVisibility());
    }

    @Test
    public void enterARunningCloudPcResumesIt() throws Exception {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        host.startCloudPc(1);
        activity.findViewById(R.id.icon_refresh).performClick();
        assertTrue(settle(() -> activity.findViewById(R.id.layout_enter_cloud_pc).getVisibility() == View.VISIBLE, 10000));
        activity.findViewById(R.id.layout_enter_cloud_pc).performClick();
        Intent player = nextStarted(activity);
        assertTrue(player.getBooleanExtra("isResume", false));
        assertEquals(1, player.getIntExtra("specsId", 0));
    }

    @Test
    public void playerResultsEndTheSessionOrKeepItForFiveMinutes() throws Exception {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // The power click starts the player for a result; the session is then opened on the
        // gateway so that the result can carry its cid and rfid.
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        JSONObject session = host.startCloudPc(1);
        String cid = new JSONObject(session.getString("details")).getString("cid");
        // Result 1003 with that session shows the remaining-balance dialog and puts the switch
        // back to power-on.
        shadowOf(activity).receiveResult(started.intent, 1003,
                new Intent().putExtra("cid", cid).putExtra("rfid", session.getString("rfid")));
        shown("剩余算力点");
        assertEquals("开机", text(activity, R.id.text_cloud_pc_switch));

        // Result 1401 shows the disconnect dialog; 1006 keeps the switch at power-off until five
        // minutes of main-looper time pass, after which it shows power-on again.
        shadowOf(activity).receiveResult(started.intent, 1401, null);
        shown("旗舰云电脑已断开连接");
        shadowOf(activity).receiveResult(started.intent, 1006, new Intent());
        assertEquals("关机", text(activity, R.id.text_cloud_pc_switch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("开机", text(activity, R.id.text_cloud_pc_switch));
    }

    @Test
    public void lowBalanceLeadsToRecharge() {
        // Signed in today and holding 2 points, the power click brings up the low-balance dialog,
        // whose confirm opens recharge with the balance as text.
        alice.lastSignDay = LocalDate.now();
        alice.balance = 2;
        MainActivity activity = host.launch();
        AppHost.login(activity);
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        shown("余额不足").findViewById(R.id.btn_hm_icon_confirm).performClick();
        Intent recharge = nextStarted(activity);
        assertEquals(HmRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("2", recharge.getStringExtra("hmBalance"));
    }

    @Test
    public void newUserGiftIsOfferedOnceAndClaimedOnce() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // The gift dialog appears after login; claiming it toasts success and raises the balance
        // shown to 310, and the gift icon afterwards only reports that it was already taken.
        shown("新人礼包").findViewById(R.id.layout_dialog_confirm).performClick();
        assertTrue(toast("领取成功"));
        assertTrue(settle(() -> text(activity, R.id.text_cloud_pc_price).contains("310"), 10000));
        activity.findViewById(R.id.img_user_gift_package).performClick();
        assertTrue(toast("您已领取过此礼包"));
    }

    @Test
    public void dailySignInRewardShowsItsToast() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // The sign-in reward is looked for as a toast with a custom view, and the first one found
        // must show the 10-point text.
        assertTrue(settle(() -> shadowOf(host.app).getShownToasts().stream().anyMatch(t -> t.getView() != null), 10000));
        Toast toast = shadowOf(host.app).getShownToasts().stream().filter(t -> t.getView() != null).findFirst().get();
        assertTrue(((TextView) toast.getView().findViewById(R.id.text_sign_gift)).getText().toString().contains("10 算力点到账"));
    }

    @Test
    public void defaultStartIsSavedAndStartsThePcAfterTheNextLogin() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // Ticking the default row checks its box; the one-second wait lets the choice be saved
        // before the next launch, which then starts the player by itself.
        activity.findViewById(R.id.layout_cloud_pc_default).performClick();
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.checkbox_cloud_pc_default)).isChecked());

        settle(() -> false, 1000);
        MainActivity next = host.launch();
        Intent player = nextStarted(next);
        assertEquals(HmPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void idCardVerificationChecksWhatIsTypedAndIsForcedWhenSwitchedOn() {
        host.gateway.idCardSwitch = true;
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // With the ID switch on, the verification dialog opens after login and can still be
        // cancelled. Each field is checked as it changes: an empty name and the first ID number
        // show errors, and the second ID, ending in X, is accepted.
        Dialog auth = shown("实名认证");
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_cancel).getVisibility());
        EditText name = auth.findViewById(R.id.edit_name);
        EditText id = auth.findViewById(R.id.edit_id_card);
        name.setText("");
        assertEquals("请输入正确的姓名", ((TextView) auth.findViewById(R.id.text_error_edit_name)).getText().toString());
        id.setText("110105194912310021");
        assertEquals("身份证格式不正确", ((TextView) auth.findViewById(R.id.text_error_edit_id_card)).getText().toString());
        name.setText("张三");
        id.setText("11010519491231002X");
        // a second tap before the first answer
        auth.findViewById(R.id.card_dialog_confirm).performClick();
        auth.findViewById(R.id.card_dialog_confirm).performClick();
        // Both taps must end in one verification: the dialog closes, the latest toast's view shows
        // the success text, the account is marked verified and the home label changes.
        assertTrue(settle(() -> !auth.isShowing(), 10000));
        settle(() -> false, 500);
        assertEquals("实名认证成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_id_card_auth_state)).getText().toString());
        assertEquals(1, alice.idcardVerified);
        assertEquals("已实名认证", text(activity, R.id.text_id_card_authentication));
    }

    @Test
    public void forcedUpdateDownloadsTheNewVersion() {
        // Version 9.0.0 with updateFlag 1 forces the update dialog; confirming shows a progress
        // dialog and queues exactly one DownloadManager request for the gateway's package download
        // path.
        host.gateway.latestVersion = "9.0.0";
        host.gateway.updateFlag = 1;
        MainActivity activity = host.launch();
        shown("版本升级").findViewById(R.id.btn_dialog_confirm).performClick();
        shown("联想云电脑");
        android.app.DownloadManager dm = (android.app.DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString()
                .startsWith(host.gateway.url() + "/api/version/package/download?fileTypeNumber=12"));
    }

    @Test
    public void aRetriedDownloadKeepsOneReceiverAndObserver() {
        // Calling downloadApk twice for one URL must leave a single download-complete receiver and
        // a single observer of the downloads URI, not one per call.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        String url = host.gateway.url() + "/api/version/package/download?fileTypeNumber=12";
        service.downloadApk(url);
        service.downloadApk(url);
        assertEquals(1, shadowOf(host.app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count());
        assertEquals(1, shadowOf(host.app.getContentResolver())
                .getContentObservers(Uri.parse("content://downloads/my_downloads")).size());
    }

    @Test
    public void deleteAccountOnlyWithoutBalance() {
        // With the starting balance, the delete button leads to the cannot-delete dialog; once the
        // balance is set to 0 and refreshed, the same steps delete the account and hide the logout
        // row.
        MainActivity activity = host.launch();
        AppHost.login(activity);
        AppHost.openUserCentre(activity);
        activity.findViewById(R.id.layout_unregister).performClick();
        shown("注销账号").findViewById(R.id.btn_unregister).performClick();
        shown("无法注销");

        alice.balance = 0;
        activity.findViewById(R.id.icon_refresh).performClick();
        assertTrue(settle(() -> text(activity, R.id.text_user_center_balance).equals("0"), 10000));
        AppHost.openUserCentre(activity);
        activity.findViewById(R.id.layout_unregister).performClick();
        shown("注销账号").findViewById(R.id.btn_unregister).performClick();
        shown("注销成功");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_logout).getVisibility());
    }

    @Test
    public void logoutResetsTheScreen() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        AppHost.openUserCentre(activity);
        activity.findViewById(R.id.layout_logout).performClick();
        shown("退出登录").findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(toast("已退出登录"));
        assertEquals("个人中心", text(activity, R.id.user_name));
        assertEquals(View.GONE, activity.findViewById(R.id.card_hm_balance).getVisibility());
        // Logout clears the request token, and the gateway's device record is cleared too; the
        // test waits for that because the call lands later.
        assertEquals("", RequestUtils.token);
        assertTrue(settle(() -> alice.device == null, 10000));
    }

    @Test
    public void withoutConfigsOrUserInfoALoginIsKeptAndEnds() {
        // The configs and the user info each fail once with 500; the power click still signs in,
        // since the price text starts with the balance prefix, and after twenty minutes of
        // main-looper time logout still works.
        host.gateway.failNext("/api/ultimate-pc/specs", 500);
        host.gateway.failNext("/api/user/getUserInfo", 500);
        MainActivity activity = host.launch();
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        assertTrue(settle(() -> text(activity, R.id.text_cloud_pc_price).startsWith("余额"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        AppHost.openUserCentre(activity);
        activity.findViewById(R.id.layout_logout).performClick();
        shown("退出登录").findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(toast("已退出登录"));
        assertEquals("个人中心", text(activity, R.id.user_name));
    }

    @Test
    public void serverPushesUpdateTheScreen() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        host.connectWebSocket(alice.userId);
        // The push is repeated on every poll, so pushes sent before the socket has connected
        // cannot fail the test; the balance 777 must reach the price text.
        assertTrue(settle(() -> {
            host.gateway.push("alice_cloud", "{\"optType\":\"va_balance\",\"walletExtendsData\":\"{\\\"balance\\\":\\\"777\\\"}\"}");
            return text(activity, R.id.text_cloud_pc_price).contains("777");
        }, 10000));
        // optType 106 marks the ID as verified on screen; 108 shows the login-error dialog and
        // signs out.
        host.gateway.push("alice_cloud", "{\"optType\":\"106\"}");
        assertTrue(settle(() -> text(activity, R.id.text_id_card_authentication).equals("已实名认证"), 10000));
        host.gateway.push("alice_cloud", "{\"optType\":\"108\"}");
        shown("登录异常");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_logout).getVisibility());
    }

    @Test
    public void theServiceEndingWhileItsSocketConnectsCrashesNothing() {
        host.launch();
        // Crashes recorded earlier are counted first, so only new ones fail the test; the service
        // is destroyed right after the socket connection is requested.
        int crashes = AppHost.CRASHES.size();
        host.connectWebSocket(alice.userId);
        host.webSocket.onDestroy();
        // the app's crash handler hands a crash on after a second
        settle(() -> false, 3000);
        assertEquals(String.valueOf(AppHost.CRASHES), crashes, AppHost.CRASHES.size());
    }

    @Test
    public void tokenIsRefreshedAndAnExpiredOneSignsOut() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // the login's other answers arrive before the clock jumps to the refresh
        settle(() -> false, 1500);
        String token = RequestUtils.token;
        // Twenty minutes of main-looper time reach the token refresh, after which the token must
        // differ from the one login gave.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertTrue(settle(() -> !RequestUtils.token.equals(token), 10000));

        // A balance request failing with 100001 only toasts a service error; with 200038 the app
        // opens DialogActivity with that status and signs out.
        host.gateway.failNext("/api/ultimate-pc/balance", 100001);
        activity.findViewById(R.id.icon_user_center).performClick();
        assertTrue(toast("服务异常，请稍后重试"));
        host.gateway.failNext("/api/ultimate-pc/balance", 200038);
        activity.findViewById(R.id.icon_user_center).performClick();
        assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(200038, prompt.getIntExtra("status", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_logout).getVisibility());
    }

    @Test
    public void dialogActivityPromptsLoginOrRecharge() {
        // Status 200039 shows the expired-login dialog, and confirming finishes the activity;
        // status 101 with hmBalance 3 shows the low-balance text with that balance, and confirming
        // opens recharge with it and finishes.
        DialogActivity login = Robolectric.buildActivity(DialogActivity.class,
                new Intent(host.app, DialogActivity.class).putExtra("status", 200039)).setup().get();
        shown("登录失效").findViewById(R.id.network_error_confirm).performClick();
        assertTrue(settle(login::isFinishing, 1000));

        DialogActivity low = Robolectric.buildActivity(DialogActivity.class,
                new Intent(host.app, DialogActivity.class).putExtra("status", 101).putExtra("hmBalance", "3")).setup().get();
        shown("算力点余额不足，云电脑即将断开，请充值\n算力点余额：3").findViewById(R.id.btn_dialog_confirm).performClick();
        Intent recharge = shadowOf(low).getNextStartedActivity();
        assertEquals(HmRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("3", recharge.getStringExtra("hmBalance"));
        assertTrue(settle(low::isFinishing, 1000));
    }

    @Test
    public void networkLossIsToldAndItsReturnReloads() {
        MainActivity activity = host.launch();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus onLost sent to every registered callback makes the app toast the
        // loss; a refresh then shows the network-error dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        assertTrue(toast("网络已断开或不可用"));
        activity.findViewById(R.id.icon_refresh).performClick();
        shown("网络异常").dismiss();

        // The configs fail once with 500000 and the name is blanked, so the first onAvailable
        // reload leaves it empty through the 1000 wait; the second reload succeeds and restores
        // the name.
        host.gateway.failNext("/api/ultimate-pc/specs", 500000);
        ((TextView) activity.findViewById(R.id.text_hm_config2_name)).setText("");
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertFalse(settle(() -> !text(activity, R.id.text_hm_config2_name).isEmpty(), 1000));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertTrue(settle(() -> text(activity, R.id.text_hm_config2_name).equals("旗舰版RTX4090D"), 10000));
    }

    @Test
    public void analyticsEventsReachTheGateway() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // Login records event 119; pushing optType 104 over the socket, repeated until it lands,
        // records event 220.
        assertTrue(event(119));
        host.connectWebSocket(alice.userId);
        assertTrue(settle(() -> {
            host.gateway.push("alice_cloud", "{\"optType\":\"104\"}");
            return host.gateway.events().stream().anyMatch(e -> e.get("eventCode").getAsInt() == 220);
        }, 10000));
    }
}
