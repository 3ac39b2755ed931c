package com.lenovo.hybridworkspace.fragment;

import static com.lenovo.hybridworkspace.ScreenHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.adapter.HmRechargeOrderAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.GatewayStandIn;

/** R3, R4: the order lists and an unpaid order's details with its repay page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HmOrderListFragmentTest {

    private GatewayStandIn gateway;
    private AppCompatActivity host;
    private FragmentsManager fragments;

    @Before
    public void setUp() {
        gateway = ScreenHost.startGateway();
        ScreenHost.signIn("alice");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setId(R.id.content_fragment);
        host.setContentView(content);
        fragments = new FragmentsManager(host.getSupportFragmentManager());
    }

    @After
    public void tearDown() {
        gateway.shutdown();
    }

    private RecyclerView openList() {
        fragments.showFragment(new HmOrderListFragment(fragments, v -> { }), "hmOrderList");
        until(() -> host.findViewById(R.id.hm_loading) != null && host.findViewById(R.id.hm_loading).getVisibility() == View.GONE);
        return host.findViewById(R.id.hm_order_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowNoOrdersThenTheRechargeOrdersNewestFirst() {
        openList();
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_no_orders).getVisibility());
        fragments.removeFragment("hmOrderList");
        ScreenHost.order(1);
        ScreenHost.order(2);
        RecyclerView list = openList();
        assertEquals(View.GONE, host.findViewById(R.id.layout_no_orders).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("+3300 算力点", text(first, R.id.text_recharge_production_name));
        assertEquals("待支付", text(first, R.id.text_recharge_order_state));
        RecyclerView.Adapter<?> newestFirst = list.getAdapter();
        host.findViewById(R.id.layout_hm_recharge_sort_order).performClick();
        until(() -> list.getAdapter() != newestFirst);
        assertEquals(600, ((HmRechargeOrderAdapter) list.getAdapter()).getItemInfo(0).amount);
        host.findViewById(R.id.radio_button_consumption).performClick();
        until(() -> host.findViewById(R.id.hm_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_no_orders).getVisibility());
    }

    @Test
    public void unpaidOrderCountsDownAndRepaysThroughThePayPage() {
        ScreenHost.order(1);
        RecyclerView list = openList();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_recharge_order_number).performClick();
        until(() -> host.findViewById(R.id.layout_details_fragment) != null
                && host.findViewById(R.id.layout_details_fragment).getVisibility() == View.VISIBLE);
        assertEquals("+600 算力点", ((TextView) host.findViewById(R.id.details_production_name)).getText().toString());
        assertEquals("待支付", ((TextView) host.findViewById(R.id.details_order_state)).getText().toString());
        assertEquals("无", ((TextView) host.findViewById(R.id.text_company_title)).getText().toString());
        until(() -> ((TextView) host.findViewById(R.id.details_remain_time)).getText().toString().startsWith("29:"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.repay_order).getVisibility());

        host.findViewById(R.id.layout_details_go_pay).performClick();
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("OrderDetailsFragment", page.getStringExtra("tag"));
        assertTrue(page.getStringExtra("url").startsWith("https://site-a.example/pay?orderId=1"));
    }
}
