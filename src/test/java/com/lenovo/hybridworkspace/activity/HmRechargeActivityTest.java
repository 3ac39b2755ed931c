package com.lenovo.hybridworkspace.activity;

import static com.lenovo.hybridworkspace.ScreenHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import standin.GatewayStandIn;

/** R1, R2: recharge and invoice, paid through the web page host (R5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HmRechargeActivityTest {

    private GatewayStandIn gateway;

    @Before
    public void setUp() {
        gateway = ScreenHost.startGateway();
        ScreenHost.signIn("alice");
    }

    @After
    public void tearDown() {
        gateway.shutdown();
    }

    private HmRechargeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HmRechargeActivity.class).putExtra("hmBalance", "300");
        HmRechargeActivity activity = Robolectric.buildActivity(HmRechargeActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.text_recharge_price);
        until(() -> !price.getText().toString().equals("0.00"));
        return activity;
    }

    @Test
    public void rechargeNeedsTheAgreementThenOpensThePayPage() {
        HmRechargeActivity activity = open();
        assertEquals("300算力点", ((TextView) activity.findViewById(R.id.text_recharge_balance_num)).getText().toString());
        RecyclerView cards = activity.findViewById(R.id.recycle_view_recharge);
        assertEquals(4, cards.getAdapter().getItemCount());
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("30.00", ((TextView) activity.findViewById(R.id.text_recharge_price)).getText().toString());

        View submit = activity.findViewById(R.id.layout_recharge_submit_order);
        assertFalse(submit.isClickable());
        activity.findViewById(R.id.layout_recharge_baiying).performClick();
        assertTrue(submit.isClickable());
        submit.performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        String payUrl = page.getStringExtra("url");
        assertTrue(payUrl, payUrl.startsWith("https://site-a.example/"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(payUrl, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.layout_web_view_title).performClick();
        assertTrue(web.isFinishing());
        shadowOf(activity).receiveResult(page, shadowOf(web).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invoiceOpensTheInvoicePageOfTheChosenProduct() {
        HmRechargeActivity activity = open();
        activity.findViewById(R.id.layout_recharge_invoice).performClick();
        activity.findViewById(R.id.layout_recharge_baiying).performClick();
        activity.findViewById(R.id.layout_recharge_submit_order).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://dtaas-web-preload.cloudpc.example:1443/public/invoice?"));
        assertTrue(url, url.contains("&lpsust=" + RequestUtils.token + "&invoiceMode=4&yunbei_num=600&productionId=1&yunbei_amount=6&"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void webPageHostLoadsOnlyAllowedPagesAndClosesOnAMoveOrATokenError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                intent.putExtra("url", "https://elsewhere.example/pay")).setup().get();
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.web_view));
        assertNull(view.getLastLoadedUrl());
        WebViewActivity.JsInterface bridge = (WebViewActivity.JsInterface) view.getJavascriptInterface("JavaConnector");
        assertEquals(RequestUtils.token, bridge.GetLatestToken());
        bridge.openBaiYinPayURL("http://site-a.example/pay", "");
        until(() -> false);
        assertNull(view.getLastLoadedUrl());
        bridge.openBaiYinPayURL("https://site-b.example/pay", "");
        until(() -> view.getLastLoadedUrl() != null);
        assertEquals("https://site-b.example/pay", view.getLastLoadedUrl());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(web);
        broadcasts.sendBroadcastSync(new Intent("com.lenovo.ACTION_RESPONSE_STATUS_ERROR").putExtra("status", 100001));
        assertFalse(web.isFinishing());
        broadcasts.sendBroadcastSync(new Intent("com.lenovo.websocketcallback").putExtra("message", "{\"optType\":\"108\"}"));
        assertTrue(web.isFinishing());
    }
}
