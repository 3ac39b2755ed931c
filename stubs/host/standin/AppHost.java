/*
 * The host's part for the start and the tests (what a device and its framework would do): points
 * the app at the gateway stand-in, hands Robolectric the binders of the app's two bound services,
 * launches the launcher activity, lets the main looper run while answers arrive, and reads or
 * draws what the screen shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.activity.MainActivity;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.service.DownloadService;
import com.lenovo.hybridworkspace.service.WebSocketService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppHost {

    /** Stands for the platform's own last handler, which the app's crash handler hands crashes on to. */
    public static final List<Throwable> CRASHES = new ArrayList<>();

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> CRASHES.add(e));
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final GatewayStandIn gateway = GatewayStandIn.start();
    public final WebSocketService webSocket;
    private ActivityController<MainActivity> started;

    /** Starts the gateway stand-in, writes base_url and the sign-in account, binds the services. */
    public AppHost(String account) {
        app.getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE).edit()
                .putString("base_url", gateway.url()).commit();
        if (account != null) {
            app.getSharedPreferences("lenovoid", Context.MODE_PRIVATE).edit().putString("account", account).commit();
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + gateway.url().hashCode());
        DownloadService download = Robolectric.setupService(DownloadService.class);
        webSocket = Robolectric.setupService(WebSocketService.class);
        Intent downloadIntent = new Intent(app, DownloadService.class);
        Intent webSocketIntent = new Intent(app, WebSocketService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloadIntent,
                downloadIntent.getComponent(), download.onBind(downloadIntent));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(webSocketIntent,
                webSocketIntent.getComponent(), webSocket.onBind(null));
    }

    /** Opens the websocket of a signed-in user, as binding with the user id does on a device. */
    public void connectWebSocket(int userId) {
        webSocket.onBind(new Intent(app, WebSocketService.class).putExtra("user_id", userId));
    }

    /** Starts the app anew (the screen of an earlier start is closed first), agreeing to the agreement if it asks. */
    public MainActivity launch() {
        MainActivity activity = start();
        if (dialog() != null && dialog().findViewById(R.id.security_confirm) != null) {
            agree();
        }
        return activity;
    }

    /** Reads the agreement to its end and confirms it, as a user does. */
    public static void agree() {
        Dialog agreement = dialog();
        ScrollView text = agreement.findViewById(R.id.scroll_view);
        text.scrollTo(0, text.getChildAt(0).getHeight());
        agreement.findViewById(R.id.security_confirm).performClick();
        settle(() -> true, 0);
    }

    /** Starts the app anew; until the user agrees, the agreement shows over the home page. */
    public MainActivity start() {
        if (started != null) {
            started.pause().stop().destroy();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        started = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = started.get();
        settle(() -> activity.findViewById(R.id.layout_hm_config1_card).hasOnClickListeners()
                && text(activity, R.id.text_cloud_pc_name).contains(" "), 10000);
        return activity;
    }

    /** Signs in the way a user does, by a click that needs an account, and waits for the balance and the account. */
    public static void login(Activity activity) {
        activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
        settle(() -> text(activity, R.id.text_cloud_pc_price).startsWith("余额")
                && text(activity, R.id.user_id).startsWith("ID:"), 10000);
    }

    /** Starts a cloud PC of the signed-in user on the gateway, as the player does; its answer. */
    public JSONObject startCloudPc(int specsId) throws Exception {
        Request request = new Request.Builder().url(gateway.url() + "/api/ultimate-pc/startsdk")
                .header("token", RequestUtils.token)
                .post(RequestBody.create("{\"specsId\":" + specsId + "}", MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("result");
        }
    }

    /** Runs the main looper, its clock going with the wall clock, until the condition holds or the time is up; true when it held. */
    public static boolean settle(BooleanSupplier until, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (until.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Opens the user centre; the drawer slides as the screen is drawn. */
    public static void openUserCentre(Activity activity) {
        activity.findViewById(R.id.icon_user_center).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.main_layout);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        settle(() -> {
            drawer.getRootView().draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 10000);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, when it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible views under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void png(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
