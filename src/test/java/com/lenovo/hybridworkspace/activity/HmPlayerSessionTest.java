/*
 * Drives a cloud session screen through PlayerHost from start to end. This covers failed and
 * refused starts, connecting and playing with its heartbeat, resuming a running session, and
 * queueing. It also covers restoring saved settings once playing, latency display, the cloud's
 * ending statuses, and pushed wallet and login messages. Cloud events are fed in as JSON through
 * host.cloud, and gateway failures are queued with failNext. Outcomes are read from the activity's
 * result code and intent, toasts, the gateway's event list and CloudSide.received().
 */
package com.lenovo.hybridworkspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.haima.hmcp.enums.TouchMode;
import com.haima.hmcp.widgets.CloudSide;
import com.haima.hmcp.widgets.beans.VirtualOperateType;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmUsingInfo;
import com.lenovo.hybridworkspace.ui.FloatingBallView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A cloud session from power-on or re-entry to its end, with the cloud's own events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HmPlayerSessionTest {
    /**
     * Each test assigns it; tearDown closes it unconditionally.
     */
    private PlayerHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void refusedStartToastsAndFinishes() {
        // The first start fails because the init call is made to answer 500. The second start,
        // with the host built one below PlayerHost.PRICE, finishes with a different toast.
        host = new PlayerHost(PlayerHost.PRICE - 1);
        host.gateway.failNext("/api/ultimate-pc/initsdk/1", 500);
        assertTrue(host.start("isLoadDisk").isFinishing());
        assertEquals("初始化云环境失败，请重试", ShadowToast.getTextOfLatestToast());
        HmPlayerActivity activity = host.start("isLoadDisk");
        assertTrue(activity.isFinishing());
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newSessionPlaysCountsAndBeats() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        assertEquals(View.VISIBLE, host.view(R.id.text_hm_connecting).getVisibility());
        host.connect();
        // After connect, the three connecting views and the queue text are gone and the floating
        // ball exists. The 5 s idle lets the cid header and the use-time text fill in, with the
        // time still under ten seconds.
        for (int id : new int[]{R.id.text_hm_connecting, R.id.icon_hm_connecting, R.id.img_hm_connecting, R.id.queue_text}) {
            assertEquals(View.GONE, host.view(id).getVisibility());
        }
        assertNotNull(host.find(host.view(R.id.layout_hm_player), FloatingBallView.class));
        host.idleFor(5000);
        assertEquals("CID: " + CloudSide.cloudId(), ((TextView) host.view(R.id.text_hm_cid)).getText().toString());
        assertTrue(((TextView) host.view(R.id.text_use_time)).getText().toString().startsWith("使用时长: 00:00:0"));
        // the first heartbeat goes out a minute after the stream plays; a refused one ends the screen
        host.gateway.failNext("/api/ultimate-pc/heartbeat", 200001);
        // At 55 s of idling the activity must still be running. The next 10 s pass the one-minute
        // mark, so the heartbeat meets the queued 200001 failure and await waits for the finish.
        host.idleFor(50_000);
        host.settle();
        assertFalse(host.activity.isFinishing());
        host.idleFor(10_000);
        host.await(() -> host.activity.isFinishing());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void resumeContinuesTheRunningSessionOnly() {
        host = new PlayerHost(100);
        // Resuming with no running session finishes with exactly one toast. After a session is
        // loaded, resuming reconnects to the same cloud id without the connecting text.
        assertTrue(host.start("isResume").isFinishing());
        assertEquals("当前云电脑未在使用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        host.start("isLoadDisk");
        host.connect();
        String cid = CloudSide.cloudId();
        host.start("isResume");
        host.connect();
        assertEquals(cid, CloudSide.cloudId());
        assertEquals(View.GONE, host.view(R.id.text_hm_connecting).getVisibility());
    }

    @Test
    public void queueShowsThePlaceUntilPlayingOrCancel() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        // Status 7 then status 13 with index 3 show place 3 and the cancel button. Status 10
        // raises a toast, and status 2 hides the queue text.
        host.cloud("{\"status\":7}");
        host.cloud("{\"status\":13,\"data\":\"{\\\"index\\\":3}\"}");
        host.connect();
        TextView queue = host.view(R.id.queue_text);
        assertEquals("当前第3名", queue.getText().toString());
        assertEquals(View.VISIBLE, host.view(R.id.btn_cancel_queue).getVisibility());
        host.cloud("{\"status\":10}");
        assertEquals("当前排队人数过多", ShadowToast.getTextOfLatestToast());
        host.cloud("{\"status\":2}");
        assertEquals(View.GONE, queue.getVisibility());

        host.start("isResume");
        host.cloud("{\"status\":7}");
        host.cloud("{\"status\":13,\"data\":\"{\\\"index\\\":1}\"}");
        // Cancelling the second queue finishes the screen and sends exitQueue. The gateway must
        // then hold at least four events, each with code 110 and a 36-character uuid. The statuses
        // are sorted so their order of arrival does not matter.
        host.view(R.id.btn_cancel_queue).performClick();
        assertTrue(host.activity.isFinishing());
        assertTrue(CloudSide.received().contains("exitQueue"));
        host.await(() -> host.gateway.events().size() >= 4);
        List<String> statuses = new ArrayList<>();
        for (JsonObject event : host.gateway.events()) {
            assertEquals(110, event.get("eventCode").getAsInt());
            String details = event.get("details").getAsString();
            assertTrue(details, details.matches(".*uuid=[0-9a-f-]{36}.*"));
            statuses.add(details.replaceAll(".*status=(\\w+).*", "$1"));
        }
        Collections.sort(statuses);
        assertEquals("[CANCEL, SUCCESS, WAITING, WAITING]", statuses.toString());
    }

    @Test
    public void firstFrameRestoresKeysTouchModeAndMicrophone() {
        host = new PlayerHost(100);
        // The settings are stored before start, and after connect they show up as the virtual
        // keyboard, mouse mode, a template name in the log and startRecord. Changing the saved
        // keys to {"stick":0} and resuming restores the stick instead.
        host.prefs().edit().putString("show_virtual_keyboard", "{\"keyboard\":1}").putInt("touch_mode", 1).commit();
        host.start("isLoadDisk");
        host.connect();
        assertEquals(VirtualOperateType.VIRTUAL_KEYBOARD, host.game().getVirtualDeviceType());
        assertEquals(TouchMode.TOUCH_MODE_MOUSE, host.game().getTouchMode());
        assertTrue(CloudSide.received().toString(), CloudSide.received().toString().contains("原神"));
        assertTrue(CloudSide.received().contains("startRecord"));

        host.prefs().edit().putString("show_virtual_keyboard", "{\"stick\":0}").commit();
        host.start("isResume");
        host.connect();
        assertEquals(VirtualOperateType.VIRTUAL_STICK_XBOX, host.game().getVirtualDeviceType());
        assertTrue(CloudSide.received().toString().contains("\"type\":\"stick\""));
    }

    @Test
    public void latencyColoursTheHeaderAndTheBall() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        host.connect();
        FloatingBallView ball = (FloatingBallView) host.find(host.view(R.id.layout_hm_player), FloatingBallView.class);
        // Each row holds a delay in ms with its expected ping icon and ball icon: 12 is green, 45
        // yellow and 80 red. The 1 s idle after each report lets the header and ball update.
        int[][] cases = {{12, R.mipmap.icon_hm_ping_green, R.mipmap.icon_hm_speed_green},
                {45, R.mipmap.icon_hm_ping_yellow, R.mipmap.icon_hm_speed_yellow}, {80, R.mipmap.icon_hm_ping_red, R.mipmap.icon_hm_speed_red}};
        for (int[] c : cases) {
            host.cloud("{\"netDelay\":" + c[0] + "}");
            host.idleFor(1000);
            assertEquals("延迟 " + c[0] + "ms", ((TextView) host.view(R.id.text_hm_ping)).getText().toString());
            assertEquals(c[1], shadowOf(((ImageView) host.view(R.id.icon_hm_ping)).getDrawable()).getCreatedFromResId());
            assertEquals(c[2], shadowOf(ball.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void cloudEndsHandBackTheirResults() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        host.connect();
        String cid = CloudSide.cloudId();
        // Status 3 hands back STOP_USE_HM with the cid and an rfid. Status 6 after settle hands
        // back NETWORK_ERROR with two usage entries. Status 401 hands back LIMIT_CONN.
        host.cloud("{\"status\":3}");
        assertEquals(HmPlayerActivity.STOP_USE_HM, shadowOf(host.activity).getResultCode());
        assertEquals(cid, shadowOf(host.activity).getResultIntent().getStringExtra("cid"));
        assertNotNull(shadowOf(host.activity).getResultIntent().getStringExtra("rfid"));

        host.start("isResume");
        host.connect();
        host.settle();
        host.cloud("{\"status\":6}");
        ArrayList<HmUsingInfo> using = shadowOf(host.activity).getResultIntent().getParcelableArrayListExtra("using_list_parcelable");
        assertEquals(HmPlayerActivity.NETWORK_ERROR, shadowOf(host.activity).getResultCode());
        assertEquals(2, using.size());

        host.start("isResume");
        host.cloud("{\"status\":401}");
        assertEquals(HmPlayerActivity.LIMIT_CONN, shadowOf(host.activity).getResultCode());

        host.start("isResume");
        // Status 29 only raises a toast, while status 23 raises a toast and finishes with
        // RESULT_CANCELED.
        host.cloud("{\"status\":29}");
        assertEquals("服务连接错误", ShadowToast.getTextOfLatestToast());
        assertFalse(host.activity.isFinishing());
        host.cloud("{\"status\":23}");
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertTrue(host.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host.activity).getResultCode());
    }

    @Test
    public void pushesPromptForBalanceAndAnotherLoginEnds() {
        host = new PlayerHost(100);
        host.start("isLoadDisk");
        host.connect();
        // Each case pairs a pushed balance with the status expected in DialogActivity: 30 gives
        // 100 and 6 gives 101. The balance string comes back unchanged as "hmBalance". A push with
        // optType 108 finishes the screen.
        String[][] cases = {{"30", "100"}, {"6", "101"}};
        for (String[] c : cases) {
            push("{\"optType\":\"va_balance\",\"walletExtendsData\":\"{\\\"balance\\\":\\\"" + c[0] + "\\\"}\"}");
            Intent prompt = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
            assertEquals(Integer.parseInt(c[1]), prompt.getIntExtra("status", 0));
            assertEquals(c[0], prompt.getStringExtra("hmBalance"));
        }
        push("{\"optType\":\"108\"}");
        assertTrue(host.activity.isFinishing());
    }

    private void push(String message) {
        // Sends the message as a local broadcast with the action the screen listens on, then idles
        // so the receiver runs before the caller asserts.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.lenovo.websocketcallback").putExtra("message", message));
        host.idle();
    }
}
