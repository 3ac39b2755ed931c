package com.lenovo.hybridworkspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.settle;

import android.app.Activity;
import android.content.Intent;

import com.lenovo.hybridworkspace.activity.MainActivity;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.AppHost;

/** What the screens' tests share on top of AppHost. */
public final class ScreenHost {

    private ScreenHost() {
    }

    /** The home screen of a signed-in user with the user centre open. */
    public static MainActivity userCentre(AppHost host) {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        AppHost.openUserCentre(activity);
        return activity;
    }

    /** The activity the given one started last, with or without asking for a result. */
    public static Intent started(Activity activity) {
        assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Recreates the activity as a configuration change or a restore of the process does; the new one. */
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        return controller.get();
    }

    /** Orders a recharge product as the recharge screen does; billing leaves it unpaid. */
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
        assertTrue(settle(() -> done[0], 10000));
    }
}
