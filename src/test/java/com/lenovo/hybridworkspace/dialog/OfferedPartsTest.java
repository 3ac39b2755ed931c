package com.lenovo.hybridworkspace.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ShapeDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.lenovo.hybridworkspace.ui.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C1-C3: the parts the code offers to callers that none of its screens call yet. */
@RunWith(RobolectricTestRunner.class)
public class OfferedPartsTest {

    @Test
    public void passwordEyeOnTheRightTogglesVisibility() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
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
