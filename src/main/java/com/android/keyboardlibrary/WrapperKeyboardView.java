/*
 * Builds a floating on-screen keyboard that a user can drag, hide and show again. Keys pressed on
 * the inner keyboard are split by code range into plain key events, Ctrl-left combinations or
 * custom events, and each goes to the current Listener. A small show button and the keyboard
 * layout hand off to each other through chained animations: hiding the layout brings back the
 * button, and tapping the button either grows it and animates the layout in, or, once dragged,
 * places the layout beside it at once. Both views are moved by changing right and bottom margins
 * on shared LayoutParams objects, with positions measured against the display size.
 */
package com.android.keyboardlibrary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lenovo.hybridworkspace.keyboardlibrary.R;

public class WrapperKeyboardView extends FrameLayout {
    private static final String TAG = "WrapperKeyboardView";
    private KeyboardView keyboardView;
    private ViewGroup keyboardLayout;
    private View moveKeyboard;
    private View showKeyboard;
    private View showKeyboardIcon;
    private View showKeyboardView;
    /**
     * Display metrics read once in init and used for sizing, placement and animation timing.
     */
    private DisplayMetrics dm;

    /**
     * The show button grows by this fraction, so it reaches 1.25 times its size before the layout
     * appears.
     */
    private static final float SHOW_VIEW_SCALE_RATE = 0.25f;
    /**
     * The hidden layout rests at this scale, and its show and hide animations move the margins by
     * twice this fraction of the layout's size.
     */
    private static final float LAYOUT_SCALE_RATE = 0.2f;

    private static final int SHOW_VIEW_ANIM_DURATION = 160;
    private static final int LAYOUT_SHOW_ANIM_DURATION = 160;

    /**
     * Right and bottom margins of the show button as set by the layout file, used to tell whether
     * it has been dragged and to return it there.
     */
    private int originShowViewRightMargin;
    private int originShowViewBottomMargin;

    /**
     * The keyboard layout's starting margins, which the hide animation aims back toward.
     */
    private int originKeyboardRightMargin;
    private int originKeyboardBottomMargin;

    public WrapperKeyboardView(Context context) {
        this(context, null);
    }

    public WrapperKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sends a full press and release of the resource code through the combination path, so the
     * offset is subtracted and the key is wrapped in Ctrl-left down and up events.
     */
    public void mockControlV() {
        int CTRL_V_CODE = getResources().getInteger(R.integer.keycode_ctrl_v);
        handleCombinationAction(CTRL_V_CODE, true);
        handleCombinationAction(CTRL_V_CODE, false);
    }

    public boolean isCapsLock(){
        return keyboardView.isCapsLock();
    }

    /**
     * Drags a view by changing its right and bottom margins on every move, then on release plays a
     * short rebound and treats a quick touch as a click.
     */
    private static final class Mover implements OnTouchListener {
        private int lastX;
        private int lastY;
        private int firstX;
        private int firstY;
        /**
         * The same LayoutParams object the view holds, taken at construction and changed in place,
         * so other code reading the view's params sees the dragged margins.
         */
        private LayoutParams params;
        private int originMarginRight;
        private int originMarginBottom;
        /**
         * Limits come from the display size, not the parent view, so the clamp assumes the parent
         * spans the screen.
         */
        private final int parentWidth;
        private final int parentHeight;
        private View moveView;

        private long lastTouchTime;
        private OnClickListener clickListener;

        private Context context;

        private static final int TAP_TIMEOUT = 300;

        Mover(Context context, View moveView) {
            this(context, moveView, null);
        }

        Mover(Context context, View moveView, OnClickListener clickListener) {
            this.context = context;
            this.moveView = moveView;
            this.clickListener = clickListener;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            parentWidth = dm.widthPixels;
            parentHeight = dm.heightPixels;
            params = (LayoutParams) moveView.getLayoutParams();
            originMarginRight = params.rightMargin;
            originMarginBottom = params.bottomMargin;
        }

        /**
         * Always returns true, so this listener takes the whole gesture and the view's own click
         * handling never runs.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    firstX = lastX;
                    firstY = lastY;
                    lastTouchTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Deltas are taken from the previous event, not the first, so each move adds
                    // only the distance since the last one.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);

                    // Margins are on the right and bottom, so dragging right or down shrinks them,
                    // hence the subtraction.
                    int newRightMargin = params.rightMargin - dx;
                    int newBottomMargin = params.bottomMargin - dy;

                    // keep the view inside the screen
                    newRightMargin = Math.max(0, Math.min(newRightMargin, parentWidth - moveView.getWidth()));
                    // Example: with a 2000-pixel-wide display and an 1800-pixel-wide view, the
                    // right margin stays between 0 and 200.
                    newBottomMargin = Math.max(0, Math.min(newBottomMargin, parentHeight - moveView.getHeight()));

                    params.rightMargin = newRightMargin;
                    params.bottomMargin = newBottomMargin;

                    moveView.requestLayout();

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    reboundToOriginalPosition(moveView);
                    // a short touch counts as a click
                    long offTime = System.currentTimeMillis() - lastTouchTime;
                    // Only the time since ACTION_DOWN is checked, so a fast drag of any distance
                    // under 300 ms still fires the click.
                    if (offTime <= TAP_TIMEOUT) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * Plays an overshoot along the drag direction and back to zero translation, scaled by how
         * far the finger moved in total.
         */
        private void reboundToOriginalPosition(View view) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int totalDurationX = 300;
            int dividedX = 20;
            // Integer arithmetic: on a 1600-pixel-wide display the divisor is 200, so a 100-pixel
            // drag gives 100 * 20 / 200 = 10 pixels of overshoot.
            int translationX = (lastX - firstX) * dividedX / (dm.widthPixels / 8);

            int totalDurationY = 300;
            int dividedY = 20;
            int translationY = (lastY - firstY) * dividedY / (dm.heightPixels / 8);

            // Animating from 0 to the overshoot and back to 0 leaves the translation at zero, so
            // the margins alone hold the final position.
            ObjectAnimator reboundAnimatorX = ObjectAnimator.ofFloat(view,
                    "translationX", 0, translationX, 0);

            ObjectAnimator reboundAnimatorY = ObjectAnimator.ofFloat(view,
                    "translationY", 0, translationY, 0);

            reboundAnimatorX.setDuration(totalDurationX);
            reboundAnimatorY.setDuration(totalDurationY);
            reboundAnimatorX.setInterpolator(new DecelerateInterpolator());
            reboundAnimatorY.setInterpolator(new DecelerateInterpolator());
            AnimatorSet reboundAnimatorSet = new AnimatorSet();
            reboundAnimatorSet.playTogether(reboundAnimatorX, reboundAnimatorY);
            reboundAnimatorSet.start();
        }
    }

    /**
     * Order matters: the movers need keyboardLayout, which initKeyboardView looks up first.
     */
    private void init() {
        dm = getResources().getDisplayMetrics();
        LayoutInflater.from(getContext()).inflate(R.layout.move_able_keyboard_view, this);
        initKeyboardView();
        initMoveKeyboardView();
        initShowKeyboardView();
    }

    /**
     * Code thresholds from resources; onPress and onRelease compare key codes against them and the
     * handlers subtract them back out.
     */
    private int combinationKeyCode;
    private int customKeyCode;
    private void initKeyboardView() {
        combinationKeyCode = getResources().getInteger(R.integer.keycode_combination);
        customKeyCode = getResources().getInteger(R.integer.keycode_custom);
        keyboardLayout = findViewById(R.id.layout_keyboard);
        keyboardView = findViewById(R.id.v_keyboard_view);
        // Example on a 2000 by 1200 display: width 1804, height 518, horizontal padding 36 and top
        // padding 25.
        int width = (int) (dm.widthPixels * 0.90232813f);
        int height = (int) (dm.heightPixels * 0.432125f);
        int horizontalPadding = (int) (width * 0.02);
        int verticalPadding = (int) (height * 0.05);

        FrameLayout.LayoutParams keyboardParams = (FrameLayout.LayoutParams) keyboardView.getLayoutParams();
        keyboardParams.width = width;
        keyboardParams.height = height;
        keyboardView.setLayoutParams(keyboardParams);
        keyboardView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding);

        FrameLayout.LayoutParams layoutKeyboardParams = (FrameLayout.LayoutParams) keyboardLayout.getLayoutParams();
        originKeyboardRightMargin = layoutKeyboardParams.rightMargin;
        originKeyboardBottomMargin = layoutKeyboardParams.bottomMargin;
        layoutKeyboardParams.width = width;
        layoutKeyboardParams.height = height;
        keyboardLayout.setLayoutParams(layoutKeyboardParams);

        // The Keyboard gets the same pixel size given to both views, so key layout matches the
        // space on screen.
        Keyboard keyboard = new Keyboard(getContext(), R.xml.keyboard, 0, width, height);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(new SimpleOnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
                // key code -1 hides the keyboard
                if (primaryCode == -1) {
                    animHideKeyboardLayout();
                } else if (primaryCode > customKeyCode) {
                    handleCustomAction(primaryCode, true);
                } else if (primaryCode > combinationKeyCode) {
                    handleCombinationAction(primaryCode, true);
                } else {
                    // Plain codes reach the listener unchanged as a key-down event.
                    keyboardListener.dispatchKeyEvent(createKeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
                }
            }

            @Override
            public void onRelease(int primaryCode) {
                // key code -1 only hid the keyboard on press, so it has no key to release
                if (primaryCode == -1) {
                    return;
                } else if (primaryCode > customKeyCode) {
                    handleCustomAction(primaryCode, false);
                } else if (primaryCode > combinationKeyCode) {
                    handleCombinationAction(primaryCode, false);
                } else {
                    keyboardListener.dispatchKeyEvent(createKeyEvent(KeyEvent.ACTION_UP, primaryCode));
                }
            }
        });

        // Deferred with post so the hide animation reads the layout's measured width and height;
        // the keyboard therefore starts hidden with only the show button visible.
        keyboardLayout.post(() -> animHideKeyboardLayout());
    }

    private KeyEvent createKeyEvent(int action, int primaryCode) {
        return new KeyEvent(action, primaryCode);
    }

    /**
     * Press sends Ctrl-left down then the key down; release sends the key up then Ctrl-left up, so
     * the modifier is held around the key in both directions.
     */
    private void handleCombinationAction(int primaryCode, boolean press) {
        int CTRL_LEFT_CODE = getResources().getInteger(R.integer.keycode_ctrl_left);
        primaryCode = primaryCode - combinationKeyCode;
        if (press) {
            keyboardListener.dispatchKeyEvent(createKeyEvent(KeyEvent.ACTION_DOWN, CTRL_LEFT_CODE));
            keyboardListener.dispatchKeyEvent(createKeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
        } else {
            keyboardListener.dispatchKeyEvent(createKeyEvent(KeyEvent.ACTION_UP, primaryCode));
            keyboardListener.dispatchKeyEvent(createKeyEvent(KeyEvent.ACTION_UP, CTRL_LEFT_CODE));
        }
    }

    /**
     * The custom offset is removed before dispatch, so the listener sees codes counted from zero
     * above the threshold.
     */
    private void handleCustomAction(int primaryCode, boolean press) {
        primaryCode = primaryCode - customKeyCode;
        if (press) {
            keyboardListener.dispatchCustomEvent(createKeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
        } else {
            keyboardListener.dispatchCustomEvent(createKeyEvent(KeyEvent.ACTION_UP, primaryCode));
        }
    }

    private void initMoveKeyboardView() {
        moveKeyboard = findViewById(R.id.v_move_keyboard);
        // The touch handle and the moved view differ: touching moveKeyboard drags the whole
        // keyboardLayout, with no click action.
        moveKeyboard.setOnTouchListener(new Mover(getContext(), keyboardLayout));
    }

    private void initShowKeyboardView() {
        showKeyboard = findViewById(R.id.iv_show_keyboard);
        showKeyboardIcon = findViewById(R.id.iv_show_keyboard_icon);
        showKeyboardView = findViewById(R.id.iv_show_keyboard_view);
        // Clicks closer than 500 ms to the last accepted one are ignored, which blocks a second
        // tap from starting a new animation chain mid-run.
        showKeyboard.setOnTouchListener(new Mover(getContext(), showKeyboard, (v) -> {
                    LayoutParams params = (LayoutParams) showKeyboard.getLayoutParams();
                    long currentTimeMills = System.currentTimeMillis();
                    if (currentTimeMills - lastClickTime > 500) {
                        // At its original margins the button grows and the layout animates in;
                        // after a drag the layout is placed beside the button at once.
                        if (params.rightMargin == originShowViewRightMargin
                                && params.bottomMargin == originShowViewBottomMargin) {
                            animKeyboardShowViewToBigger(SHOW_VIEW_ANIM_DURATION);
                        } else {
                            showKeyboardLayout();
                        }
                        lastClickTime = currentTimeMills;
                    }
                }
        ));
        // The click lambda reads these origins only when a click happens, so recording them after
        // creating the Mover is enough.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showKeyboard.getLayoutParams();
        originShowViewRightMargin = params.rightMargin;
        originShowViewBottomMargin = params.bottomMargin;
    }

    /**
     * Grows the button from scale 1 to 1 + SHOW_VIEW_SCALE_RATE and shifts its margins by half the
     * added width so it scales about its centre; when done it hides the button and animates the
     * layout in. Example: an 80-pixel button gives diff 10, so both margins grow by 10.
     */
    public void animKeyboardShowViewToBigger(int duration) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showKeyboard.getLayoutParams();
        final int rightMargin = params.rightMargin;
        final int bottomMargin = params.bottomMargin;
        int diff = (int) (showKeyboard.getWidth() * SHOW_VIEW_SCALE_RATE / 2);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(duration);
        animator.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            float scale = 1 + SHOW_VIEW_SCALE_RATE * value;
            showKeyboard.setScaleX(scale);
            showKeyboard.setScaleY(scale);
            params.rightMargin = (int) (rightMargin + diff * value);
            params.bottomMargin = (int) (bottomMargin + diff * value);
            showKeyboard.requestLayout();
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showKeyboard.setVisibility(GONE);
                animShowKeyboardLayout();
            }
        });
        animator.start();
    }

    /**
     * Reverses the grow: starts the button at its original margins plus diff and scale 1.25, then
     * shrinks it to scale 1 while the margins return to the originals, so it ends where the layout
     * file put it.
     */
    private void animKeyboardShowViewToNormal() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showKeyboard.getLayoutParams();
        int diff = (int) (showKeyboard.getWidth() * SHOW_VIEW_SCALE_RATE / 2);
        params.rightMargin = originShowViewRightMargin + diff;
        params.bottomMargin = originShowViewBottomMargin + diff;
        final int rightMargin = params.rightMargin;
        final int bottomMargin = params.bottomMargin;
        showKeyboard.setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(SHOW_VIEW_ANIM_DURATION);
        animator.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            float scale = (1 + SHOW_VIEW_SCALE_RATE) - SHOW_VIEW_SCALE_RATE * value;
            showKeyboard.setScaleX(scale);
            showKeyboard.setScaleY(scale);
            params.rightMargin = (int) (rightMargin - diff * value);
            params.bottomMargin = (int) (bottomMargin - diff * value);
            showKeyboard.requestLayout();
        });
        animator.start();
    }

    /**
     * Scale starts from whatever the layout holds, which is LAYOUT_SCALE_RATE after a finished
     * hide, and rises by 0.8 to reach 1.0. Margins grow by 0.4 times the layout's size. For
     * example, a 900 by 400 layout moves 360 pixels on the right and 160 on the bottom.
     */
    public void animShowKeyboardLayout() {
        keyboardLayout.setVisibility(VISIBLE);
        FrameLayout.LayoutParams params = (LayoutParams) keyboardLayout.getLayoutParams();
        float originScale = keyboardLayout.getScaleX();
        final int rightMargin = params.rightMargin;
        final int bottomMargin = params.bottomMargin;
        int rightDiff = (int) (keyboardLayout.getWidth() * LAYOUT_SCALE_RATE * 2);
        int bottomDiff = (int) (keyboardLayout.getHeight() * LAYOUT_SCALE_RATE * 2);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(LAYOUT_SHOW_ANIM_DURATION);
        animator.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            float scale = originScale + (1 - LAYOUT_SCALE_RATE) * value;
            keyboardLayout.setScaleX(scale);
            keyboardLayout.setScaleY(scale);
            params.rightMargin = (int) (rightMargin + rightDiff * value);
            params.bottomMargin = (int) (bottomMargin + bottomDiff * value);
            keyboardLayout.requestLayout();
        });
        animator.start();
    }

    /**
     * Shrinks the layout from scale 1 to 0 while moving its margins to the original margins minus
     * 0.4 times its size, so a later animShowKeyboardLayout adding that same amount ends back at
     * the original margins.
     */
    public void animHideKeyboardLayout() {
        FrameLayout.LayoutParams params = (LayoutParams) keyboardLayout.getLayoutParams();
        final int rightMargin = params.rightMargin;
        final int bottomMargin = params.bottomMargin;
        int scaleRightDiff = (int) (keyboardLayout.getWidth() * LAYOUT_SCALE_RATE * 2);
        // Example: original right margin 40, current 200, width 900: scaleRightDiff 360, rightDiff
        // 520, so the right margin ends at -320.
        int rightDiff = rightMargin - originKeyboardRightMargin + scaleRightDiff;
        int bottomDiff = (int) (keyboardLayout.getHeight() * LAYOUT_SCALE_RATE * 2
                + (bottomMargin - originKeyboardBottomMargin));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        // Duration grows with how far the layout travels, never below 300 ms: with rightDiff 520
        // on a 1000-pixel-wide display it is 416 ms; a 1800-pixel-wide display gives 231, raised
        // to 300.
        animator.setDuration(Math.max(300, rightDiff * 800 / dm.widthPixels));
        animator.addUpdateListener((animation) -> {
            float value = (float) animation.getAnimatedValue();
            keyboardLayout.setScaleX(1 - value);
            keyboardLayout.setScaleY(1 - value);
            params.rightMargin = (int) (rightMargin - rightDiff * value);
            params.bottomMargin = (int) (bottomMargin - bottomDiff * value);
            keyboardLayout.requestLayout();
        });

        animator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                keyboardLayout.setVisibility(GONE);
                // Resetting to LAYOUT_SCALE_RATE sets the starting scale that
                // animShowKeyboardLayout grows from.
                keyboardLayout.setScaleX(LAYOUT_SCALE_RATE);
                keyboardLayout.setScaleY(LAYOUT_SCALE_RATE);
                keyboardLayout.requestLayout();
                animKeyboardShowViewToNormal();
            }
        });
        animator.start();
    }

    /**
     * Shows the layout at full scale with no animation, anchored to the show button, then hides
     * the button.
     */
    private void showKeyboardLayout() {
        keyboardLayout.setScaleX(1.0f);
        keyboardLayout.setScaleY(1.0f);
        FrameLayout.LayoutParams params = (LayoutParams) keyboardLayout.getLayoutParams();
        int viewWidth = keyboardLayout.getWidth();
        int viewHeight = keyboardLayout.getHeight();
        int centerLeft = showKeyboard.getLeft();
        int centerTop = showKeyboard.getTop();
        int centerRight = showKeyboard.getRight();
        int centerBottom = showKeyboard.getBottom();
        // Centres come from the display, as in Mover, so quadrant choice assumes the view spans
        // the screen.
        int parentCenterX = dm.widthPixels / 2;
        int parentCenterY = dm.heightPixels / 2;
        int ivCenterX = (centerRight - centerLeft) / 2 + centerLeft;
        int ivCenterY = (centerBottom - centerTop) / 2 + centerTop;
        int rightMargin = params.rightMargin;
        int bottomMargin = params.bottomMargin;
        int finalRightMargin;
        int finalBottomMargin;
        // place the keyboard next to the show button, depending on the screen quadrant it is in
        if ((ivCenterX < parentCenterX && ivCenterY < parentCenterY) ||
                (ivCenterX == parentCenterX && ivCenterY == parentCenterY)) {
            finalRightMargin = dm.widthPixels - centerLeft - viewWidth;
            finalBottomMargin = dm.heightPixels - centerTop - viewHeight;
        } else if (ivCenterX == parentCenterX) {
            finalRightMargin = dm.widthPixels - centerRight - viewWidth;
            finalBottomMargin = Math.max(0,
                    Math.min(bottomMargin, dm.heightPixels - viewHeight / 2 - ivCenterY));
        } else if (ivCenterY == parentCenterY) {
            finalRightMargin = Math.max(0,
                    Math.min(rightMargin, dm.widthPixels - viewWidth / 2 - ivCenterX));
            finalBottomMargin = dm.heightPixels - viewHeight - centerBottom;
        } else if (ivCenterX > parentCenterX && ivCenterY < parentCenterY) {
            finalRightMargin = dm.widthPixels - centerRight;
            finalBottomMargin = dm.heightPixels - viewHeight - centerTop;
        } else if (ivCenterX < parentCenterX) {
            finalRightMargin = dm.widthPixels - viewWidth - centerLeft;
            finalBottomMargin = Math.max(0, dm.heightPixels - centerBottom);
        } else {
            finalRightMargin = dm.widthPixels - centerRight;
            finalBottomMargin = Math.max(0, dm.heightPixels - centerBottom);
        }
        params.rightMargin = finalRightMargin;
        params.bottomMargin = finalBottomMargin;
        keyboardLayout.setLayoutParams(params);
        keyboardLayout.setVisibility(VISIBLE);
        showKeyboard.setVisibility(GONE);
    }

    /**
     * Time of the last show-button click that passed the 500 ms gap.
     */
    private long lastClickTime = 0;

    /**
     * Starts as a no-op listener so key presses before setKeyboardListener are dropped rather than
     * failing.
     */
    private Listener keyboardListener = new SimpleListener();

    public void setKeyboardListener(Listener keyboardListener) {
        // Null is replaced by a no-op listener, so the dispatch calls never meet a null field.
        this.keyboardListener = keyboardListener == null ? new SimpleListener() : keyboardListener;
    }

    /**
     * Receives all keyboard output: plain and Ctrl-left combination key events through
     * dispatchKeyEvent, and custom-range codes with their offset removed through
     * dispatchCustomEvent.
     */
    public interface Listener {
        void dispatchKeyEvent(KeyEvent event);

        void dispatchCustomEvent(KeyEvent event);
    }

    /**
     * Ignores every event; the default and null replacement listener, and a base for overriding
     * only one method.
     */
    public static class SimpleListener implements Listener {
        @Override
        public void dispatchKeyEvent(KeyEvent event) {
        }

        @Override
        public void dispatchCustomEvent(KeyEvent event) {
        }
    }
}
