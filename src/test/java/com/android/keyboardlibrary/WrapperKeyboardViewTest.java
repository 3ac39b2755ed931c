package com.android.keyboardlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.hybridworkspace.keyboardlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * P13: the on-screen keyboard shown as the player's drawer switch shows it, its keys reaching the
 * listener as key events, dragged by its handle and hidden by its -1 key. Driven in a plain
 * activity until the player screen lands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WrapperKeyboardViewTest {
    private final List<String> sent = new ArrayList<>();
    private WrapperKeyboardView wrapper;

    @Test
    public void showsSendsKeysMovesAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new WrapperKeyboardView(activity);
        activity.setContentView(wrapper);
        wrapper.setKeyboardListener(new WrapperKeyboardView.Listener() {
            @Override
            public void dispatchKeyEvent(KeyEvent event) {
                sent.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
            }

            @Override
            public void dispatchCustomEvent(KeyEvent event) {
                sent.add("custom " + (event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
            }
        });
        View layout = wrapper.findViewById(R.id.layout_keyboard);
        View showButton = wrapper.findViewById(R.id.iv_show_keyboard);
        settle();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(layout.getVisibility(), showButton.getVisibility()));

        // as the player's drawer switch shows it
        wrapper.setVisibility(View.VISIBLE);
        wrapper.animKeyboardShowViewToBigger(0);
        settle();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(layout.getVisibility(), showButton.getVisibility()));

        tap(R.integer.keycode_A);
        tap(R.integer.keycode_ctrl_v);
        tap(R.integer.keycode_custom_F5);
        // F5 is slot 34 of KeyboardMapper's custom table
        assertEquals(Arrays.asList("down 29", "up 29", "down 113", "down 50", "up 50", "up 113",
                "custom down 34", "custom up 34"), sent);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        int rightMargin = params.rightMargin;
        int bottomMargin = params.bottomMargin;
        View handle = wrapper.findViewById(R.id.v_move_keyboard);
        KeyboardTest.touch(handle, MotionEvent.ACTION_DOWN, 400, 300);
        KeyboardTest.touch(handle, MotionEvent.ACTION_MOVE, 350, 270);
        KeyboardTest.touch(handle, MotionEvent.ACTION_UP, 350, 270);
        assertEquals(Arrays.asList(rightMargin + 50, bottomMargin + 30), Arrays.asList(params.rightMargin, params.bottomMargin));

        tap(R.integer.keycode_exit);
        settle();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(layout.getVisibility(), showButton.getVisibility()));
    }

    private void tap(int codeRes) {
        KeyboardView view = wrapper.findViewById(R.id.v_keyboard_view);
        Keyboard keyboard = new Keyboard(wrapper.getContext(), R.xml.keyboard, 0, view.getWidth(), view.getHeight());
        int code = wrapper.getResources().getInteger(codeRes);
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.code == code) {
                KeyboardTest.tap(view, keyboard, key);
            }
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
