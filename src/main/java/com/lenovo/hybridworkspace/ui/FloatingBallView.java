/*
 * Shows a draggable image ball that slides half off the nearer side edge after a pause, and slides
 * fully back into view when tapped while docked. During a drag, touch handling moves the view with
 * setX and setY inside the screen bounds. A drag end or tap posts stickToEdge to a main-looper
 * handler 1.5 seconds later. stickToEdge and showFullBall switch currentState and run a position
 * and alpha animation pair through animateToPosition, which first cancels the previous pair.
 * Attaching to a window reads the screen size, places the ball near the top-right corner and
 * schedules the first docking, and a configuration change repeats this.
 */
package com.lenovo.hybridworkspace.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.lenovo.hybridworkspace.R;

public class FloatingBallView extends AppCompatImageView {

    // 状态常量
    public static final int STATE_NORMAL = 0;   // 正常状态
    public static final int STATE_DRAGGING = 1; // 拖拽状态
    public static final int STATE_STICKY = 2;   // 吸边状态

    // 定时任务延迟时间：1.5秒
    private static final long AUTO_STICKY_DELAY = 1500L;

    // 初始自吸附延迟时间：1.5秒
    private static final long INITIAL_HIDE_DELAY = 1500L;

    // 半隐藏状态的显示比例：50%
    private static final float STICKY_HIDE_RATIO = 0.5f;

    // 当前状态
    private int currentState = STATE_NORMAL;

    // 屏幕宽高
    private int screenWidth;
    private int screenHeight;

    // 触摸坐标
    private float downX, downY;
    /**
     * downX and downY stay at the touch-down point for the release check. lastX and lastY advance
     * only while dragging, so before a drag starts the slop test in ACTION_MOVE measures total
     * travel from the down point.
     */
    private float lastX, lastY;

    // 吸边时悬浮球可见的区域大小
    private int stickyMargin = 0;

    // 标记是否已初始化位置
    private boolean isInitialized = false;

    // 吸附状态下是否可点击
    private boolean isClickableInSticky = true;

    // 自定义点击监听器
    private OnBallClickListener onBallClickListener;

    // 定时任务处理者
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These are two separate Runnable objects, so removing one leaves the other's pending post in
     * place; touch handling only ever removes stickyRunnable.
     */
    private final Runnable stickyRunnable = this::stickToEdge;
    private final Runnable initialStickyRunnable = this::stickToEdge; // 初始自吸附任务
    // The running slide; the next one, or a drag, stops it so that only one moves the ball.
    private ValueAnimator anim, alphaAnim;

    public FloatingBallView(Context context) {
        super(context);
        init();
    }

    public FloatingBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化视图设置和监听器
     */
    private void init() {
        // 初始状态为完全不透明
        setAlpha(1.0f);

        // 设置默认图标
        setImageResource(R.mipmap.icon_hm_speed_green);

        // 保留系统点击事件处理，但委托给自定义监听器
        super.setOnClickListener(view -> {
            // 如果处于吸附状态，展开悬浮球
            if (currentState == STATE_STICKY) {
                showFullBall();
            }
            // 调用自定义监听器
            if (onBallClickListener != null) {
                onBallClickListener.onBallClick();
            }
        });
    }

    // 禁用直接设置点击监听器的方式，强制使用自定义监听器
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Throws for every caller, so init registers its own listener through super. That way the
        // docked-ball expansion always runs before onBallClick.
        throw new UnsupportedOperationException("Use setOnBallClickListener instead");
    }

    /**
     * 设置自定义点击监听器
     */
    public void setOnBallClickListener(OnBallClickListener listener) {
        // With a null listener a tap still expands a docked ball.
        this.onBallClickListener = listener;
    }

    /**
     * 获取当前状态
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 視圖依附到窗口时调用
     * 获取屏幕尺寸，设置初始位置(右上角5%边距)，并启动自吸附计时器
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics cover the whole display, including areas under system bars, and these
        // bounds are used for both clamping and docking.
        getDisplay().getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // 初始位置：右上角边距5%，在布局量出悬浮球宽度之后
        post(this::setPositionToTopRight);

        // 启动初始自吸附定时任务
        handler.postDelayed(initialStickyRunnable, FloatingBallView.INITIAL_HIDE_DELAY);
        // Until the first attach, onTouchEvent hands every event to the superclass.
        isInitialized = true;
    }

    /**
     * 根据屏幕尺寸和当前视图尺寸，计算并设置悬浮球在右上角的位置
     * 边距为屏幕高度的5%
     */
    private void setPositionToTopRight() {
        // The margin comes from the height alone and is used on both axes: height 2000 gives
        // margin 100, so with width 1080 and a 120-px ball the position is x 860, y 100.
        int margin = (int) (screenHeight * 0.05);
        setX(screenWidth - getWidth() - margin);
        setY(margin);
    }

    /**
     * 视图从窗口分离时调用
     * 清理所有待执行的handler任务，防止内存泄漏
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending docking posts so the handler holds no task for a detached view.
        handler.removeCallbacks(stickyRunnable);
        handler.removeCallbacks(initialStickyRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isInitialized) {
            return super.onTouchEvent(event);
        }

        // Raw coordinates are relative to the screen, so step sizes stay correct while the view
        // itself moves under the finger.
        float curX = event.getRawX();
        float curY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸起点
                downX = curX;
                downY = curY;
                lastX = curX;
                lastY = curY;

                // 如果处于吸附状态，直接返回true，不执行任何操作
                if (currentState == STATE_STICKY) {
                    // State stays STICKY, so the click that follows on release sees it and
                    // showFullBall slides the ball out.
                    return true;
                }
                // 重置状态为普通状态
                currentState = STATE_NORMAL;
                return true;

            case MotionEvent.ACTION_MOVE:
                // 计算移动距离
                float deltaX = curX - lastX;
                float deltaY = curY - lastY;

                // 如果不是拖拽状态，检查是否开始拖拽
                if (currentState != STATE_DRAGGING) {
                    // The squared step is compared with the squared slop. With a slop of 16, a
                    // step longer than 16 px starts a drag.
                    float distance = deltaX * deltaX + deltaY * deltaY;
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (distance > touchSlop * touchSlop) {
                        cancelSlide();
                        currentState = STATE_DRAGGING;
                        setAlpha(1.0f); // 拖拽时完全不透明
                    }
                }

                // 如果是拖拽状态，移动悬浮球
                if (currentState == STATE_DRAGGING) {
                    float newX = getX() + deltaX;
                    float newY = getY() + deltaY;

                    // 确保视图不会移出屏幕边界
                    newX = Math.max(0, Math.min(newX, screenWidth - getWidth()));
                    newY = Math.max(0, Math.min(newY, screenHeight - getHeight()));

                    setX(newX);
                    setY(newY);

                    lastX = curX;
                    lastY = curY;

                    // 重置定时任务
                    handler.removeCallbacks(stickyRunnable);
                    // Each move pushes docking back, so it fires 1.5 s after the last move.
                    handler.postDelayed(stickyRunnable, AUTO_STICKY_DELAY);
                }
                return true;

            case MotionEvent.ACTION_UP:
                // 判断是否为点击事件
                boolean isClick = !isDragging(event);

                if (isClick) {
                    // 执行点击事件
                    performClick();
                    // 启动延迟吸附定时任务
                    handler.removeCallbacks(stickyRunnable);
                    handler.postDelayed(stickyRunnable, AUTO_STICKY_DELAY);
                }

                // 如果是拖拽结束，启动延迟吸附定时任务
                if (currentState == STATE_DRAGGING) {
                    // 重置定时任务
                    handler.removeCallbacks(stickyRunnable);
                    handler.postDelayed(stickyRunnable, AUTO_STICKY_DELAY);
                }

                // 重置状态为普通状态
                currentState = STATE_NORMAL;
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 判断当前触摸事件是否为拖拽手势
     */
    private boolean isDragging(MotionEvent event) {
        float deltaX = event.getRawX() - downX;
        float deltaY = event.getRawY() - downY;
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Comparing squares avoids a square root and gives the same result for non-negative
        // distances.
        return deltaX * deltaX + deltaY * deltaY > touchSlop * touchSlop;
    }

    /**
     * 悬浮球吸附到屏幕边缘
     * 进入半隐藏状态(50%露出)
     */
    public void stickToEdge() {
        // 如果已经是吸附状态，直接返回
        if (currentState == STATE_STICKY) return;

        currentState = STATE_STICKY;

        // 确定吸附边
        boolean isLeftSide = getX() < screenWidth / 2;
        float targetX;
        float size = getWidth();

        // 先进入半隐藏状态(50%露出)
        if (isLeftSide) {
            // 左侧吸附：50%露出，50%隐藏
            targetX = -size * STICKY_HIDE_RATIO;
        } else {
            // 右侧吸附：50%露出，50%隐藏
            targetX = screenWidth - size * STICKY_HIDE_RATIO;
        }

        // 记录吸附方向(用于点击恢复)
        float fullHideX = isLeftSide ? -size : size;
        // The sign records the side: -50 for a 100-px ball on the left, +50 on the right.
        // showFullBall reads only that sign.
        stickyMargin = (int) (fullHideX * STICKY_HIDE_RATIO);

        // 使用动画平滑过渡到半隐藏状态
        animateToPosition(targetX, getY(), 0.5f, 600);
    }

    /**
     * 从吸附状态展开悬浮球到正常状态
     * 点击时的交互效果：快速恢复可见性
     */
    public void showFullBall() {
        if (currentState == STATE_STICKY) {
            currentState = STATE_NORMAL;

            // 移除定时任务
            handler.removeCallbacks(stickyRunnable);

            // 从当前位置平滑滑出到完全可见状态(点击交互)
            float fullShowX = stickyMargin < 0 ? 0 : (screenWidth - getWidth());
            // Left-docked balls return to x 0 and right-docked ones to screenWidth minus their
            // width, at full opacity over 400 ms.
            animateToPosition(fullShowX, getY(), 1.0f, 400);
        } else if (currentState != STATE_DRAGGING) {
            // 如果不是吸附或拖拽状态，确保是完全不透明
            setAlpha(1.0f);
        }
    }

    /**
     * 平滑移动到指定位置并调整透明度
     *
     * @param targetX       目标X坐标
     * @param targetY       目标Y坐标
     * @param targetAlpha   目标透明度
     * @param durationMs    动画持续时间(毫秒)
     */
    private void animateToPosition(float targetX, float targetY, float targetAlpha, long durationMs) {
        // Only X is animated, with a decelerating curve; alpha uses the animator's default
        // interpolator.
        cancelSlide();
        // 位置动画
        anim = ValueAnimator.ofFloat(getX(), targetX);
        anim.setDuration(durationMs);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(animation -> {
            setX((float) animation.getAnimatedValue());
        });
        anim.start();

        // 透明度动画
        alphaAnim = ValueAnimator.ofFloat(getAlpha(), targetAlpha);
        alphaAnim.setDuration(durationMs);
        alphaAnim.addUpdateListener(animation -> {
            setAlpha((float) animation.getAnimatedValue());
        });
        alphaAnim.start();
    }

    private void cancelSlide() {
        if (anim != null) {
            // animateToPosition always assigns anim and alphaAnim together, so a non-null anim
            // means alphaAnim is set too.
            anim.cancel();
            alphaAnim.cancel();
        }
    }

    /**
     * 将dp值转换为px值
     */
    private int dpToPx(int dp) {
        // At density 2.75, 10 dp is 27.5 px, which rounds to 28.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 重新获取屏幕尺寸
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Uses the app display metrics, not the real metrics read on attach. Position, opacity and
        // state are then reset and the initial sticky timer starts again.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        setPositionToTopRight();
        cancelSlide();
        setAlpha(1.0f);
        currentState = STATE_NORMAL;

        // 重新启动自吸附定时任务
        handler.postDelayed(initialStickyRunnable, INITIAL_HIDE_DELAY);
        isInitialized = true;
    }

    /**
     * 自定义悬浮球点击监听器接口
     */
    public interface OnBallClickListener {
        void onBallClick();
    }
}
