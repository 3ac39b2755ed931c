/*
 * The start: runs the app in its host, Robolectric, against the stand-ins. Not a test (surefire's
 * default run skips it by its name); the README gives the command:
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dsignin=NAME]
 * It starts the gateway stand-in on loopback, points the app at it, launches MainActivity, lets it
 * settle, prints the screen's visible texts and writes target/home.png; a first start shows the
 * agreement over it. With -Dsignin it first agrees to it and signs in as NAME ("true" takes the
 * sign-in stand-in's own account) the way a user does, by clicking the power switch, so the home
 * page shows the configs and the balance; then it opens the user centre, which shows the account,
 * and writes target/user-centre.png too.
 */
package standin;

import android.app.Activity;

import com.lenovo.hybridworkspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String signin = System.getProperty("signin");
        AppHost host = new AppHost(signin == null || signin.equals("true") ? null : signin);
        System.out.println("gateway stand-in at " + host.gateway.url());
        Activity activity = signin == null ? host.start() : host.launch();
        if (signin != null) {
            activity.findViewById(R.id.layout_cloud_pc_switch).performClick();
            AppHost.settle(() -> AppHost.text(activity, R.id.text_cloud_pc_price).startsWith("余额"), 5000);
            AppHost.settle(() -> false, 1000);
        }
        show(activity, "home");
        if (signin != null) {
            AppHost.openUserCentre(activity);
            AppHost.settle(() -> false, 500);
            show(activity, "user-centre");
        }
        host.gateway.shutdown();
    }

    private static void show(Activity activity, String name) throws Exception {
        File png = new File("target/" + name + ".png").getAbsoluteFile();
        AppHost.png(activity.getWindow().getDecorView(), png);
        System.out.println(name + ": " + AppHost.texts(activity.getWindow().getDecorView()));
        if (AppHost.dialog() != null) {
            System.out.println("  dialog: " + AppHost.texts(AppHost.dialog().getWindow().getDecorView()));
        }
        System.out.println("  picture: " + png);
    }
}
