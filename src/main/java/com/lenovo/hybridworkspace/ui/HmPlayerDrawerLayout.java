/*
 * Lets touches to the right of a set width reach the children while a flag marks the drawer as
 * open. The caller provides both values: setDrawerOpen stores the flag and setNavigationView
 * stores the width in pixels. onInterceptTouchEvent then skips DrawerLayout's interception for any
 * event whose x is past that width.
 */
package com.lenovo.hybridworkspace.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 自定义DrawerLayout
 * 抽屉打开时，导航栏以外区域的触摸事件不被拦截
 */
public class HmPlayerDrawerLayout extends DrawerLayout {

    // 导航栏宽度（用于判断触摸点是否在导航栏内）
    private int navWidth;
    // 抽屉是否打开的状态标记
    private boolean drawerOpen = false;

    public HmPlayerDrawerLayout(Context context) {
        super(context);
    }

    public HmPlayerDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmPlayerDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重写事件拦截方法
     * 当抽屉打开且触摸点在导航栏以外时，不拦截事件
     *
     * @param event 触摸事件对象
     * @return 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // x is in this layout's own coordinates. navWidth starts at 0, so if the flag is set
        // before a width is given, every touch with x above 0 passes through.
        if (drawerOpen && event.getX() > navWidth) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 设置抽屉打开状态
     *
     * @param drawerOpen 抽屉是否打开
     */
    public void setDrawerOpen(boolean drawerOpen) {
        this.drawerOpen = drawerOpen;
    }

    /**
     * 获取抽屉打开状态
     *
     * @return 抽屉是否打开
     */
    public boolean getDrawerOpen() {
        return this.drawerOpen;
    }

    /**
     * 设置导航栏宽度
     *
     * @param width 导航栏宽度（像素）
     */
    public void setNavigationView(int width) {
        this.navWidth = width;
    }
}
