/*
 * Drives the user centre's order lists end to end through a launched MainActivity. Each test calls
 * orders() to start the app, sign in, place orders and open the list, then reads rows through the
 * RecyclerView's view holders. The tests cover details, sorting, tabs, paging and recreation. A
 * test's host owns one gateway, which tearDown shuts down. Waits go through settle(), which runs
 * the main looper with the wall clock so asynchronous answers land before an assertion reads the
 * screen.
 */
package com.lenovo.hybridworkspace.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.settle;
import static standin.AppHost.text;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.activity.MainActivity;
import com.lenovo.hybridworkspace.adapter.HmRechargeOrderAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

/** R3, R4: the order lists of the user centre and an unpaid order's details with its repay page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HmOrderListFragmentTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own host, gateway and
     * saved account.
     */
    private final AppHost host = new AppHost("grace");

    @After
    public void tearDown() {
        // Stops this test's gateway so the next test's host can start a fresh one.
        host.gateway.shutdown();
    }

    /**
     * When gift is true, accepts the first dialog and waits for the success toast before any order
     * is placed. Each entry in products places one order, in the given order. The method returns
     * once the list's loading view exists and is GONE. A timed-out settle is not checked here, so
     * a slow load shows up as a later assertion failure.
     */
    private MainActivity orders(boolean gift, int... products) {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        if (gift) {
            settle(() -> AppHost.dialog() != null, 10000);
            AppHost.dialog().findViewById(R.id.layout_dialog_confirm).performClick();
            settle(() -> ShadowToast.showedToast("领取成功"), 10000);
        }
        for (int product : products) {
            ScreenHost.order(product);
        }
        AppHost.openUserCentre(activity);
        activity.findViewById(R.id.layout_consumption_details).performClick();
        // The null check is needed because hm_loading only exists once the list fragment has been
        // inflated.
        settle(() -> activity.findViewById(R.id.hm_loading) != null
                && activity.findViewById(R.id.hm_loading).getVisibility() == View.GONE, 10000);
        return activity;
    }

    /**
     * Casts to TextView, so id must name a text view inside row; a missing id throws instead of
     * returning empty text.
     */
    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowOrdersAndGiftsSortedAndNoConsumptionYet() {
        // With the gift and one order there are 2 rows: the new order first, then the gift.
        MainActivity activity = orders(true, 1);
        RecyclerView list = activity.findViewById(R.id.hm_order_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View order = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("+600 算力点", cell(order, R.id.text_recharge_production_name));
        assertEquals("待支付", cell(order, R.id.text_recharge_order_state));
        View gift = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("新人礼包", cell(gift, R.id.text_recharge_order_type));
        // The reminder icon opens a popup window; its use-time text must end with the expiry
        // suffix.
        gift.findViewById(R.id.icon_recharge_reminder).performClick();
        View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
        assertTrue(cell(popup, R.id.text_use_time).endsWith(" 到期"));

        // Sorting installs a new adapter instance, so waiting for the reference to change marks
        // that the re-sorted list is in place.
        RecyclerView.Adapter<?> newestFirst = list.getAdapter();
        activity.findViewById(R.id.layout_hm_recharge_sort_order).performClick();
        settle(() -> list.getAdapter() != newestFirst, 10000);
        // After the order flips, row 0 has amount 300 rather than the 600-point order that led
        // before.
        assertEquals(300, ((HmRechargeOrderAdapter) list.getAdapter()).getItemInfo(0).amount);
        activity.findViewById(R.id.radio_button_consumption).performClick();
        // The consumption tab has no records yet, so the empty-list layout must show.
        settle(() -> activity.findViewById(R.id.hm_loading).getVisibility() == View.GONE, 10000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_orders).getVisibility());
    }

    @Test
    public void unpaidOrderCountsDownAndRepaysThroughThePayPage() {
        MainActivity activity = orders(false, 1);
        RecyclerView list = activity.findViewById(R.id.hm_order_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_recharge_order_number).performClick();
        settle(() -> activity.findViewById(R.id.layout_details_fragment) != null
                && activity.findViewById(R.id.layout_details_fragment).getVisibility() == View.VISIBLE, 10000);
        assertEquals("+600 算力点", text(activity, R.id.details_production_name));
        assertEquals("待支付", text(activity, R.id.details_order_state));
        assertEquals("无", text(activity, R.id.text_company_title));
        // The remaining-time text is polled until it starts with "29:", showing the countdown
        // ticks as settle advances the looper clock.
        assertTrue(settle(() -> text(activity, R.id.details_remain_time).startsWith("29:"), 10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.repay_order).getVisibility());

        activity.findViewById(R.id.layout_details_go_pay).performClick();
        // The pay button starts a page whose tag names the details fragment and whose url carries
        // orderId=1.
        Intent page = ScreenHost.started(activity);
        assertEquals("OrderDetailsFragment", page.getStringExtra("tag"));
        assertTrue(page.getStringExtra("url").startsWith("https://site-a.example/pay?orderId=1"));
    }

    /**
     * Scrolls first, because a RecyclerView only binds holders near the screen;
     * findViewHolderForAdapterPosition returns null for rows that are not bound.
     */
    private static void openDetails(MainActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.hm_order_list);
        list.scrollToPosition(row);
        settle(() -> list.findViewHolderForAdapterPosition(row) != null, 10000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text_recharge_order_number).performClick();
        settle(() -> activity.findViewById(R.id.order_list_details_title) != null, 10000);
    }

    /** Scrolls the list to its end, as a user does to see the next page, and waits for the answer. */
    private static void toTheEnd(RecyclerView list, int rows) {
        // The small upward scroll makes sure the long downward scroll always moves the list, even
        // when it already rests at its bottom.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        // The condition is never true, so this only runs the looper for about a second, giving the
        // next-page request time to answer.
        settle(() -> false, 1000);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void pagingGoesOnAfterAFailedPageAndAfterTheDetailsClose() {
        // Twelve orders; the first page shows 10 of them.
        MainActivity activity = orders(false, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        RecyclerView list = activity.findViewById(R.id.hm_order_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // The next recharge-record request answers 500. The first scroll to the end must keep 10
        // rows and leave the list visible. The second scroll retries and loads the last 2,
        // reaching 12.
        host.gateway.failNext("/api/ultimate-pc/record/_recharge", 500);
        toTheEnd(list, 10);
        assertEquals(View.VISIBLE, list.getVisibility());
        toTheEnd(list, 12);

        // Clicking the details title closes the details and reloads the list to its first page of
        // 10. Paging must still fetch the second page afterwards.
        openDetails(activity, 0);
        activity.findViewById(R.id.order_list_details_title).performClick();
        settle(() -> list.getAdapter().getItemCount() == 10, 10000);
        toTheEnd(list, 12);
    }

    @Test
    public void aLateAnswerOfTheOtherTabLeavesTheListAsItIs() throws Exception {
        MainActivity activity = orders(false, 1);
        RecyclerView list = activity.findViewById(R.id.hm_order_list);
        // the gateway holds both tabs' answers until the recharge tab is chosen again; each is checked as it lands
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        View noOrders = activity.findViewById(R.id.layout_no_orders);
        synchronized (host.gateway) {
            activity.findViewById(R.id.radio_button_consumption).performClick();
            activity.findViewById(R.id.radio_button_recharge).performClick();
            // Idling inside the lock runs both clicks while the gateway cannot yet send either
            // answer.
            main.idle();
        }
        boolean hidden = false;
        // Runs the main looper one task at a time for about 2 seconds. It checks after every task,
        // so a brief flash of the empty layout is caught.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            while (!main.isIdle()) {
                main.runOneTask();
                // The or-assignment keeps hidden true once the empty layout has been seen, even if
                // it hides again later.
                hidden |= noOrders.getVisibility() == View.VISIBLE;
            }
        }
        assertFalse(hidden);
        // The late empty answer of the consumption tab must neither show the empty layout nor
        // replace the recharge tab's single order.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void detailsComeBackWhenTheScreenIsRecreated() {
        MainActivity activity = orders(false, 1);
        openDetails(activity, 0);
        // The recreated activity must show the same order's details again, without the test
        // clicking into them.
        MainActivity again = ScreenHost.recreate(activity);
        assertTrue(settle(() -> again.findViewById(R.id.details_production_name) != null
                && text(again, R.id.details_production_name).equals("+600 算力点"), 10000));
        assertEquals("待支付", text(again, R.id.details_order_state));
    }
}
