/*
 * Exercises dialogs and a view by building them directly, on a logged-in MainActivity or on the
 * application. The gift dialog claims a gift with a captcha first and then an SMS code. The
 * unpaid-order dialog counts down and has a pay button, and PasswordEditText has a tap zone on its
 * right drawable. One test changes the default time zone, so each instance saves the zone and
 * tearDown restores it after stopping the gateway.
 */
package com.lenovo.hybridworkspace.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppHost.settle;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.activity.MainActivity;
import com.lenovo.hybridworkspace.ui.PasswordEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import standin.AppHost;

/** C1-C3: the parts the code offers to callers that none of its screens call yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OfferedPartsTest {

    private final AppHost host = new AppHost("carol");
    /**
     * Captured when the test instance is built, before any test changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        host.gateway.shutdown();
        TimeZone.setDefault(zone);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void giftNeedsTheCaptchaThenTheSmsCode() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        // Read before the claim so that the gain of 300 can be checked afterwards.
        int balance = host.gateway.account("carol").balance;
        boolean[] claimed = {false};
        HmGiftReceiveDialog dialog = new HmGiftReceiveDialog(activity, null, 1);
        // The listener stores the outcome the dialog reports.
        dialog.setDialogListener(ok -> claimed[0] = ok);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.img_gift_random_code);
        // The first captcha image arrives from the gateway asynchronously.
        assertTrue(settle(() -> image.getDrawable() != null, 10000));
        Button getCode = dialog.findViewById(R.id.btn_get_phone_code);
        type(dialog, R.id.edit_gift_phone, "13800001234");
        type(dialog, R.id.edit_gift_random_code, "wrong");
        // Kept so that an identity check can show that a wrong answer fetches a new image.
        Drawable captcha = image.getDrawable();
        getCode.performClick();
        // A wrong captcha replaces the image and shows an error toast. It leaves the button's
        // label unchanged, so no code was sent.
        assertTrue(settle(() -> image.getDrawable() != captcha, 10000));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());

        // The gateway's own answer for the current captcha, followed by the code it sent to this
        // number.
        type(dialog, R.id.edit_gift_random_code, host.gateway.captchaAnswer());
        getCode.performClick();
        assertTrue(settle(() -> getCode.getText().toString().startsWith("已发送验证码"), 10000));
        type(dialog, R.id.edit_gift_phone_code, host.gateway.smsCode("13800001234"));
        dialog.findViewById(R.id.layout_dialog_confirm).performClick();
        // Confirming reports success through the listener, closes the dialog and adds 300 to the
        // account's balance.
        assertTrue(settle(() -> claimed[0], 10000));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(balance + 300, host.gateway.account("carol").balance);
    }

    @Test
    public void unpaidOrderCountsDownItsHalfHourAndPays() {
        MainActivity activity = host.launch();
        AppHost.login(activity);
        ScreenHost.order(1);
        // the creation time is UTC, as its Z says, on a device in another zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Created 31 minutes ago, past the half hour, so after 1.5 s the remaining-time text is
        // still empty.
        UnpaidDialog late = new UnpaidDialog(activity, 1, LocalDateTime.now(ZoneOffset.UTC).minusMinutes(31).format(iso));
        late.show();
        // A condition that never comes true makes settle wait its full 1.5 s.
        settle(() -> false, 1500);
        assertEquals("", ((TextView) late.findViewById(R.id.order_remain_time)).getText().toString());
        late.findViewById(R.id.btn_unpaid_cancel).performClick();
        assertFalse(late.isShowing());

        // Ten minutes old leaves 30 − 10 = 20 minutes. Once the countdown ticks, the text reads
        // 19:5x, and the pattern allows a few seconds of lag.
        UnpaidDialog dialog = new UnpaidDialog(activity, 1, LocalDateTime.now(ZoneOffset.UTC).minusMinutes(10).format(iso));
        dialog.show();
        TextView remain = dialog.findViewById(R.id.order_remain_time);
        assertTrue(settle(() -> remain.getText().length() > 0, 10000));
        assertTrue(remain.getText().toString(), remain.getText().toString().matches("订单待支付，剩余19:5\\d后订单将自动取消"));
        dialog.findViewById(R.id.btn_unpaid).performClick();
        assertFalse(dialog.isShowing());
        // Paying closes the dialog and starts a page whose url extra carries order id 1.
        assertEquals("https://site-a.example/pay?orderId=1", ScreenHost.started(activity).getStringExtra("url"));
    }

    @Test
    public void passwordEyeOnTheRightTogglesVisibility() {
        PasswordEditText field = new PasswordEditText(host.app);
        // The field starts hidden behind a password transformation.
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ShapeDrawable eye = new ShapeDrawable();
        eye.setIntrinsicWidth(48);
        eye.setIntrinsicHeight(48);
        eye.setBounds(0, 0, 48, 48);
        field.setCompoundDrawables(null, null, eye, null);
        // Laid out 600 px wide by 60 px high, so the 48 px drawable is drawn near x = 600, and x =
        // 580 falls on it.
        field.layout(0, 0, 600, 60);
        // Each hit on the drawable flips between hidden (password transformation) and shown (no
        // transformation).
        field.setDrawableRightClick(() -> field.setTransformationMethod(field.getTransformationMethod() == null
                ? PasswordTransformationMethod.getInstance() : null));

        // x = 100 is far from the drawable, so nothing changes.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 30, 0));
        assertNotNull(field.getTransformationMethod());
        // A tap at x = 580 shows the text, and the second tap there hides it again.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 580, 30, 0));
        assertNull(field.getTransformationMethod());
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 580, 30, 0));
        assertNotNull(field.getTransformationMethod());
    }
}
