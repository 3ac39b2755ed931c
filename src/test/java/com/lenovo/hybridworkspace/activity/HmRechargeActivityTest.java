/*
 * Drives the recharge screen reached from the user centre, and the WebViewActivity it opens for
 * paying or invoicing, under Robolectric on a landscape 960x540 dp screen with native graphics.
 * recharge() opens the user centre through ScreenHost, clicks the recharge entry, builds
 * HmRechargeActivity from the intent that click started and waits for a real price. submit() ticks
 * the agreement, submits and returns the intent the screen then started. The web tests feed that
 * intent to a fresh WebViewActivity and inspect its WebView through page().
 */
package com.lenovo.hybridworkspace.activity;

import static com.lenovo.hybridworkspace.ScreenHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.settle;
import static standin.AppHost.text;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.ui.FlexibleSpacingItemDecoration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import standin.AppHost;
import standin.GatewayStandIn;

/** R1, R2, R5: recharge and invoice from the user centre, paid on the web page host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HmRechargeActivityTest {

    /**
     * JUnit makes one instance per test, so every test gets a fresh host and gateway; frank is the
     * gateway's record of the signed-in account, read to compare balances.
     */
    private final AppHost host = new AppHost("frank");
    private final GatewayStandIn.Account frank = host.gateway.account("frank");

    @After
    public void tearDown() {
        host.gateway.shutdown();
    }

    private HmRechargeActivity recharge() {
        MainActivity main = ScreenHost.userCentre(host);
        main.findViewById(R.id.text_user_center_recharge).performClick();
        HmRechargeActivity activity = Robolectric.buildActivity(HmRechargeActivity.class, started(main)).setup().get();
        // The price shows 0.00 until the products arrive, so this waits, within the limit of 10000
        // given to settle, for any other value before a test reads the cards.
        settle(() -> !text(activity, R.id.text_recharge_price).equals("0.00"), 10000);
        return activity;
    }

    private static Intent submit(HmRechargeActivity activity) {
        // This layout is the agreement: the first test finds submit not clickable before it, so it
        // must be clicked before the submit layout.
        activity.findViewById(R.id.layout_recharge_baiying).performClick();
        activity.findViewById(R.id.layout_recharge_submit_order).performClick();
        return started(activity);
    }

    private static ShadowWebView page(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void rechargeNeedsTheAgreementThenOpensThePayPage() {
        HmRechargeActivity activity = recharge();
        // Read before paying, so the end of the test can show that closing the pay page leaves the
        // balance unchanged.
        int balance = frank.balance;
        assertEquals(balance + "算力点", text(activity, R.id.text_recharge_balance_num));
        RecyclerView cards = activity.findViewById(R.id.recycle_view_recharge);
        assertEquals(4, cards.getAdapter().getItemCount());
        // Four product cards; choosing the one at position 1 sets the price to 30.00.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("30.00", text(activity, R.id.text_recharge_price));
        View submit = activity.findViewById(R.id.layout_recharge_submit_order);
        assertFalse(submit.isClickable());

        Intent pay = submit(activity);
        String url = pay.getStringExtra("url");
        assertTrue(url, url.startsWith("https://site-a.example/pay?orderId="));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        assertEquals(url, page(web).getLastLoadedUrl());
        // Clicking the title layout closes the page; its result code is handed back to the
        // recharge screen by hand because the two activities are built separately, and that result
        // makes the recharge screen finish.
        web.findViewById(R.id.layout_web_view_title).performClick();
        shadowOf(activity).receiveResult(pay, shadowOf(web).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertEquals(balance, frank.balance);
    }

    @Test
    public void invoiceOpensTheInvoicePageOfTheChosenProduct() {
        HmRechargeActivity activity = recharge();
        activity.findViewById(R.id.layout_recharge_invoice).performClick();
        Intent invoice = submit(activity);
        String url = invoice.getStringExtra("url");
        assertTrue(url, url.startsWith("https://dtaas-web-preload.cloudpc.example:1443/public/invoice?"));
        // With no card clicked, the invoice page is asked for the product already selected, id 1
        // with 600 and 6 as its two amounts, together with the request token and invoice mode 4.
        assertTrue(url, url.contains("&lpsust=" + RequestUtils.token + "&invoiceMode=4&yunbei_num=600&productionId=1&yunbei_amount=6&"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, invoice).setup().get();
        assertEquals(url, page(web).getLastLoadedUrl());
    }

    @Test
    public void webPageHostLoadsOnlyAllowedPagesAndClosesOnAMove() {
        Intent pay = submit(recharge());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        WebSettings settings = ((WebView) web.findViewById(R.id.web_view)).getSettings();
        // Neither file-URL access setting may be on, and mixed content on the page must be
        // refused.
        assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        WebViewActivity.JsInterface bridge = (WebViewActivity.JsInterface) page(web).getJavascriptInterface("JavaConnector");
        assertEquals(RequestUtils.token, bridge.GetLatestToken());
        // The bridge gets a plain-http address and then the https one; the check below expects the
        // https address to be the last one loaded, and settle waits because the load comes later.
        bridge.openBaiYinPayURL("http://site-b.example/pay", "");
        bridge.openBaiYinPayURL("https://site-b.example/pay", "");
        settle(() -> page(web).getLastLoadedUrl().startsWith("https://site-b"), 10000);
        assertEquals("https://site-b.example/pay", page(web).getLastLoadedUrl());
        Intent elsewhere = new Intent(web, WebViewActivity.class).putExtra("url", "https://elsewhere.example/pay");
        // A page whose address is not on the allowed list loads nothing, so its shadow has no last
        // loaded URL.
        assertNull(page(Robolectric.buildActivity(WebViewActivity.class, elsewhere).setup().get()).getLastLoadedUrl());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(web);
        // Of these two broadcasts, only the socket message with optType 108 finishes the page; the
        // status-error broadcast with 100001 leaves it open.
        broadcasts.sendBroadcastSync(new Intent("com.lenovo.ACTION_RESPONSE_STATUS_ERROR").putExtra("status", 100001));
        assertFalse(web.isFinishing());
        broadcasts.sendBroadcastSync(new Intent("com.lenovo.websocketcallback").putExtra("message", "{\"optType\":\"108\"}"));
        assertTrue(web.isFinishing());

        WebViewActivity titled = Robolectric.buildActivity(WebViewActivity.class, pay.putExtra("isShowTitle", true)).setup().get();
        // With isShowTitle set, a volume key leaves the page open, while Back sets the result code
        // WEB_VIEW_FINISH.
        titled.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(titled.isFinishing());
        titled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(WebViewActivity.WEB_VIEW_FINISH, shadowOf(titled).getResultCode());
    }

    @Test
    public void cardSpacingAlsoSuitsAHorizontalGrid() {
        RecyclerView cards = recharge().findViewById(R.id.recycle_view_recharge);
        cards.setLayoutManager(new GridLayoutManager(cards.getContext(), 3, GridLayoutManager.HORIZONTAL, false));
        cards.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 800, 400);
        // The values 3 and HORIZONTAL match the three-row horizontal grid set above; the measure
        // and layout at 800x400 before this create the view holders looked up below.
        FlexibleSpacingItemDecoration spacing = new FlexibleSpacingItemDecoration(3, 30, true, FlexibleSpacingItemDecoration.HORIZONTAL);
        Rect first = new Rect(), fourth = new Rect();
        // cards 0 and 3 stand in the first row, of the first and the second column
        spacing.getItemOffsets(first, cards.findViewHolderForAdapterPosition(0).itemView, cards, new RecyclerView.State());
        spacing.getItemOffsets(fourth, cards.findViewHolderForAdapterPosition(3).itemView, cards, new RecyclerView.State());
        // Cards in the same row must get the same top and bottom offsets, whatever column they
        // fall in.
        assertEquals(first.top + "/" + first.bottom, fourth.top + "/" + fourth.bottom);
    }
}
