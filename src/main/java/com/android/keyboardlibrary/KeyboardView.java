/*
 * Draws a Keyboard's keys through a canvas transform and turns touches into press and release
 * calls on a listener. onDraw shifts by the padding and scales by widthScale and heightScale, and
 * keyAt undoes that same mapping, so drawing and hit testing agree on where each key is. Touch
 * handling follows one key at a time in touchedKey. release then applies the sticky, caps and
 * modifier rules by changing the keys' pressed and on flags, which the next onDraw reads. capsLock
 * is kept here and changes only when a caps key is released.
 */
package com.android.keyboardlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.hybridworkspace.keyboardlibrary.R;

/**
 * Draws a Keyboard inside its padding (the keys are scaled from the keyboard's size to the space
 * left) with a move bar in the top padding, and reports the code of the touched key: onPress when
 * the finger goes down, onRelease when it comes up.
 */
public class KeyboardView extends View {
    /**
     * These state sets are handed to the key background drawable so a selector can show its
     * pressed or its normal look; the empty array selects the default state.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    public interface OnKeyboardActionListener {
        void onPress(int primaryCode);

        void onRelease(int primaryCode);
    }

    private Keyboard keyboard;
    /**
     * The no-op default lets onPress and onRelease be called without a null check before a
     * listener is set.
     */
    private OnKeyboardActionListener listener = new SimpleOnKeyboardActionListener();
    /**
     * This is the key that got the current ACTION_DOWN, kept until the matching up or cancel. It
     * is null when the down landed in a gap or the padding, so the up is then ignored.
     */
    private Keyboard.Key touchedKey;
    /**
     * Each full release of a caps key flips this flag; onDraw reads it for the light's color.
     */
    private boolean capsLock;

    private final Drawable keyBackground;
    private final int capsOnColor;
    private final int capsOffColor;
    private final int moveBarColor;
    private final int moveBarHeight;
    private final int moveBarMarginTop;
    private final float moveBarWidthRate;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView);
        keyBackground = a.getDrawable(R.styleable.KeyboardView_keyBackground);
        capsOnColor = a.getColor(R.styleable.KeyboardView_capsOnColor, Color.GREEN);
        capsOffColor = a.getColor(R.styleable.KeyboardView_capsOffColor, Color.GRAY);
        moveBarColor = a.getColor(R.styleable.KeyboardView_moveBarColor, Color.GRAY);
        moveBarHeight = a.getDimensionPixelSize(R.styleable.KeyboardView_moveBarHeight, 0);
        moveBarMarginTop = a.getDimensionPixelSize(R.styleable.KeyboardView_moveBarMarginTop, 0);
        // This is the fraction of the view's width the move bar spans; with the default 0 the bar
        // has no width.
        moveBarWidthRate = a.getFloat(R.styleable.KeyboardView_moveBarWidthRate, 0);
        labelPaint.setColor(a.getColor(R.styleable.KeyboardView_keyTextColor, Color.WHITE));
        labelPaint.setShadowLayer(a.getDimension(R.styleable.KeyboardView_shadowRadius, 0), 0, 0,
                a.getColor(R.styleable.KeyboardView_shadowColor, Color.TRANSPARENT));
        a.recycle();
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A null keyboard leaves only the move bar drawn and makes onTouchEvent return false.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        invalidate();
    }

    /**
     * Give a non-null listener, since the touch code calls it without checking.
     */
    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        this.listener = listener;
    }

    public boolean isCapsLock() {
        return capsLock;
    }

    /**
     * This is the factor from keyboard pixels to view pixels along x. A 1000 px wide view with 20
     * px padding on each side and a keyboard 480 wide gives 960 / 480 = 2.
     */
    private float widthScale() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / keyboard.getWidth();
    }

    private float heightScale() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / keyboard.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The move bar is centered on the full view width, padding included, and drawn before the
        // null check so it shows even without a keyboard. A corner radius of half its height gives
        // it round ends.
        float barWidth = getWidth() * moveBarWidthRate;
        paint.setColor(moveBarColor);
        canvas.drawRoundRect((getWidth() - barWidth) / 2, moveBarMarginTop, (getWidth() + barWidth) / 2,
                moveBarMarginTop + moveBarHeight, moveBarHeight / 2f, moveBarHeight / 2f, paint);
        if (keyboard == null) {
            return;
        }
        // After the translate and scale, key coordinates in keyboard pixels can be drawn as they
        // are; the restore at the end undoes both.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.scale(widthScale(), heightScale());
        for (Keyboard.Key key : keyboard.getKeys()) {
            // a latched sticky key looks pressed
            keyBackground.setState(key.pressed || key.on ? STATE_PRESSED : STATE_NORMAL);
            keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
            keyBackground.draw(canvas);
            int centerX = key.x + key.width / 2;
            int centerY = key.y + key.height / 2;
            if (key.label != null) {
                // Text size is 35% of the key height in keyboard pixels and is scaled with the
                // canvas. Subtracting the mean of descent and ascent (ascent is negative) centers
                // the glyphs vertically on centerY.
                labelPaint.setTextSize(key.height * 0.35f);
                canvas.drawText(key.label.toString(), centerX,
                        centerY - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
            } else if (key.icon != null) {
                // The icon is a square no taller than its intrinsic height or three fifths of the
                // key height, whichever is smaller. For a 100 px key and a 72 px icon, half =
                // min(72, 60) / 2 = 30. A label wins when a key has both.
                int half = Math.min(key.icon.getIntrinsicHeight(), key.height * 3 / 5) / 2;
                key.icon.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
                key.icon.draw(canvas);
            }
            if (key.caps) {
                // caps-lock light in the top right corner
                float radius = key.height / 12f;
                paint.setColor(capsLock ? capsOnColor : capsOffColor);
                // The radius is a twelfth of the key height, and the center sits three radii in
                // from the key's right and top edges.
                canvas.drawCircle(key.x + key.width - 3 * radius, key.y + 3 * radius, radius, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a keyboard the event is not consumed. Otherwise every event returns true, so the
        // up or cancel of the same gesture reaches this view.
        if (keyboard == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down position picks the key; moving the finger onto another key does
                // not change touchedKey.
                touchedKey = keyAt(event.getX(), event.getY());
                if (touchedKey != null) {
                    touchedKey.pressed = true;
                    // a latched key is already down
                    if (!touchedKey.on) {
                        listener.onPress(touchedKey.code);
                    }
                    invalidate();
                }
                break;
            // Cancel is handled like up, so a pressed key still gets released, or latched if it is
            // sticky.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedKey != null) {
                    release(touchedKey);
                    touchedKey = null;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * The first release of a sticky key only latches it and reports nothing. The next release, or
     * for a sticky modifier the release of a following non-modifier, clears it and calls
     * onRelease.
     */
    private void release(Keyboard.Key key) {
        key.pressed = false;
        if (key.sticky && !key.on) {
            key.on = true;
            return;
        }
        key.on = false;
        listener.onRelease(key.code);
        // The toggle happens only on a full release, so a sticky caps key changes capsLock on its
        // second touch, not when it latches.
        if (key.caps) {
            capsLock = !capsLock;
        }
        // Releasing a non-modifier also releases each latched modifier, in list order, each with
        // its own onRelease after the key's own.
        if (!key.modifier) {
            for (Keyboard.Key latched : keyboard.getKeys()) {
                if (latched.on && latched.modifier) {
                    latched.on = false;
                    listener.onRelease(latched.code);
                }
            }
        }
    }

    /**
     * The key under a point of this view, or null in a gap or the padding.
     */
    private Keyboard.Key keyAt(float viewX, float viewY) {
        // This undoes onDraw's mapping by subtracting the padding and then dividing by the scale.
        // With padding 20 and scale 2, a touch at view x 120 maps to keyboard x 50.
        float x = (viewX - getPaddingLeft()) / widthScale();
        float y = (viewY - getPaddingTop()) / heightScale();
        // The first key in list order whose half-open rectangle holds the point wins.
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height) {
                return key;
            }
        }
        return null;
    }
}
