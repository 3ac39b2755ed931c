package com.lenovo.hybridworkspace.keyboardlibrary;

public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static int backgroundDimAmount = 2130968646;
        public static int capsOffColor = 2130968726;
        public static int capsOnColor = 2130968727;
        public static int codes = 2130968804;
        public static int edgeGap = 2130968980;
        public static int horizontalGap = 2130969117;
        public static int iconPreview = 2130969125;
        public static int isCaps = 2130969147;
        public static int isModifier = 2130969152;
        public static int isRepeatable = 2130969153;
        public static int isShifted = 2130969154;
        public static int isSticky = 2130969155;
        public static int keyBackground = 2130969185;
        public static int keyEdgeFlags = 2130969186;
        public static int keyHeight = 2130969187;
        public static int keyIcon = 2130969188;
        public static int keyLabel = 2130969189;
        public static int keyLabelTextSize = 2130969190;
        public static int keyOutputText = 2130969191;
        public static int keyPreviewHeight = 2130969193;
        public static int keyPreviewLayout = 2130969194;
        public static int keyPreviewOffset = 2130969195;
        public static int keySmallLabel = 2130969196;
        public static int keySmallLabelTextSize = 2130969197;
        public static int keyTextColor = 2130969198;
        public static int keyVerticalFlags = 2130969199;
        public static int keyWidth = 2130969200;
        public static int keyboardMode = 2130969202;
        public static int keyboardViewStyle = 2130969203;
        public static int moveBarColor = 2130969429;
        public static int moveBarHeight = 2130969430;
        public static int moveBarMarginTop = 2130969431;
        public static int moveBarWidthRate = 2130969432;
        public static int popupCharacters = 2130969485;
        public static int popupKeyboard = 2130969486;
        public static int popupLayout = 2130969487;
        public static int rowEdgeFlags = 2130969525;
        public static int shadowColor = 2130969541;
        public static int shadowRadius = 2130969542;
        public static int state_long_pressable = 2130969607;
        public static int vBackground = 2130969811;
        public static int verticalCorrection = 2130969823;
        public static int verticalGap = 2130969824;
        public static int verticalTextMarginRate = 2130969827;
    }

    public static final class bool {

        private bool() {
        }

        public static int config_swipeDisambiguation = 2131034114;
    }

    public static final class color {

        private color() {
        }

        public static int black = 2131099681;
        public static int black_01 = 2131099682;
        public static int blue = 2131099684;
        public static int blue_01 = 2131099685;
        public static int color_card_view_background_normal = 2131099704;
        public static int color_card_view_background_press = 2131099705;
        public static int color_loading_description = 2131099706;
        public static int color_loading_seekbar = 2131099707;
        public static int color_loading_seekbar_secondary = 2131099708;
        public static int color_loading_title = 2131099709;
        public static int color_loading_waiting = 2131099710;
        public static int color_settings_background = 2131099711;
        public static int color_settings_common_text = 2131099712;
        public static int color_shape_add_to_desktop_solid = 2131099713;
        public static int color_shape_add_to_desktop_stroke = 2131099714;
        public static int color_text_add_to_desktop = 2131099715;
        public static int color_text_support = 2131099716;
        public static int gray_01 = 2131099801;
        public static int gray_02 = 2131099802;
        public static int gray_03 = 2131099803;
        public static int gray_04 = 2131099804;
        public static int green = 2131099810;
        public static int ic_system_shortcut_solid = 2131099843;
        public static int ic_system_shortcut_stroke = 2131099844;
        public static int keyboard_key_caps_off_color = 2131099845;
        public static int keyboard_key_caps_on_color = 2131099846;
        public static int keyboard_key_normal_bg_solid = 2131099847;
        public static int keyboard_key_normal_bg_stroke = 2131099848;
        public static int keyboard_key_pressed_bg_solid = 2131099849;
        public static int keyboard_key_pressed_bg_stroke = 2131099850;
        public static int keyboard_key_shadow_end = 2131099851;
        public static int keyboard_key_shadow_solid = 2131099852;
        public static int keyboard_key_shadow_start = 2131099853;
        public static int keyboard_key_text = 2131099854;
        public static int keyboard_move_bar = 2131099855;
        public static int keyboard_shadow = 2131099856;
        public static int keyboard_view_solid = 2131099857;
        public static int keyboard_view_stroke = 2131099858;
        public static int launcher_background = 2131099859;
        public static int orange = 2131100485;
        public static int origin = 2131100486;
        public static int purple_200 = 2131100495;
        public static int purple_500 = 2131100496;
        public static int purple_700 = 2131100497;
        public static int red = 2131100498;
        public static int teal_200 = 2131100511;
        public static int teal_700 = 2131100512;
        public static int unicom = 2131100515;
        public static int white = 2131100516;
        public static int white_90 = 2131100517;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int keyboard_shadow_radius = 2131165483;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bg_key = 2131230841;
        public static int bg_key_normal = 2131230842;
        public static int bg_key_pressed = 2131230843;
        public static int bg_keyboard_view = 2131230844;
        public static int bg_show_keyboard = 2131230845;
        public static int ic_keyboard_down = 2131231082;
        public static int ic_keyboard_hide = 2131231083;
        public static int ic_keyboard_left = 2131231084;
        public static int ic_keyboard_right = 2131231085;
        public static int ic_keyboard_up = 2131231086;
        public static int ic_keyboard_windows = 2131231087;
        public static int ic_show_keyboard = 2131231096;
        public static int my_key_bg = 2131231161;
    }

    public static final class id {

        private id() {
        }

        public static int iv_show_keyboard = 2131296738;
        public static int iv_show_keyboard_icon = 2131296739;
        public static int iv_show_keyboard_view = 2131296740;
        public static int layout_keyboard = 2131296812;
        public static int v_keyboard_view = 2131297414;
        public static int v_move_keyboard = 2131297415;
    }

    public static final class integer {

        private integer() {
        }

        public static int keycode_A = 2131361801;
        public static int keycode_B = 2131361802;
        public static int keycode_C = 2131361803;
        public static int keycode_D = 2131361804;
        public static int keycode_E = 2131361805;
        public static int keycode_F = 2131361806;
        public static int keycode_G = 2131361807;
        public static int keycode_H = 2131361808;
        public static int keycode_I = 2131361809;
        public static int keycode_J = 2131361810;
        public static int keycode_K = 2131361811;
        public static int keycode_L = 2131361812;
        public static int keycode_M = 2131361813;
        public static int keycode_N = 2131361814;
        public static int keycode_O = 2131361815;
        public static int keycode_P = 2131361816;
        public static int keycode_Q = 2131361817;
        public static int keycode_R = 2131361818;
        public static int keycode_S = 2131361819;
        public static int keycode_T = 2131361820;
        public static int keycode_U = 2131361821;
        public static int keycode_V = 2131361822;
        public static int keycode_W = 2131361823;
        public static int keycode_X = 2131361824;
        public static int keycode_Y = 2131361825;
        public static int keycode_Z = 2131361826;
        public static int keycode_alt_left = 2131361827;
        public static int keycode_alt_right = 2131361828;
        public static int keycode_apostrophe = 2131361829;
        public static int keycode_backslash = 2131361830;
        public static int keycode_caps_lock = 2131361831;
        public static int keycode_combination = 2131361832;
        public static int keycode_comma = 2131361833;
        public static int keycode_ctrl_a = 2131361834;
        public static int keycode_ctrl_c = 2131361835;
        public static int keycode_ctrl_left = 2131361836;
        public static int keycode_ctrl_right = 2131361837;
        public static int keycode_ctrl_s = 2131361838;
        public static int keycode_ctrl_v = 2131361839;
        public static int keycode_ctrl_x = 2131361840;
        public static int keycode_ctrl_z = 2131361841;
        public static int keycode_custom = 2131361842;
        public static int keycode_custom_F1 = 2131361843;
        public static int keycode_custom_F10 = 2131361844;
        public static int keycode_custom_F11 = 2131361845;
        public static int keycode_custom_F12 = 2131361846;
        public static int keycode_custom_F2 = 2131361847;
        public static int keycode_custom_F3 = 2131361848;
        public static int keycode_custom_F4 = 2131361849;
        public static int keycode_custom_F5 = 2131361850;
        public static int keycode_custom_F6 = 2131361851;
        public static int keycode_custom_F7 = 2131361852;
        public static int keycode_custom_F8 = 2131361853;
        public static int keycode_custom_F9 = 2131361854;
        public static int keycode_del = 2131361855;
        public static int keycode_dpad_down = 2131361856;
        public static int keycode_dpad_left = 2131361857;
        public static int keycode_dpad_right = 2131361858;
        public static int keycode_dpad_up = 2131361859;
        public static int keycode_equals = 2131361860;
        public static int keycode_escape = 2131361861;
        public static int keycode_exit = 2131361862;
        public static int keycode_grave = 2131361863;
        public static int keycode_language_switch = 2131361864;
        public static int keycode_left_bracket = 2131361865;
        public static int keycode_minus = 2131361866;
        public static int keycode_numpad_0 = 2131361867;
        public static int keycode_numpad_1 = 2131361868;
        public static int keycode_numpad_2 = 2131361869;
        public static int keycode_numpad_3 = 2131361870;
        public static int keycode_numpad_4 = 2131361871;
        public static int keycode_numpad_5 = 2131361872;
        public static int keycode_numpad_6 = 2131361873;
        public static int keycode_numpad_7 = 2131361874;
        public static int keycode_numpad_8 = 2131361875;
        public static int keycode_numpad_9 = 2131361876;
        public static int keycode_numpad_enter = 2131361877;
        public static int keycode_period = 2131361878;
        public static int keycode_right_bracket = 2131361879;
        public static int keycode_semicolon = 2131361880;
        public static int keycode_shift_left = 2131361881;
        public static int keycode_shift_right = 2131361882;
        public static int keycode_slash = 2131361883;
        public static int keycode_space = 2131361884;
        public static int keycode_tab = 2131361885;
    }

    public static final class layout {

        private layout() {
        }

        public static int move_able_keyboard_view = 2131493012;
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 2131820578;
        public static int keyboard_key_ctrl_a = 2131821432;
        public static int keyboard_key_ctrl_c = 2131821433;
        public static int keyboard_key_ctrl_s = 2131821434;
        public static int keyboard_key_ctrl_v = 2131821435;
        public static int keyboard_key_ctrl_x = 2131821436;
        public static int keyboard_key_ctrl_z = 2131821437;
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] Keyboard = {2130969117, 2130969187, 2130969200, 2130969824, 2130969827};
        public static int Keyboard_horizontalGap = 0x00000000;
        public static int Keyboard_keyHeight = 0x00000001;
        public static int Keyboard_keyWidth = 0x00000002;
        public static int Keyboard_verticalGap = 0x00000003;
        public static int Keyboard_verticalTextMarginRate = 0x00000004;
        public static int[] KeyboardView = {2130968726, 2130968727, 2130968980, 2130969185, 2130969193, 2130969194, 2130969195, 2130969198, 2130969203, 2130969429, 2130969430, 2130969431, 2130969432, 2130969487, 2130969541, 2130969542, 2130969811, 2130969823};
        public static int KeyboardViewPreviewState_state_long_pressable = 0x00000000;
        public static int[] KeyboardViewPreviewState = {2130969607};
        public static int KeyboardView_capsOffColor = 0x00000000;
        public static int KeyboardView_capsOnColor = 0x00000001;
        public static int KeyboardView_edgeGap = 0x00000002;
        public static int KeyboardView_keyBackground = 0x00000003;
        public static int KeyboardView_keyPreviewHeight = 0x00000004;
        public static int KeyboardView_keyPreviewLayout = 0x00000005;
        public static int KeyboardView_keyPreviewOffset = 0x00000006;
        public static int KeyboardView_keyTextColor = 0x00000007;
        public static int KeyboardView_keyboardViewStyle = 0x00000008;
        public static int KeyboardView_moveBarColor = 0x00000009;
        public static int KeyboardView_moveBarHeight = 0x0000000a;
        public static int KeyboardView_moveBarMarginTop = 0x0000000b;
        public static int KeyboardView_moveBarWidthRate = 0x0000000c;
        public static int KeyboardView_popupLayout = 0x0000000d;
        public static int KeyboardView_shadowColor = 0x0000000e;
        public static int KeyboardView_shadowRadius = 0x0000000f;
        public static int KeyboardView_vBackground = 0x00000010;
        public static int KeyboardView_verticalCorrection = 0x00000011;
        public static int[] Keyboard_Key = {2130968804, 2130969125, 2130969147, 2130969152, 2130969153, 2130969154, 2130969155, 2130969186, 2130969188, 2130969189, 2130969190, 2130969191, 2130969196, 2130969197, 2130969199, 2130969202, 2130969485, 2130969486};
        public static int Keyboard_Key_codes = 0x00000000;
        public static int Keyboard_Key_iconPreview = 0x00000001;
        public static int Keyboard_Key_isCaps = 0x00000002;
        public static int Keyboard_Key_isModifier = 0x00000003;
        public static int Keyboard_Key_isRepeatable = 0x00000004;
        public static int Keyboard_Key_isShifted = 0x00000005;
        public static int Keyboard_Key_isSticky = 0x00000006;
        public static int Keyboard_Key_keyEdgeFlags = 0x00000007;
        public static int Keyboard_Key_keyIcon = 0x00000008;
        public static int Keyboard_Key_keyLabel = 0x00000009;
        public static int Keyboard_Key_keyLabelTextSize = 0x0000000a;
        public static int Keyboard_Key_keyOutputText = 0x0000000b;
        public static int Keyboard_Key_keySmallLabel = 0x0000000c;
        public static int Keyboard_Key_keySmallLabelTextSize = 0x0000000d;
        public static int Keyboard_Key_keyVerticalFlags = 0x0000000e;
        public static int Keyboard_Key_keyboardMode = 0x0000000f;
        public static int Keyboard_Key_popupCharacters = 0x00000010;
        public static int Keyboard_Key_popupKeyboard = 0x00000011;
        public static int[] Keyboard_Row = {2130969202, 2130969525};
        public static int Keyboard_Row_keyboardMode = 0x00000000;
        public static int Keyboard_Row_rowEdgeFlags = 0x00000001;
        public static int[] Theme = {2130968646};
        public static int Theme_backgroundDimAmount = 0x00000000;
    }

    public static final class xml {

        private xml() {
        }

        public static int keyboard = 2132017155;
    }
}
