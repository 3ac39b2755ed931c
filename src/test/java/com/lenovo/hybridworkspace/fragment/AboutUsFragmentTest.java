/*
 * Walks the about-us page reached from the user centre, against the gateway. It covers the version
 * row and the upgrade download, and the agreement pages shown as bundled PDFs in a web viewer. It
 * also covers the agreement page coming back after recreation, the contact QR code and its
 * enlarged view, and the log upload. aboutUs launches MainActivity, optionally logs in and opens
 * the page. dialogWith waits for the latest dialog that holds a given view. Two tests use failNext
 * to make the gateway fail one call, so the error path runs before the normal one.
 */
package com.lenovo.hybridworkspace.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.settle;
import static standin.AppHost.text;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.activity.HmRechargeActivity;
import com.lenovo.hybridworkspace.activity.MainActivity;
import com.lenovo.hybridworkspace.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.AppHost;
import standin.GatewayStandIn;

/** A1-A4: about us, the agreements, contact us and the log upload, from the user centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AboutUsFragmentTest {

    /**
     * Prefix of every PDF page's URL: the bundled viewer page with its file parameter set to the
     * asset root. Appending an asset path such as pdf/soft_agree.pdf names the document.
     */
    private static final String VIEWER = "file:///android_asset/pdfjs-4.0.379-dist/web/viewer.html?file=file:///android_asset/";
    /**
     * Each test gets its own AppHost for one account, and with it its own gateway, stopped in
     * tearDown.
     */
    private final AppHost host = new AppHost("dave");

    @After
    public void tearDown() {
        host.gateway.shutdown();
    }

    /**
     * Each call launches a new MainActivity, then waits up to 10 s for the current-version row as
     * the sign that the page is shown.
     */
    private MainActivity aboutUs(boolean login) {
        MainActivity activity = host.launch();
        if (login) {
            AppHost.login(activity);
        }
        AppHost.openUserCentre(activity);
        activity.findViewById(R.id.layout_about_us).performClick();
        settle(() -> activity.findViewById(R.id.current_version) != null, 10000);
        return activity;
    }

    private static Dialog dialogWith(int id) {
        // Returns the latest dialog, which may still lack the view if the 10 s run out.
        settle(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(id) != null, 10000);
        return AppHost.dialog();
    }

    @Test
    public void versionRowUpgradesOnlyWhenANewerVersionIsOut() {
        MainActivity activity = aboutUs(false);
        // Against the gateway's default latest version, the row reports that it is up to date.
        assertEquals("1.0.0", text(activity, R.id.current_version));
        assertEquals("最新版本", text(activity, R.id.text_update));
        activity.findViewById(R.id.layout_current_version).performClick();
        // The toast carries a custom view, so its text is read from that view.
        assertEquals("当前已是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // A newer version on the gateway makes the click show a confirm dialog.
        host.gateway.latestVersion = "1.0.1";
        MainActivity again = aboutUs(false);
        again.findViewById(R.id.layout_current_version).performClick();
        // Confirming switches the row's label and queues a download with DownloadManager.
        dialogWith(R.id.btn_dialog_confirm).findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("正在升级", text(again, R.id.text_update));
        DownloadManager downloads = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first download request points at the gateway's package download path.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString()
                .startsWith(host.gateway.url() + "/api/version/package/download?fileTypeNumber=12"));
    }

    @Test
    public void agreementsShowTheBundledPdfsAndTheLicencePage() throws Exception {
        MainActivity activity = aboutUs(false);
        activity.findViewById(R.id.layout_soft_agreement).performClick();
        // The agreement opens in a WebView on the same activity, and the test waits for it.
        settle(() -> activity.findViewById(R.id.webview) != null, 10000);
        assertEquals("软件许可协议", text(activity, R.id.text_title_item));
        assertEquals(VIEWER + "pdf/soft_agree.pdf", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // The agreement WebView may not reach other origins from its file URL.
        assertFalse(((WebView) activity.findViewById(R.id.webview)).getSettings().getAllowUniversalAccessFromFileURLs());
        // Opening each asset throws if it is not bundled, so this loop proves that the PDFs and
        // the viewer ship with the app.
        for (String asset : new String[]{"pdf/soft_agree.pdf", "pdf/open_source.pdf", "pdf/privacy_state.pdf",
                "pdf/lenovo_cloud_service.pdf", "pdfjs-4.0.379-dist/web/viewer.html", "pdfjs-4.0.379-dist/build/pdf.min.mjs"}) {
            host.app.getAssets().open(asset).close();
        }
        activity.findViewById(R.id.agreement_title).performClick();
        // After the title is clicked, the test waits for the business licence row to appear.
        settle(() -> activity.findViewById(R.id.layout_business_license) != null, 10000);
        activity.findViewById(R.id.layout_business_license).performClick();
        settle(() -> activity.findViewById(R.id.webview) != null, 10000);
        // The licence is a web page loaded directly, not through the PDF viewer.
        assertEquals("https://dtaas-web-public-uat.cloudpc.example:1443/public/licence",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        AppHost.login(activity);
        AppHost.openUserCentre(activity);
        // Recharge starts HmRechargeActivity for a result, and the test builds it from that intent
        // by hand.
        activity.findViewById(R.id.text_user_center_recharge).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000);
        HmRechargeActivity recharge = Robolectric.buildActivity(HmRechargeActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        recharge.findViewById(R.id.text_recharge_baiying).performClick();
        // The service agreement link in turn starts WebViewActivity for a result, also built by
        // hand from its intent.
        Intent page = shadowOf(recharge).getNextStartedActivityForResult().intent;
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(VIEWER + "pdf/lenovo_cloud_service.pdf", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // the viewer reads the PDF beside it, and no other origin
        WebSettings settings = ((WebView) web.findViewById(R.id.web_view)).getSettings();
        assertTrue(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals("返回上一页", text(web, R.id.text_title_web_view));
    }

    @Test
    public void agreementPageComesBackWhenTheScreenIsRecreated() {
        MainActivity activity = aboutUs(false);
        activity.findViewById(R.id.layout_soft_agreement).performClick();
        settle(() -> activity.findViewById(R.id.webview) != null, 10000);
        // ScreenHost.recreate hands back the new MainActivity, on which the agreement page, its
        // title and its URL must come back.
        MainActivity again = ScreenHost.recreate(activity);
        assertTrue(settle(() -> again.findViewById(R.id.webview) != null, 10000));
        assertEquals("软件许可协议", text(again, R.id.text_title_item));
        assertEquals(VIEWER + "pdf/soft_agree.pdf", shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void contactUsShowsTheQrCodeAndEnlargesIt() {
        // Only the next call to the contact-phone endpoint fails, so the first dialog shows the
        // load-failure text and the second one loads.
        host.gateway.failNext("/api/client/contact/phone", 500);
        MainActivity activity = aboutUs(false);
        activity.findViewById(R.id.layout_contact_us).performClick();
        Dialog failed = dialogWith(R.id.img_qr_code);
        assertTrue(settle(() -> ((TextView) failed.findViewById(R.id.text_qr_loading)).getText().toString().equals("加载失败"), 10000));
        // The confirm button dismisses the failed dialog.
        failed.findViewById(R.id.btn_qr_confirm).performClick();

        activity.findViewById(R.id.layout_contact_us).performClick();
        // Waiting for a new dialog keeps dialogWith from returning the failed one, which also
        // holds the QR view.
        settle(() -> ShadowDialog.getLatestDialog() != failed, 10000);
        Dialog qr = dialogWith(R.id.img_qr_code);
        ImageView image = qr.findViewById(R.id.img_qr_code);
        assertTrue(settle(() -> image.getDrawable() != null, 10000));
        // The loading icon is hidden once the image is set.
        assertEquals(View.GONE, qr.findViewById(R.id.icon_qr_loading).getVisibility());
        image.performClick();
        // Clicking the QR image shows a DialogFragment tagged image_dialog.
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("image_dialog") != null, 10000);
        DialogFragment enlarged = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("image_dialog");
        ImageView photo = enlarged.getDialog().findViewById(R.id.fullscreen_image);
        assertNotNull(photo.getDrawable());
        photo.performClick();
        // A click on the full-screen image removes the fragment again.
        assertTrue(settle(() -> activity.getSupportFragmentManager().findFragmentByTag("image_dialog") == null, 10000));
    }

    @Test
    public void logUploadSendsTheChosenLogInParts() throws Exception {
        File logs = new File(host.app.getFilesDir(), "release_logs");
        logs.mkdirs();
        // A log file named for today, in the same release_logs folder that StartupTest checks.
        Files.writeString(new File(logs, LocalDate.now() + ".log").toPath(), "a line of the log\n");
        // Fails the first upload, so the loop below sees the failure toast before the success
        // toast.
        host.gateway.failNext("/api/error-log/collect", 500);
        MainActivity activity = aboutUs(true);
        // the upload is agreed to only by its confirm button
        activity.findViewById(R.id.layout_contact_us).performClick();
        // Closing the QR dialog brings up the log dialog, and cancelling that dialog must send
        // nothing.
        dialogWith(R.id.btn_qr_cancel).findViewById(R.id.btn_qr_cancel).performClick();
        dialogWith(R.id.spinner_log).findViewById(R.id.btn_cancel).performClick();
        settle(() -> false, 1000);
        Field consent = GatewayStandIn.Account.class.getDeclaredField("logConsent");
        consent.setAccessible(true);
        // Read by reflection: after a cancel, the account has no consent recorded.
        assertNull(consent.get(host.gateway.account("dave")));
        // The first confirm meets the failing call and the second succeeds.
        for (String expected : new String[]{"LOG上传失败", "LOG上传成功"}) {
            activity.findViewById(R.id.layout_contact_us).performClick();
            dialogWith(R.id.btn_qr_cancel).findViewById(R.id.btn_qr_cancel).performClick();
            Dialog upload = dialogWith(R.id.spinner_log);
            upload.findViewById(R.id.btn_confirm).performClick();
            assertTrue(expected, settle(() -> ShadowToast.showedToast(expected), 10000));
        }
        // One failure and one success leave a single recorded upload.
        assertEquals(1, host.gateway.uploads().size());

        // the page is left while the part is on its way
        activity.findViewById(R.id.layout_contact_us).performClick();
        dialogWith(R.id.btn_qr_cancel).findViewById(R.id.btn_qr_cancel).performClick();
        Dialog upload = dialogWith(R.id.spinner_log);
        // Holds the gateway object's monitor across the confirm click and the leaving of the page.
        synchronized (host.gateway) {
            upload.findViewById(R.id.btn_confirm).performClick();
            settle(() -> false, 1000);
            activity.findViewById(R.id.about_us_title).performClick();
            // The title click leaves the page, and the test waits for that while the lock is still
            // held.
            settle(() -> activity.findViewById(R.id.about_us_title) == null, 10000);
        }
        // After the lock is released, the second upload and its success toast are expected even
        // though the page is gone.
        assertTrue(settle(() -> host.gateway.uploads().size() == 2, 10000));
        assertTrue(settle(() -> ShadowToast.showedToast("LOG上传成功"), 10000));
    }
}
