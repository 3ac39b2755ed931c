/*
 * Lets a tap on the main content pass through to that content while the start drawer is open, but
 * only when the shared static flag isClickDrawerLayout is set. Every other event, and any down
 * event that misses a condition, goes to the base drawer logic.
 */
package com.lenovo.hybridworkspace.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lenovo.hybridworkspace.utils.AppLogger;

public class MainDrawerLayout extends DrawerLayout {
    private final String TAG = "MainDrawerLayout";
    /**
     * Public and static, so every instance reads the same value on each down event. Nothing in
     * this class changes it.
     */
    public static boolean isClickDrawerLayout = false;

    public MainDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public MainDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            View targetView = this.findTopChildUnder((int) ev.getX(), (int) ev.getY());
            AppLogger.d(TAG, "isClickDrawerLayout: " + isClickDrawerLayout);
            if (targetView != null && this.isContentView(targetView) && this.isDrawerOpen(GravityCompat.START)) {
                if(isClickDrawerLayout){
                    // Returning false means this layout does not intercept, so the down event
                    // continues to the content child under the finger.
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public View findTopChildUnder(int x, int y) {
        // Walks children from last to first, so the child drawn on top wins where bounds overlap.
        // Bounds are half-open: a child from left 0 to right 400 contains x 399 but not x 400.
        for (int index = this.getChildCount() - 1; index >= 0; --index) {
            View child = getChildAt(index);
            if (x >= child.getLeft() && x < child.getRight()) {
                if (y >= child.getTop() && y < child.getBottom()) {
                    return child;
                }
            }
        }

        return null;
    }

    boolean isContentView(View v) {
        // Content children of a drawer layout carry no gravity, while drawers use start or end
        // gravity. The cast holds for direct children of this layout.
        return ((DrawerLayout.LayoutParams) v.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }
}
