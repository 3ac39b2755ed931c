/*
 * Edit text that reports taps on its right-hand compound drawable to a registered listener. With
 * no listener or no right drawable, touches behave as in the base edit text.
 */
package com.lenovo.hybridworkspace.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordEditText extends AppCompatEditText {

    private DrawableRightClickListener listener;

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightClick(DrawableRightClickListener listener) {
        this.listener = listener;
    }

    public void removeDrawableRightClick() {
        this.listener = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // Compound drawables come back in left, top, right, bottom order, so index 2
                    // is the right one.
                    Drawable rightDrawable = getCompoundDrawables()[2];
                    if (rightDrawable != null) {
                        // The hit area runs from the drawable's left edge to the view's right
                        // edge, padding included. With width 600, drawable width 48 and right
                        // padding 24, any x from 528 up counts.
                        if (event.getX() >= getWidth() - rightDrawable.getIntrinsicWidth() - getPaddingRight()) {
                            listener.onDrawableRightClickListener();
                            // Returning false skips the base handling and leaves the down event
                            // unconsumed, so the rest of that gesture is not sent to this view.
                            return false;
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightClickListener {
        void onDrawableRightClickListener();
    }
}
