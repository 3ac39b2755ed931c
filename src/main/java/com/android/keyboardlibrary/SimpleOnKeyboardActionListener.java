package com.android.keyboardlibrary;

/**
 * No-op KeyboardView.OnKeyboardActionListener, also the view's default until one is set.
 */
public class SimpleOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }
}
