/*
 * Translates Android key codes into HMOneInputOPData_InputOP operations through two static lookup
 * tables that init fills once. getHmcpKeycode indexes the main table directly by Android key code.
 * getCustomHmcpKeycode indexes a small second table by caller-defined numbers, which holds the
 * function keys. Both lookups return null for a code with no mapping or outside the accepted
 * range. Both also need init to have run on some instance first, because the tables are null until
 * then.
 */
package com.lenovo.hybridworkspace.keyboard;

import android.view.KeyEvent;

import com.haima.hmcp.beans.HMInputOpData.HMOneInputOPData_InputOP;

/**
 * Instances hold no state of their own: every instance reads and writes the same static tables, so
 * after the first init, further mappers cost nothing.
 */
public class KeyboardMapper {
    /**
     * Indexed by Android key code. Entries never assigned hold null, and only indexes 0 to 255 are
     * ever read.
     */
    private static HMOneInputOPData_InputOP keymapAndroid[];
    /**
     * Indexed by custom codes, not Android key codes: 50 slots, of which only 30 through 41 are
     * filled.
     */
    private static HMOneInputOPData_InputOP customKeymapAndroid[];
    /**
     * Static, so once any instance has run init, later calls on any instance skip the table setup.
     */
    private static boolean initialized;

    /**
     * Must run before either lookup; a repeat call does nothing because of the flag check.
     */
    public void init() {
        if (!initialized) {
            // 0x400 is 1024 slots, and every Android key code assigned below is under 256. All of
            // them are therefore reachable through getHmcpKeycode, while slots 256 to 1023 stay
            // null.
            keymapAndroid = new HMOneInputOPData_InputOP[0x400];
            // Android's FORWARD_DEL is the Delete key. KEYCODE_DEL further down is Backspace and
            // maps to OpKeyVkBack instead.
            keymapAndroid[KeyEvent.KEYCODE_FORWARD_DEL] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDelete;
            keymapAndroid[KeyEvent.KEYCODE_LANGUAGE_SWITCH] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLwin;
            // Top-row digits and numpad digits are separate Android codes that map to separate
            // ops. For example, KEYCODE_0 is 7 and KEYCODE_NUMPAD_0 is 144, so the two stay
            // distinct after lookup.
            keymapAndroid[KeyEvent.KEYCODE_0] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey0;
            keymapAndroid[KeyEvent.KEYCODE_1] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey1;
            keymapAndroid[KeyEvent.KEYCODE_2] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey2;
            keymapAndroid[KeyEvent.KEYCODE_3] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey3;
            keymapAndroid[KeyEvent.KEYCODE_4] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey4;
            keymapAndroid[KeyEvent.KEYCODE_5] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey5;
            keymapAndroid[KeyEvent.KEYCODE_6] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey6;
            keymapAndroid[KeyEvent.KEYCODE_7] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey7;
            keymapAndroid[KeyEvent.KEYCODE_8] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey8;
            keymapAndroid[KeyEvent.KEYCODE_9] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKey9;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_0] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad0;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_1] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad1;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_2] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad2;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_3] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad3;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_4] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad4;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_5] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad5;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_6] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad6;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_7] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad7;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_8] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad8;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_9] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkNumpad9;
            // Numpad operators get their own op entries rather than sharing the main-row minus or
            // equals mappings.
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_DIVIDE] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDivide;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_MULTIPLY] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkMultiply;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_SUBTRACT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkSubtract;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_ADD] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkAdd;
            // Numpad Enter and the main KEYCODE_ENTER both produce OpKeyVkReturn, so after lookup
            // the two cannot be told apart.
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_ENTER] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkReturn;
            keymapAndroid[KeyEvent.KEYCODE_NUMPAD_DOT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDelete;
            // Letters map by key, not by character: KEYCODE_A is 29 for both a and A. Case
            // therefore has to come from the shift and caps lock keys, which are mapped separately
            // below.
            keymapAndroid[KeyEvent.KEYCODE_A] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyA;
            keymapAndroid[KeyEvent.KEYCODE_B] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyB;
            keymapAndroid[KeyEvent.KEYCODE_C] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyC;
            keymapAndroid[KeyEvent.KEYCODE_D] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyD;
            keymapAndroid[KeyEvent.KEYCODE_E] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyE;
            keymapAndroid[KeyEvent.KEYCODE_F] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyF;
            keymapAndroid[KeyEvent.KEYCODE_G] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyG;
            keymapAndroid[KeyEvent.KEYCODE_H] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyH;
            keymapAndroid[KeyEvent.KEYCODE_I] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyI;
            keymapAndroid[KeyEvent.KEYCODE_J] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyJ;
            keymapAndroid[KeyEvent.KEYCODE_K] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyK;
            keymapAndroid[KeyEvent.KEYCODE_L] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyL;
            keymapAndroid[KeyEvent.KEYCODE_M] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyM;
            keymapAndroid[KeyEvent.KEYCODE_N] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyN;
            keymapAndroid[KeyEvent.KEYCODE_O] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyO;
            keymapAndroid[KeyEvent.KEYCODE_P] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyP;
            keymapAndroid[KeyEvent.KEYCODE_Q] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyQ;
            keymapAndroid[KeyEvent.KEYCODE_R] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyR;
            keymapAndroid[KeyEvent.KEYCODE_S] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyS;
            keymapAndroid[KeyEvent.KEYCODE_T] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyT;
            keymapAndroid[KeyEvent.KEYCODE_U] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyU;
            keymapAndroid[KeyEvent.KEYCODE_V] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyV;
            keymapAndroid[KeyEvent.KEYCODE_W] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyW;
            keymapAndroid[KeyEvent.KEYCODE_X] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyX;
            keymapAndroid[KeyEvent.KEYCODE_Y] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyY;
            keymapAndroid[KeyEvent.KEYCODE_Z] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyKeyZ;
            keymapAndroid[KeyEvent.KEYCODE_DEL] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkBack;
            keymapAndroid[KeyEvent.KEYCODE_ENTER] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkReturn;
            keymapAndroid[KeyEvent.KEYCODE_SPACE] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkSpace;
            keymapAndroid[KeyEvent.KEYCODE_TAB] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkTab;
            // The left and right variants of shift, alt and ctrl each keep their own op, so a
            // lookup never merges the two sides.
            keymapAndroid[KeyEvent.KEYCODE_SHIFT_LEFT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLshift;
            keymapAndroid[KeyEvent.KEYCODE_SHIFT_RIGHT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRshift;
            keymapAndroid[KeyEvent.KEYCODE_DPAD_DOWN] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkDown;
            keymapAndroid[KeyEvent.KEYCODE_DPAD_LEFT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLeft;
            keymapAndroid[KeyEvent.KEYCODE_DPAD_RIGHT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRight;
            keymapAndroid[KeyEvent.KEYCODE_DPAD_UP] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkUp;
            // Punctuation keys map by key to the OemN entries, for example semicolon to
            // OpKeyVkOem1 and slash to OpKeyVkOem2. Shifted symbols have no entries of their own.
            keymapAndroid[KeyEvent.KEYCODE_COMMA] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOemComma;
            keymapAndroid[KeyEvent.KEYCODE_PERIOD] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOemPeriod;
            keymapAndroid[KeyEvent.KEYCODE_MINUS] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOemMinus;
            keymapAndroid[KeyEvent.KEYCODE_EQUALS] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOemPlus;
            keymapAndroid[KeyEvent.KEYCODE_LEFT_BRACKET] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem4;
            keymapAndroid[KeyEvent.KEYCODE_RIGHT_BRACKET] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem6;
            keymapAndroid[KeyEvent.KEYCODE_SLASH] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem2;
            keymapAndroid[KeyEvent.KEYCODE_BACKSLASH] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem5;
            keymapAndroid[KeyEvent.KEYCODE_SEMICOLON] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem1;
            keymapAndroid[KeyEvent.KEYCODE_APOSTROPHE] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem7;
            keymapAndroid[KeyEvent.KEYCODE_GRAVE] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkOem3;
            keymapAndroid[KeyEvent.KEYCODE_CAPS_LOCK] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkCapital;
            keymapAndroid[KeyEvent.KEYCODE_ESCAPE] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkEscape;
            // The Android Back key gets the same OpKeyVkEscape as KEYCODE_ESCAPE on the line
            // above, so either key yields Escape.
            keymapAndroid[KeyEvent.KEYCODE_BACK] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkEscape;
            keymapAndroid[KeyEvent.KEYCODE_ALT_LEFT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLmenu;
            keymapAndroid[KeyEvent.KEYCODE_ALT_RIGHT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRmenu;
            keymapAndroid[KeyEvent.KEYCODE_CTRL_LEFT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkLcontrol;
            keymapAndroid[KeyEvent.KEYCODE_CTRL_RIGHT] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkRcontrol;
            // Additional keys.
            customKeymapAndroid = new HMOneInputOPData_InputOP[50];

            // F1..F12 occupy slots 30..41
            int i = 30;
            // Post-increment writes at i and then advances, so after F12 i ends at 42. Slots 0 to
            // 29 and 42 to 49 are never written and stay null.
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF1;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF2;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF3;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF4;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF5;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF6;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF7;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF8;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF9;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF10;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF11;
            customKeymapAndroid[i++] = HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpKeyVkF12;
            // Set only after both tables are complete, so the guard above skips rebuilding on
            // every later call.
            initialized = true;
        }
    }

    /**
     * A direct array lookup with no search: KEYCODE_A, which is 29, returns keymapAndroid[29], the
     * OpKeyKeyA entry.
     */
    public HMOneInputOPData_InputOP getHmcpKeycode(int androidKeycode) {
        // Accepts only 0 to 255 even though the table has 1024 slots. A negative code or one such
        // as 300 returns null without touching the array, which also keeps the index in bounds.
        if (androidKeycode >= 0 && androidKeycode <= 0xff) {
            // An in-range code never assigned, such as a media key, gives null, so callers must
            // treat null as no mapping. If init has not run, the table is null and this line
            // throws a NullPointerException.
            return keymapAndroid[androidKeycode];
        } else {
            return null;
        }
    }

    /**
     * Uses the caller's own numbering rather than Android key codes: 30 returns the F1 op and 41
     * returns the F12 op.
     */
    public HMOneInputOPData_InputOP getCustomHmcpKeycode(int customKeycode) {
        // The bound is the array length, 50, so 0 to 49 are indexed and everything else returns
        // null. Reading length requires init first; otherwise any input throws a
        // NullPointerException.
        if (customKeycode >= 0 && customKeycode < customKeymapAndroid.length) {
            // Unfilled slots inside the range, for example 29 or 42, give null.
            return customKeymapAndroid[customKeycode];
        } else {
            // Negative codes and codes of 50 or more end here.
            return null;
        }
    }
}
