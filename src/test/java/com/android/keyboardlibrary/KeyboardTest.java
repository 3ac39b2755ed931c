/*
 * Checks that the keyboard layout parsed from the XML resource fits a given size as rows of keys
 * that do not overlap. It also checks that a KeyboardView turns touches at key centres into press
 * and release callbacks, with sticky keys latching and a caps key toggling caps lock. The static
 * tap and touch helpers map a key's rectangle from keyboard space into the view's padded area and
 * dispatch synthetic down and up events. The player menu test reuses both helpers to drive the
 * on-screen keyboard and other views.
 */
package com.android.keyboardlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.hybridworkspace.keyboardlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keyboard's layout of xml/keyboard and KeyboardView's rule from a touch to a key code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class KeyboardTest {

    @Test
    public void keysAreLaidOutInRowsWithinTheGivenSize() {
        // A 1000 by 600 size turns the layout's fractions into whole pixels: 0.5% of 1000 is 5,
        // 5.7% of 1000 is 57 and 15% of 600 is 90.
        Keyboard keyboard = new Keyboard(RuntimeEnvironment.getApplication(), R.xml.keyboard, 0, 1000, 600);
        Keyboard.Key esc = keyboard.getKeys().get(0);
        // fractions of the width and of the height: gap 0.5%, width 5.7%, height 15%
        assertEquals(Arrays.asList(5, 0, 57, 90), Arrays.asList(esc.x, esc.y, esc.width, esc.height));
        // The loop relies on keys being listed row by row, left to right. A key on the previous
        // key's y must start at or after its right edge; otherwise it opens a new row that must
        // start at or below the previous key's bottom. Six row starts are expected.
        int rows = 0;
        Keyboard.Key previous = null;
        for (Keyboard.Key key : keyboard.getKeys()) {
            assertTrue(key.x >= 0 && key.x + key.width <= 1000 && key.y >= 0 && key.y + key.height <= 600);
            if (previous != null && key.y == previous.y) {
                assertTrue(key.x >= previous.x + previous.width);
            } else {
                assertTrue(previous == null || key.y >= previous.y + previous.height);
                rows++;
            }
            previous = key;
        }
        assertEquals(6, rows);
    }

    @Test
    public void aTouchReportsTheKeyUnderItAndCapsLockToggles() {
        // The main looper is idled after setContentView so that layout runs and the KeyboardView
        // has its real size. Without that, getWidth and getHeight are 0 and the Keyboard built
        // next would have no area.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new WrapperKeyboardView(activity));
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardView view = activity.findViewById(R.id.v_keyboard_view);
        // A separate Keyboard is built at the view's size only to find key rectangles; tap scales
        // them into the view's padded area.
        Keyboard keyboard = new Keyboard(activity, R.xml.keyboard, 0, view.getWidth(), view.getHeight());
        List<String> events = new ArrayList<>();
        view.setOnKeyboardActionListener(new SimpleOnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
                events.add("press " + primaryCode);
            }

            @Override
            public void onRelease(int primaryCode) {
                events.add("release " + primaryCode);
            }
        });
        Keyboard.Key caps = null;
        Keyboard.Key ctrl = null;
        // Every key is tapped once, and events is cleared before each tap so each assertion sees
        // only that key's callbacks. The first sticky key found is kept as ctrl and the last caps
        // key as caps.
        for (Keyboard.Key key : keyboard.getKeys()) {
            events.clear();
            tap(view, keyboard, key);
            if (key.sticky) {
                // a sticky key stays down until it is touched again
                assertEquals(Collections.singletonList("press " + key.code), events);
                // The second tap brings the sticky key up, so after it events holds both press and
                // release, which the next assertion checks for every key.
                tap(view, keyboard, key);
                ctrl = ctrl == null ? key : ctrl;
            }
            assertEquals(Arrays.asList("press " + key.code, "release " + key.code), events);
            caps = key.caps ? key : caps;
        }
        // Caps lock is on because the caps key was tapped once in the loop; one more tap turns it
        // off.
        assertTrue(view.isCapsLock());
        tap(view, keyboard, caps);
        assertFalse(view.isCapsLock());

        // a latched modifier comes up after the next other key; the padding holds no key
        events.clear();
        // With ctrl latched, esc is tapped, and ctrl's release must come only after esc's release.
        tap(view, keyboard, ctrl);
        tap(view, keyboard, keyboard.getKeys().get(0));
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        int esc = keyboard.getKeys().get(0).code;
        assertEquals(Arrays.asList("press " + ctrl.code, "press " + esc, "release " + esc, "release " + ctrl.code), events);
    }

    /** Touches the centre of a key, mapped from the keyboard's size into the view's padded area. */
    public static void tap(KeyboardView view, Keyboard keyboard, Keyboard.Key key) {
        // Example: esc has x 5 and width 57, so its centre is 33.5 keyboard units. In a 1000 px
        // view with 10 px padding on each side, x is 10 + 33.5 × 980 / 1000 = 42.83.
        float x = view.getPaddingLeft() + (key.x + key.width / 2f)
                * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / keyboard.getWidth();
        float y = view.getPaddingTop() + (key.y + key.height / 2f)
                * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / keyboard.getHeight();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(View view, int action, float x, float y) {
        // Going through dispatchTouchEvent lets the view's listeners and onTouchEvent handle the
        // event like a real touch. Both timestamps are 0, so down and up carry no elapsed time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
