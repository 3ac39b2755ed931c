package com.lenovo.hybridworkspace.dialog;

import static com.lenovo.hybridworkspace.ScreenHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.ScreenHost;
import com.lenovo.hybridworkspace.ui.PasswordEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import standin.GatewayStandIn;

/** C1-C3: the parts the code offers to callers that none of its screens call yet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OfferedPartsTest {

    private GatewayStandIn gateway;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        gateway = ScreenHost.startGateway();
        ScreenHost.signIn("carol");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.shutdown();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void giftNeedsTheCaptchaThenTheSmsCode() {
        boolean[] claimed = {false};
        HmGiftReceiveDialog dialog = new HmGiftReceiveDialog(activity, null, 1);
        dialog.setDialogListener(ok -> claimed[0] = ok);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.img_gift_random_code);
        until(() -> image.getDrawable() != null);
        Button getCode = dialog.findViewById(R.id.btn_get_phone_code);
        type(dialog, R.id.edit_gift_phone, "13800001234");
        type(dialog, R.id.edit_gift_random_code, "wrong");
        Drawable captcha = image.getDrawable();
        getCode.performClick();
        until(() -> image.getDrawable() != captcha);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());

        type(dialog, R.id.edit_gift_random_code, gateway.captchaAnswer());
        getCode.performClick();
        until(() -> getCode.getText().toString().startsWith("已发送验证码"));
        type(dialog, R.id.edit_gift_phone_code, gateway.smsCode("13800001234"));
        dialog.findViewById(R.id.layout_dialog_confirm).performClick();
        until(() -> claimed[0]);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(300, gateway.account("carol").balance);
    }

    @Test
    public void unpaidOrderCountsDownItsHalfHourAndPays() {
        ScreenHost.order(1);
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        UnpaidDialog late = new UnpaidDialog(activity, 1, LocalDateTime.now().minusMinutes(31).format(iso));
        late.show();
        until(() -> !late.isShowing());

        UnpaidDialog dialog = new UnpaidDialog(activity, 1, LocalDateTime.now().minusMinutes(10).format(iso));
        dialog.show();
        TextView remain = dialog.findViewById(R.id.order_remain_time);
        until(() -> remain.getText().length() > 0);
        assertTrue(remain.getText().toString(), remain.getText().toString().matches("订单待支付，剩余19:5\\d后订单将自动取消"));
        dialog.findViewById(R.id.btn_unpaid).performClick();
        assertFalse(dialog.isShowing());
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://site-a.example/pay?orderId=1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void passwordEyeOnTheRightTogglesVisibility() {
        PasswordEditText field = new PasswordEditText(activity);
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ShapeDrawable eye = new ShapeDrawable();
        eye.setIntrinsicWidth(48);
        eye.setIntrinsicHeight(48);
        eye.setBounds(0, 0, 48, 48);
        field.setCompoundDrawables(null, null, eye, null);
        field.layout(0, 0, 600, 60);
        field.setDrawableRightClick(() -> field.setTransformationMethod(field.getTransformationMethod() == null
                ? PasswordTransformationMethod.getInstance() : null));

        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 30, 0));
        assertNotNull(field.getTransformationMethod());
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 580, 30, 0));
        assertNull(field.getTransformationMethod());
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 580, 30, 0));
        assertNotNull(field.getTransformationMethod());
    }
}
