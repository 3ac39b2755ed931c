/*
 * Drives HmPlayerActivity in Robolectric tests against a local GatewayStandIn. The constructor
 * must run before anything else. It points the app's preferences and GlobalConstants at the
 * gateway, sets the account's balance, and exchanges a sign-in ticket for the token that
 * RequestUtils sends. start then builds the activity from its launch extras and waits until the
 * cloud side is asked for a stream. The idle, idleFor, await and settle helpers advance the main
 * looper, and the view helpers open and read the drawer, popup and dialog lists. close tears the
 * activity down and stops the gateway.
 */
package com.lenovo.hybridworkspace.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.haima.hmcp.widgets.CloudSide;
import com.haima.hmcp.widgets.HmcpVideoView;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppHost;
import standin.GatewayStandIn;

/**
 * The host's part in the player's tests: the gateway stand-in with a signed-in account,
 * HmPlayerActivity started with the extras MainActivity gives it, the clock, and the clicks.
 */
final class PlayerHost {
    static final String USER = "alice";
    static final int PRICE = 4;
    final Application app = RuntimeEnvironment.getApplication();
    final GatewayStandIn gateway = GatewayStandIn.start();
    ActivityController<HmPlayerActivity> controller;
    HmPlayerActivity activity;
    /**
     * Reused offscreen target for idleFor's draws, created at the decor view's size on the first
     * draw after layout.
     */
    private Bitmap frame;

    PlayerHost(int balance) {
        // the user agreed to the agreement on the home page, the only way here
        prefs().edit().putString("base_url", gateway.url()).putBoolean("user_operation_security", true).commit();
        // Cleared so that a test sees only the crashes raised after this host was built.
        AppHost.CRASHES.clear();
        GlobalConstants.BASE_URL = gateway.url();
        GlobalConstants.getPreferences(app);
        gateway.account(USER).balance = balance;
        // A one-slot array lets the callback hand back the token: null means no answer yet, and a
        // failure stores "" so that the wait below still ends.
        String[] token = new String[1];
        OkHttp3Controller.transformToken(app, "st:" + USER, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) throws JSONException {
                token[0] = new JSONObject(result.toString()).getString("token");
            }

            @Override
            public void onFailure(OkHttpException e) {
                token[0] = "";
            }
        });
        // Returns after an answer or after about 1500 rounds; on timeout the token is still null
        // when it is stored.
        await(() -> token[0] != null);
        RequestUtils.token = token[0];
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE);
    }

    /** Power on ("isLoadDisk") or re-enter ("isResume"), then wait until the stream is asked for. */
    HmPlayerActivity start(String how) {
        // The extra named by how is true only for "isResume". The balance is passed as a string of
        // the gateway's current balance.
        Intent intent = new Intent(app, HmPlayerActivity.class).putExtra("specsId", 1).putExtra(how, how.equals("isResume"))
                .putExtra("hmBalance", String.valueOf(gateway.account(USER).balance)).putExtra("hmPrice", PRICE);
        controller = Robolectric.buildActivity(HmPlayerActivity.class, intent).setup();
        activity = controller.get();
        // The finishing check ends the wait early when the activity quits before it asks for a
        // stream, instead of spinning the full time.
        await(() -> CloudSide.cloudId() != null || activity.isFinishing());
        return activity;
    }

    /** Lets the stream connect: status 2, scene "play", first frame. */
    void connect() {
        idleFor(3500);
    }

    void cloud(String event) {
        CloudSide.send(event);
        idle();
    }

    /** Lets time pass as the screen shows it: frames drawn every 100 ms (drawer slides run in draw). */
    void idleFor(long ms) {
        // Time passes in steps of at most 100 ms, so 250 ms runs as 100, 100 and 50.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            View screen = activity == null ? null : activity.getWindow().getDecorView();
            // Drawing is skipped until the decor view has been laid out, because a bitmap can't be
            // created with zero width.
            if (screen != null && screen.getWidth() > 0) {
                if (frame == null) {
                    frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                }
                screen.draw(new Canvas(frame));
            }
        }
    }

    void await(BooleanSupplier done) {
        // Each round runs what the main looper holds, then sleeps 10 ms so that network threads
        // can post their answers. There are at most 1500 rounds, about 15 s, and nothing fails on
        // timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs whatever the final round's answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers on their way over loopback arrive. */
    void settle() {
        int[] rounds = {0};
        // The condition turns true on its 31st call, so exactly 30 rounds, about 300 ms, always
        // run.
        await(() -> ++rounds[0] > 30);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    HmcpVideoView game() {
        return view(R.id.gameView);
    }

    /** Opens the drawer and picks its item. */
    void menu(int item) {
        DrawerLayout drawer = view(R.id.hm_drawer_layout);
        NavigationView nav = view(R.id.nav_view);
        drawer.openDrawer(nav);
        // Gives the slide-in 500 ms of drawn frames before the item is picked.
        idleFor(500);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The list the latest popup (or else dialog) shows, laid out. */
    private RecyclerView list() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Throws if no popup is showing and no dialog has ever been shown.
        View root = popup != null && popup.isShowing() ? popup.getContentView() : ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.second_menu_recycle_view);
        // Falls back to the radio list when the root has no second-level menu list.
        list = list != null ? list : root.findViewById(R.id.recycle_view_radio);
        // An exact 800 by 800 pass makes the RecyclerView bind and place its rows, so view holders
        // exist for the positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        return list;
    }

    void row(int position) {
        // A position outside the laid-out rows has no holder, and this line throws.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    String rows() {
        RecyclerView list = list();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached rows are read, joined by commas, for example "a,b,c".
            text.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.text_hm_secondary_menu)).getText());
        }
        return text.toString();
    }

    View find(ViewGroup parent, Class<?> type) {
        // Checks direct children only and returns the first match, or null if none matches.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    void close() {
        // Skips the lifecycle teardown when start never ran or the activity has already been
        // destroyed; the gateway is stopped either way.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        gateway.shutdown();
    }
}
