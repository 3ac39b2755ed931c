package com.lenovo.hybridworkspace;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.GatewayStandIn;

/** The host's part in the screens' tests: the gateway stand-in the app points at, and a bounded wait. */
public final class ScreenHost {

    private ScreenHost() {
    }

    public static GatewayStandIn startGateway() {
        GatewayStandIn gateway = GatewayStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE).edit()
                .putString("base_url", gateway.url()).commit();
        GlobalConstants.BASE_URL = gateway.url();
        GlobalConstants.getPreferences(context);
        return gateway;
    }

    /** Signs the account in as the home screen does with an ST of the sign-in SDK. */
    public static void signIn(String name) {
        boolean[] done = {false};
        OkHttp3Controller.transformToken(RuntimeEnvironment.getApplication(), "st:" + name, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                JSONObject result = new JSONObject(responseObj.toString());
                RequestUtils.token = result.getString("token");
                UtilsTool.setUserId(new JSONObject(result.getString("userDto")).getInt("userId"));
                UtilsTool.setIsLogin(true);
                done[0] = true;
            }

            @Override
            public void onFailure(OkHttpException e) {
                throw new AssertionError(e.getEmsg());
            }
        });
        until(() -> done[0]);
    }

    /** Orders a recharge product as the recharge screen does; the order stays unpaid. */
    public static void order(int productionId) {
        boolean[] done = {false};
        HmOkHttp3Controller.rechargeAddress(RuntimeEnvironment.getApplication(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                done[0] = true;
            }

            @Override
            public void onFailure(OkHttpException e) {
                throw new AssertionError(e.getEmsg());
            }
        }, productionId);
        until(() -> done[0]);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
