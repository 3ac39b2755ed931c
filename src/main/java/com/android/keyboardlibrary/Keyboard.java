package com.android.keyboardlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.Xml;

import com.lenovo.hybridworkspace.keyboardlibrary.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys read from an xml resource of Keyboard, Row and Key elements and laid out row by row in the
 * given size. keyWidth and horizontalGap are dimensions or fractions of the width, keyHeight and
 * verticalGap of the height; a Row or Key falls back to the sizes of its parent element.
 */
public class Keyboard {
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";

    private final int width;
    private final int height;
    private final List<Key> keys = new ArrayList<>();

    public Keyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        this.width = width;
        this.height = height;
        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(xmlLayoutResId)) {
            loadKeyboard(res, parser, modeId);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("keyboard xml cannot be read", e);
        }
    }

    private void loadKeyboard(Resources res, XmlResourceParser parser, int modeId)
            throws XmlPullParserException, IOException {
        Row keyboard = null;
        Row row = null;
        // rows of another mode than modeId are left out; mode 0 rows are in every mode
        boolean skipRow = false;
        int x = 0;
        int y = 0;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (TAG_ROW.equals(parser.getName())) {
                    row = new Row(res, parser, keyboard);
                    skipRow = row.mode != 0 && row.mode != modeId;
                    x = 0;
                } else if (TAG_KEY.equals(parser.getName())) {
                    if (!skipRow) {
                        Key key = new Key(res, parser, new Row(res, parser, row), x, y);
                        keys.add(key);
                        x = key.x + key.width;
                    }
                } else {
                    keyboard = new Row(res, parser, null);
                }
            } else if (event == XmlPullParser.END_TAG && TAG_ROW.equals(parser.getName()) && !skipRow) {
                y += row.keyHeight + row.verticalGap;
            }
        }
    }

    public List<Key> getKeys() {
        return keys;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The sizes a Keyboard, Row or Key element sets (Keyboard styleable), and a row's mode.
     */
    private class Row {
        final int keyWidth;
        final int keyHeight;
        final int horizontalGap;
        final int verticalGap;
        final int mode;

        Row(Resources res, XmlResourceParser parser, Row parent) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            keyWidth = size(a, R.styleable.Keyboard_keyWidth, width, parent == null ? width / 10 : parent.keyWidth);
            keyHeight = size(a, R.styleable.Keyboard_keyHeight, height, parent == null ? height / 4 : parent.keyHeight);
            horizontalGap = size(a, R.styleable.Keyboard_horizontalGap, width, parent == null ? 0 : parent.horizontalGap);
            verticalGap = size(a, R.styleable.Keyboard_verticalGap, height, parent == null ? 0 : parent.verticalGap);
            a.recycle();
            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Row);
            mode = a.getInt(R.styleable.Keyboard_Row_keyboardMode, 0);
            a.recycle();
        }
    }

    private static int size(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return a.getDimensionPixelOffset(index, defValue);
    }

    /**
     * One key: its code, what it shows, where it is (in keyboard pixels) and its state.
     */
    public static class Key {
        public final int code;
        public final CharSequence label;
        public final Drawable icon;
        /** released together with the next key that is not a modifier */
        public final boolean modifier;
        /** stays down after a touch until it is touched again (or, for a modifier, the next key) */
        public final boolean sticky;
        /** the caps-lock key: each touch toggles the view's caps lock */
        public final boolean caps;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public boolean pressed;
        public boolean on;

        Key(Resources res, XmlResourceParser parser, Row sizes, int x, int y) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
            code = a.getInt(R.styleable.Keyboard_Key_codes, 0);
            label = a.getText(R.styleable.Keyboard_Key_keyLabel);
            icon = a.getDrawable(R.styleable.Keyboard_Key_keyIcon);
            modifier = a.getBoolean(R.styleable.Keyboard_Key_isModifier, false);
            sticky = a.getBoolean(R.styleable.Keyboard_Key_isSticky, false);
            caps = a.getBoolean(R.styleable.Keyboard_Key_isCaps, false);
            a.recycle();
            this.x = x + sizes.horizontalGap;
            this.y = y;
            width = sizes.keyWidth;
            height = sizes.keyHeight;
        }
    }
}
