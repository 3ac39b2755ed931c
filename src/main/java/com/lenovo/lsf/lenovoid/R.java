package com.lenovo.lsf.lenovoid;

public final class R {

    private R() {

    }

    public static final class anim {

        public static int button_anim = 2130771992;

        private anim() {

        }
    }

    public static final class animator {

        public static int button_anim = 2130837504;

        private animator() {

        }
    }

    public static final class array {

        public static int emails = 2130903040;

        private array() {

        }
    }

    public static final class attr {

        public static int vAutoShowInputBoard = 2130969810;

        public static int vBackgroundColor = 2130969812;

        public static int vBackgroundResource = 2130969813;

        public static int vCursorDrawable = 2130969814;

        public static int vLineColor = 2130969815;

        public static int vLineHeight = 2130969816;

        public static int vTextColor = 2130969817;

        public static int vTextCount = 2130969818;

        public static int vTextSize = 2130969819;

        public static int vWidth = 2130969820;

        public static int vWidthPercent = 2130969821;

        private attr() {

        }
    }

    public static final class color {

        public static int com_lenovo_lsf_account_setting_item_function_description_font_color = 2131099717;

        public static int com_lenovo_lsf_account_setting_subtitle_font_color = 2131099718;

        public static int com_lenovo_lsf_appcolor = 2131099719;

        public static int com_lenovo_lsf_change_account_function_description_font_color = 2131099720;

        public static int com_lenovo_lsf_classical_blue = 2131099721;

        public static int com_lenovo_lsf_color_text_gray = 2131099722;

        public static int com_lenovo_lsf_content_text_color = 2131099723;

        public static int com_lenovo_lsf_content_text_font_color = 2131099724;

        public static int com_lenovo_lsf_default_listview_item_pressed_color = 2131099725;

        public static int com_lenovo_lsf_devider_between_title_and_content = 2131099726;

        public static int com_lenovo_lsf_divider_color = 2131099727;

        public static int com_lenovo_lsf_edittext_font_color = 2131099728;

        public static int com_lenovo_lsf_edittext_hint_font_color = 2131099729;

        public static int com_lenovo_lsf_error_tip_font_color = 2131099730;

        public static int com_lenovo_lsf_find_pwd_captcha_font_color = 2131099731;

        public static int com_lenovo_lsf_item = 2131099732;

        public static int com_lenovo_lsf_list_item_gray = 2131099733;

        public static int com_lenovo_lsf_list_item_white = 2131099734;

        public static int com_lenovo_lsf_my_account_content_account_description_font_color = 2131099735;

        public static int com_lenovo_lsf_my_account_set_item_tip_font_color = 2131099736;

        public static int com_lenovo_lsf_next_button = 2131099737;

        public static int com_lenovo_lsf_rank_listview_divider_color = 2131099738;

        public static int com_lenovo_lsf_registed_email = 2131099739;

        public static int com_lenovo_lsf_result_view = 2131099740;

        public static int com_lenovo_lsf_set_safemail_confirm_email_account_font_color = 2131099741;

        public static int com_lenovo_lsf_setup_wizard_btn_color = 2131099742;

        public static int com_lenovo_lsf_text_ripple_musk = 2131099743;

        public static int com_lenovo_lsf_title_bg = 2131099744;

        public static int com_lenovo_lsf_title_color = 2131099745;

        public static int com_lenovo_lsf_transparent = 2131099746;

        public static int com_lenovo_lsf_transparent_color = 2131099747;

        public static int com_lenovo_lsf_viewfinder_frame = 2131099748;

        public static int com_lenovo_lsf_viewfinder_mask = 2131099749;

        public static int com_lenovo_lsf_white = 2131099750;

        private color() {

        }
    }

    public static final class dimen {

        public static int com_lenovo_lsf_account_change_last_step_content_margin_top = 2131165270;

        public static int com_lenovo_lsf_account_change_last_step_font_size = 2131165271;

        public static int com_lenovo_lsf_account_change_margin_top_reget_captcha = 2131165272;

        public static int com_lenovo_lsf_account_setting_content_padding_left_right = 2131165273;

        public static int com_lenovo_lsf_account_setting_item_font_size = 2131165274;

        public static int com_lenovo_lsf_account_setting_item_font_size_left = 2131165275;

        public static int com_lenovo_lsf_account_setting_setting_item_margin_left = 2131165276;

        public static int com_lenovo_lsf_account_setting_subtitle_font_size = 2131165277;

        public static int com_lenovo_lsf_account_setting_subtitle_margin_top = 2131165278;

        public static int com_lenovo_lsf_button_height = 2131165279;

        public static int com_lenovo_lsf_change_account_content_margin_top = 2131165280;

        public static int com_lenovo_lsf_change_account_margin_top_between_function_description_and_current_account = 2131165281;

        public static int com_lenovo_lsf_change_account_margin_top_to_button = 2131165282;

        public static int com_lenovo_lsf_content_edittext_height = 2131165283;

        public static int com_lenovo_lsf_content_edittext_width = 2131165284;

        public static int com_lenovo_lsf_content_margin_between_edittext_and_button = 2131165285;

        public static int com_lenovo_lsf_content_margin_between_text_and_edittext = 2131165286;

        public static int com_lenovo_lsf_content_margin_top = 2131165287;

        public static int com_lenovo_lsf_content_padding_left_right = 2131165288;

        public static int com_lenovo_lsf_content_password_icon_width_or_height = 2131165289;

        public static int com_lenovo_lsf_content_text_font_size = 2131165290;

        public static int com_lenovo_lsf_content_text_font_small_size = 2131165291;

        public static int com_lenovo_lsf_dialog_extraview_bottom = 2131165292;

        public static int com_lenovo_lsf_dialog_extraview_top = 2131165293;

        public static int com_lenovo_lsf_dialog_lisence_height = 2131165294;

        public static int com_lenovo_lsf_dialog_service_protocol_height = 2131165295;

        public static int com_lenovo_lsf_dialog_service_protocol_webview_height = 2131165296;

        public static int com_lenovo_lsf_divider_height = 2131165297;

        public static int com_lenovo_lsf_edittext_hint_font_size = 2131165298;

        public static int com_lenovo_lsf_error_tip_font_size = 2131165299;

        public static int com_lenovo_lsf_findpwd_captcha_margin = 2131165300;

        public static int com_lenovo_lsf_findpwd_captcha_tip_font_size = 2131165301;

        public static int com_lenovo_lsf_findpwd_margin_between_reget_captcha_and_new_password = 2131165302;

        public static int com_lenovo_lsf_findpwd_margin_top_of_reget_captcha = 2131165303;

        public static int com_lenovo_lsf_horizon_margin_between_editext_and_button = 2131165304;

        public static int com_lenovo_lsf_my_account_content_account_description_font_size = 2131165305;

        public static int com_lenovo_lsf_my_account_content_margin_left_right = 2131165306;

        public static int com_lenovo_lsf_my_account_setting_item_height = 2131165307;

        public static int com_lenovo_lsf_otherlogin_item_height = 2131165308;

        public static int com_lenovo_lsf_password_icon_margin_left = 2131165309;

        public static int com_lenovo_lsf_set_safemail_confirm_email_account_font_size = 2131165310;

        public static int com_lenovo_lsf_set_safemail_margin_top_between_top_and_content = 2131165311;

        public static int com_lenovo_lsf_set_safemail_margin_top_button = 2131165312;

        public static int com_lenovo_lsf_title_size = 2131165313;

        public static int com_lenvo_lsf_account_setting_subtitle_height = 2131165314;

        private dimen() {

        }
    }

    public static final class drawable {

        public static int com_lenovo_lsf_account_saferate = 2131230863;

        public static int com_lenovo_lsf_back_btn_vb_center_normal = 2131230864;

        public static int com_lenovo_lsf_back_btn_vb_center_pressed = 2131230865;

        public static int com_lenovo_lsf_btn_disabled = 2131230866;

        public static int com_lenovo_lsf_btn_inter_onekey_selector = 2131230867;

        public static int com_lenovo_lsf_btn_inter_onekey_selector_up = 2131230868;

        public static int com_lenovo_lsf_btn_inter_onekey_selector_up2 = 2131230869;

        public static int com_lenovo_lsf_button_active_selector = 2131230870;

        public static int com_lenovo_lsf_button_font_style_white = 2131230871;

        public static int com_lenovo_lsf_check_box_false = 2131230872;

        public static int com_lenovo_lsf_check_box_selector = 2131230873;

        public static int com_lenovo_lsf_check_box_true = 2131230874;

        public static int com_lenovo_lsf_clear_edittext = 2131230875;

        public static int com_lenovo_lsf_cursor_color = 2131230876;

        public static int com_lenovo_lsf_custom_toast_background = 2131230877;

        public static int com_lenovo_lsf_default_avatar = 2131230878;

        public static int com_lenovo_lsf_default_listview_item_selector = 2131230879;

        public static int com_lenovo_lsf_deputy_account_icon_email = 2131230880;

        public static int com_lenovo_lsf_deputy_account_icon_phone = 2131230881;

        public static int com_lenovo_lsf_dialog_button_text_field_focus_selector = 2131230882;

        public static int com_lenovo_lsf_dialog_button_text_field_selector = 2131230883;

        public static int com_lenovo_lsf_down_icon = 2131230884;

        public static int com_lenovo_lsf_edit_background_null = 2131230885;

        public static int com_lenovo_lsf_edite_background = 2131230886;

        public static int com_lenovo_lsf_edite_background_error = 2131230887;

        public static int com_lenovo_lsf_edite_background_focus = 2131230888;

        public static int com_lenovo_lsf_edite_background_pressed = 2131230889;

        public static int com_lenovo_lsf_edittext_background_selector = 2131230890;

        public static int com_lenovo_lsf_facebook = 2131230891;

        public static int com_lenovo_lsf_gender_checkbox_selector = 2131230892;

        public static int com_lenovo_lsf_get_captcha_button_default = 2131230893;

        public static int com_lenovo_lsf_get_captcha_button_disable = 2131230894;

        public static int com_lenovo_lsf_get_captcha_button_focused = 2131230895;

        public static int com_lenovo_lsf_get_captcha_button_pressed = 2131230896;

        public static int com_lenovo_lsf_get_captcha_button_selector = 2131230897;

        public static int com_lenovo_lsf_go = 2131230898;

        public static int com_lenovo_lsf_google = 2131230899;

        public static int com_lenovo_lsf_guard_icon = 2131230900;

        public static int com_lenovo_lsf_list_item_selector = 2131230901;

        public static int com_lenovo_lsf_list_item_sub_text_field_selector = 2131230902;

        public static int com_lenovo_lsf_list_item_text_field_selector = 2131230903;

        public static int com_lenovo_lsf_list_item_text_field_selector1 = 2131230904;

        public static int com_lenovo_lsf_list_item_text_field_selector2 = 2131230905;

        public static int com_lenovo_lsf_loading = 2131230906;

        public static int com_lenovo_lsf_loading_style_pb_big = 2131230907;

        public static int com_lenovo_lsf_logo = 2131230908;

        public static int com_lenovo_lsf_logo_new = 2131230909;

        public static int com_lenovo_lsf_modify_password_icon = 2131230910;

        public static int com_lenovo_lsf_onekey_disabled = 2131230911;

        public static int com_lenovo_lsf_onekey_focused = 2131230912;

        public static int com_lenovo_lsf_onekey_focused1 = 2131230913;

        public static int com_lenovo_lsf_onekey_normal = 2131230914;

        public static int com_lenovo_lsf_onekey_normal2 = 2131230915;

        public static int com_lenovo_lsf_onekey_pressed = 2131230916;

        public static int com_lenovo_lsf_onekey_pressed1 = 2131230917;

        public static int com_lenovo_lsf_password_invisible_focuse_icon = 2131230918;

        public static int com_lenovo_lsf_password_invisible_icon = 2131230919;

        public static int com_lenovo_lsf_password_invisible_icon_selector = 2131230920;

        public static int com_lenovo_lsf_password_visible_focuse_icon = 2131230921;

        public static int com_lenovo_lsf_password_visible_icon = 2131230922;

        public static int com_lenovo_lsf_password_visible_icon_selector = 2131230923;

        public static int com_lenovo_lsf_qq = 2131230924;

        public static int com_lenovo_lsf_qrcode = 2131230925;

        public static int com_lenovo_lsf_qrcode_scan_line = 2131230926;

        public static int com_lenovo_lsf_realname = 2131230927;

        public static int com_lenovo_lsf_resent_text_field_selector = 2131230928;

        public static int com_lenovo_lsf_roundconner_white_lowwer = 2131230929;

        public static int com_lenovo_lsf_roundconner_white_upper = 2131230930;

        public static int com_lenovo_lsf_shape_arch_bg = 2131230931;

        public static int com_lenovo_lsf_text_active_selector = 2131230932;

        public static int com_lenovo_lsf_text_field_disabled = 2131230933;

        public static int com_lenovo_lsf_text_field_focused = 2131230934;

        public static int com_lenovo_lsf_text_field_normal = 2131230935;

        public static int com_lenovo_lsf_text_field_selector = 2131230936;

        public static int com_lenovo_lsf_text_field_selector1 = 2131230937;

        public static int com_lenovo_lsf_text_field_selector_register = 2131230938;

        public static int com_lenovo_lsf_textview_background = 2131230939;

        public static int com_lenovo_lsf_textview_ripple = 2131230940;

        public static int com_lenovo_lsf_textview_ripple_count = 2131230941;

        public static int com_lenovo_lsf_textview_ripple_white = 2131230942;

        public static int com_lenovo_lsf_title_back = 2131230943;

        public static int com_lenovo_lsf_title_back_down = 2131230944;

        public static int com_lenovo_lsf_vb_center_title_back_selector = 2131230945;

        public static int com_lenovo_lsf_vcode_underline_selected = 2131230946;

        public static int com_lenovo_lsf_vcode_underline_selector = 2131230947;

        public static int com_lenovo_lsf_vcode_underline_unselected = 2131230948;

        public static int com_lenovo_lsf_weblogin = 2131230949;

        public static int com_lenovo_lsf_wechat = 2131230950;

        public static int com_lenovo_lsf_weibo = 2131230951;

        public static int com_lenovo_lsf_wheel_bg = 2131230952;

        public static int com_lenovo_lsf_wheel_val = 2131230953;

        private drawable() {

        }
    }

    public static final class id {

        public static int ac_active = 2131296271;

        public static int ac_all = 2131296272;

        public static int ac_all_layout = 2131296273;

        public static int ac_cancel = 2131296274;

        public static int ac_name_phone = 2131296275;

        public static int ac_ok = 2131296276;

        public static int ac_resend_btn = 2131296277;

        public static int ac_title = 2131296278;

        public static int ac_titlelayout = 2131296279;

        public static int ac_verify_code_etext = 2131296280;

        public static int accountName = 2131296315;

        public static int accountPassword = 2131296316;

        public static int account_binding_ok = 2131296317;

        public static int account_bingding_scrollview = 2131296318;

        public static int account_binging_edit_account = 2131296319;

        public static int account_binging_edit_password = 2131296320;

        public static int account_binging_input_layout = 2131296321;

        public static int account_logo = 2131296322;

        public static int accountbinding_title_back = 2131296323;

        public static int accountbinding_title_layout = 2131296324;

        public static int accountbinding_title_text = 2131296325;

        public static int address_info = 2131296349;

        public static int alert_dialog_pb_loading = 2131296352;

        public static int alias_info = 2131296353;

        public static int at_account = 2131296366;

        public static int avatar_icon = 2131296371;

        public static int avatar_info = 2131296372;

        public static int b_account_bindingclearAccountName = 2131296373;

        public static int b_account_bindingshowPW = 2131296374;

        public static int b_clearAccountName = 2131296375;

        public static int b_done = 2131296376;

        public static int b_findPW = 2131296377;

        public static int b_login = 2131296378;

        public static int b_showPW = 2131296379;

        public static int b_showPW_again = 2131296380;

        public static int base_title_imb = 2131296382;

        public static int binding_text_forgetpwd = 2131296387;

        public static int birthday_info = 2131296388;

        public static int blank_tv = 2131296389;

        public static int bt_common = 2131296396;

        public static int bt_common_button = 2131296397;

        public static int bt_login_next_or_login = 2131296398;

        public static int bt_logout = 2131296399;

        public static int bt_qrcode = 2131296400;

        public static int bt_showPW = 2131296401;

        public static int btn_activate = 2131296402;

        public static int btn_weblogin_confirm = 2131296420;

        public static int camera_info = 2131296426;

        public static int capture_layout = 2131296428;

        public static int categroy_type = 2131296433;

        public static int cb_provicy = 2131296434;

        public static int change_keyboardLayout = 2131296442;

        public static int commit_login = 2131296458;

        public static int common_title_back = 2131296459;

        public static int common_title_text = 2131296460;

        public static int content_layout = 2131296470;

        public static int custom_title = 2131296481;

        public static int error_msg = 2131296551;

        public static int et_account = 2131296553;

        public static int et_authen_code = 2131296554;

        public static int et_common_input = 2131296555;

        public static int et_common_input_confirm = 2131296556;

        public static int et_countrycity = 2131296557;

        public static int et_image_code = 2131296558;

        public static int et_login_or_psw_edit = 2131296560;

        public static int et_password = 2131296561;

        public static int et_password_agian = 2131296562;

        public static int et_phonenum = 2131296563;

        public static int gallery_info = 2131296589;

        public static int gender_info = 2131296591;

        public static int img_divider = 2131296686;

        public static int img_qrocde_back = 2131296693;

        public static int img_weblogin = 2131296698;

        public static int iv_back = 2131296719;

        public static int iv_clear = 2131296720;

        public static int iv_common_img = 2131296721;

        public static int iv_common_img_confirm = 2131296722;

        public static int iv_imag_virfycode = 2131296723;

        public static int iv_lenovo_logo = 2131296724;

        public static int iv_login_facebook = 2131296725;

        public static int iv_login_google = 2131296726;

        public static int iv_login_qq = 2131296727;

        public static int iv_login_sina = 2131296728;

        public static int iv_login_wechat = 2131296729;

        public static int iv_otherlogin_divider_phone = 2131296730;

        public static int iv_otherlogin_divider_phone1 = 2131296731;

        public static int iv_otherlogin_divider_phone2 = 2131296732;

        public static int iv_progress_dialog_tips = 2131296733;

        public static int iv_qrocde_back = 2131296734;

        public static int iv_regist_by_mail_visible_password = 2131296735;

        public static int iv_ringt_arrow = 2131296736;

        public static int iv_safe_png = 2131296737;

        public static int iv_toNext = 2131296741;

        public static int layout_container = 2131296756;

        public static int layout_error = 2131296782;

        public static int lenovodialog_cancel = 2131296844;

        public static int lenovodialog_extralayout = 2131296845;

        public static int lenovodialog_ok = 2131296846;

        public static int lenovodialog_ok_cancel_mid = 2131296847;

        public static int lenovodialog_tip = 2131296848;

        public static int lenovodialog_tiplayout = 2131296849;

        public static int lenovodialog_title = 2131296850;

        public static int lenovodialog_titlelayout = 2131296851;

        public static int ll_account_info = 2131296874;

        public static int ll_coo = 2131296875;

        public static int ll_img_type = 2131296876;

        public static int ll_other_login = 2131296877;

        public static int ll_provicy = 2131296878;

        public static int ll_register_by_email_account = 2131296879;

        public static int ll_register_by_email_password = 2131296880;

        public static int ll_third_login = 2131296881;

        public static int loading_bar_msg = 2131296882;

        public static int localVerifyCode = 2131296883;

        public static int my_account_all = 2131296948;

        public static int name_mail = 2131296949;

        public static int next_btn = 2131296963;

        public static int pb_loading = 2131296990;

        public static int preview_view = 2131296998;

        public static int re_accountname = 2131297013;

        public static int re_accountname_or_psw = 2131297014;

        public static int re_authen_code = 2131297015;

        public static int re_binding_accountname = 2131297016;

        public static int re_binding_password = 2131297017;

        public static int re_city_or_email = 2131297018;

        public static int re_errorlayout = 2131297019;

        public static int re_findandreg = 2131297020;

        public static int re_login_down = 2131297021;

        public static int re_login_up = 2131297022;

        public static int re_password = 2131297023;

        public static int re_password_agian = 2131297024;

        public static int re_verify_code = 2131297025;

        public static int regist_email_clearAccountName = 2131297030;

        public static int register_by_phone = 2131297031;

        public static int register_term = 2131297032;

        public static int rl_account_safe = 2131297045;

        public static int rl_common_rl = 2131297046;

        public static int rl_common_rl_confirm = 2131297047;

        public static int rl_info_changepwd = 2131297048;

        public static int rl_info_guard = 2131297049;

        public static int rl_info_morethings = 2131297050;

        public static int rl_info_realname = 2131297051;

        public static int rl_info_safemail = 2131297052;

        public static int rl_info_safephone = 2131297053;

        public static int rl_subtitle = 2131297056;

        public static int rl_verifyCode = 2131297057;

        public static int sc_background = 2131297063;

        public static int text_error = 2131297204;

        public static int text_provicy = 2131297255;

        public static int title_back = 2131297299;

        public static int title_layout = 2131297302;

        public static int title_text = 2131297304;

        public static int tv_account = 2131297343;

        public static int tv_account_h5_info = 2131297344;

        public static int tv_account_saferate = 2131297345;

        public static int tv_account_saferate_tips = 2131297346;

        public static int tv_alias = 2131297347;

        public static int tv_camera_arrow = 2131297348;

        public static int tv_cancel = 2131297349;

        public static int tv_change_account = 2131297350;

        public static int tv_changepwd_subtitle = 2131297351;

        public static int tv_changepwd_title = 2131297352;

        public static int tv_changpwd_state = 2131297353;

        public static int tv_commonError = 2131297354;

        public static int tv_confirm = 2131297355;

        public static int tv_country = 2131297356;

        public static int tv_countrycity = 2131297357;

        public static int tv_dialog_error = 2131297358;

        public static int tv_dialog_subtitle = 2131297359;

        public static int tv_dialog_title = 2131297360;

        public static int tv_email = 2131297361;

        public static int tv_forgetpsw = 2131297362;

        public static int tv_gallery_arrow = 2131297363;

        public static int tv_get_sms_authen_code = 2131297364;

        public static int tv_guard_highlight = 2131297365;

        public static int tv_guard_state = 2131297366;

        public static int tv_guard_subtitle = 2131297367;

        public static int tv_guard_title = 2131297368;

        public static int tv_item_title = 2131297369;

        public static int tv_login_email = 2131297370;

        public static int tv_login_phonecode = 2131297371;

        public static int tv_login_register = 2131297372;

        public static int tv_morethings = 2131297373;

        public static int tv_msg_tip = 2131297374;

        public static int tv_phone_or_email_tips = 2131297376;

        public static int tv_provicy = 2131297377;

        public static int tv_psw = 2131297378;

        public static int tv_psw_agian = 2131297379;

        public static int tv_realname_state = 2131297380;

        public static int tv_realname_subtitle = 2131297381;

        public static int tv_realname_title = 2131297382;

        public static int tv_resend = 2131297383;

        public static int tv_resend_code = 2131297384;

        public static int tv_safe_rate = 2131297385;

        public static int tv_safemail_state = 2131297386;

        public static int tv_safemail_subtitle = 2131297387;

        public static int tv_safemail_title = 2131297388;

        public static int tv_safephone_state = 2131297389;

        public static int tv_safephone_subtitle = 2131297390;

        public static int tv_safephone_title = 2131297391;

        public static int tv_smscode_tips = 2131297392;

        public static int tv_subtitle = 2131297393;

        public static int tv_subtitle2 = 2131297394;

        public static int tv_tips = 2131297395;

        public static int tv_title = 2131297396;

        public static int tv_toast_text = 2131297397;

        public static int tv_uid = 2131297398;

        public static int tv_voice_code = 2131297399;

        public static int tv_weblogin = 2131297400;

        public static int tv_weblogin_cancel = 2131297401;

        public static int verifyCode = 2131297416;

        public static int verify_code = 2131297417;

        public static int view_areacode = 2131297425;

        public static int viewfinder_view = 2131297433;

        public static int webview = 2131297440;

        private id() {

        }
    }

    public static final class layout {

        public static int com_lenovo_lsf_account_binding = 2131492895;

        public static int com_lenovo_lsf_activity_ac_mail = 2131492896;

        public static int com_lenovo_lsf_activity_ac_phone = 2131492897;

        public static int com_lenovo_lsf_activity_account_info = 2131492898;

        public static int com_lenovo_lsf_activity_idauth = 2131492899;

        public static int com_lenovo_lsf_activity_login_phone_code = 2131492900;

        public static int com_lenovo_lsf_activity_myself_information = 2131492901;

        public static int com_lenovo_lsf_activity_ps_login = 2131492902;

        public static int com_lenovo_lsf_activity_ps_login_common = 2131492903;

        public static int com_lenovo_lsf_activity_pwd_guide = 2131492904;

        public static int com_lenovo_lsf_activity_regist_by_email = 2131492905;

        public static int com_lenovo_lsf_activity_registed_tips = 2131492906;

        public static int com_lenovo_lsf_activity_serviceprotocol = 2131492907;

        public static int com_lenovo_lsf_activity_setting_password_layout = 2131492908;

        public static int com_lenovo_lsf_activity_verification_code = 2131492909;

        public static int com_lenovo_lsf_activity_weblogin_confirm = 2131492910;

        public static int com_lenovo_lsf_alert_dialog_doing = 2131492911;

        public static int com_lenovo_lsf_autocomplete_item = 2131492912;

        public static int com_lenovo_lsf_avatar_get_picture = 2131492913;

        public static int com_lenovo_lsf_common_areacode_layout = 2131492914;

        public static int com_lenovo_lsf_common_layout = 2131492915;

        public static int com_lenovo_lsf_common_webview = 2131492916;

        public static int com_lenovo_lsf_custom_toast_layout = 2131492917;

        public static int com_lenovo_lsf_dialog_lenovo = 2131492918;

        public static int com_lenovo_lsf_full_alert_dialog_doing = 2131492919;

        public static int com_lenovo_lsf_imgcode_dialog = 2131492920;

        public static int com_lenovo_lsf_loading_dialog = 2131492921;

        public static int com_lenovo_lsf_scan_main = 2131492922;

        private layout() {

        }
    }

    public static final class string {

        public static int account_manager = 2131820576;

        public static int com_lenovo_lsf_about = 2131820597;

        public static int com_lenovo_lsf_account_binding_description = 2131820598;

        public static int com_lenovo_lsf_account_binding_error = 2131820599;

        public static int com_lenovo_lsf_account_binding_exists_account_description = 2131820600;

        public static int com_lenovo_lsf_account_binding_input_description = 2131820601;

        public static int com_lenovo_lsf_account_binding_password = 2131820602;

        public static int com_lenovo_lsf_account_binding_progress_description = 2131820603;

        public static int com_lenovo_lsf_account_binding_welcome = 2131820604;

        public static int com_lenovo_lsf_account_has_binding_antheor = 2131820605;

        public static int com_lenovo_lsf_account_link_third_accout_timeout = 2131820606;

        public static int com_lenovo_lsf_account_manager = 2131820607;

        public static int com_lenovo_lsf_account_profile_gender_female = 2131820608;

        public static int com_lenovo_lsf_account_profile_gender_male = 2131820609;

        public static int com_lenovo_lsf_account_settings = 2131820610;

        public static int com_lenovo_lsf_accountinfo_realname = 2131820611;

        public static int com_lenovo_lsf_active = 2131820612;

        public static int com_lenovo_lsf_active_account = 2131820613;

        public static int com_lenovo_lsf_active_string_verifycode_sms = 2131820614;

        public static int com_lenovo_lsf_active_string_verifycode_sms_union = 2131820615;

        public static int com_lenovo_lsf_activing = 2131820616;

        public static int com_lenovo_lsf_activing_success = 2131820617;

        public static int com_lenovo_lsf_address_all = 2131820618;

        public static int com_lenovo_lsf_address_choose = 2131820619;

        public static int com_lenovo_lsf_address_gps = 2131820620;

        public static int com_lenovo_lsf_address_locating = 2131820621;

        public static int com_lenovo_lsf_address_title = 2131820622;

        public static int com_lenovo_lsf_alias_not_null = 2131820623;

        public static int com_lenovo_lsf_alias_used = 2131820624;

        public static int com_lenovo_lsf_app_copyright = 2131820625;

        public static int com_lenovo_lsf_app_copyright_bottom = 2131820626;

        public static int com_lenovo_lsf_auto_oneKeyLogin_application_no_permissions = 2131820627;

        public static int com_lenovo_lsf_auto_oneKeyLogin_times_more_than_limit = 2131820628;

        public static int com_lenovo_lsf_avatartoo_often = 2131820629;

        public static int com_lenovo_lsf_bind_email = 2131820630;

        public static int com_lenovo_lsf_bind_phone = 2131820631;

        public static int com_lenovo_lsf_bind_third = 2131820632;

        public static int com_lenovo_lsf_binding_account_name_facebook = 2131820633;

        public static int com_lenovo_lsf_binding_account_name_google = 2131820634;

        public static int com_lenovo_lsf_binding_account_name_qq = 2131820635;

        public static int com_lenovo_lsf_binding_account_name_sina = 2131820636;

        public static int com_lenovo_lsf_binding_account_phone_num = 2131820637;

        public static int com_lenovo_lsf_binding_another_account = 2131820638;

        public static int com_lenovo_lsf_binding_string_account = 2131820639;

        public static int com_lenovo_lsf_camera_failure = 2131820640;

        public static int com_lenovo_lsf_change_string_changepassword = 2131820641;

        public static int com_lenovo_lsf_change_string_completed = 2131820642;

        public static int com_lenovo_lsf_change_string_confirm = 2131820643;

        public static int com_lenovo_lsf_change_string_modifyccount = 2131820644;

        public static int com_lenovo_lsf_change_string_newpassword = 2131820645;

        public static int com_lenovo_lsf_change_string_oldpassword = 2131820646;

        public static int com_lenovo_lsf_change_string_setpassword = 2131820647;

        public static int com_lenovo_lsf_check_password_repeat = 2131820648;

        public static int com_lenovo_lsf_check_password_rules = 2131820649;

        public static int com_lenovo_lsf_check_password_space_first_last = 2131820650;

        public static int com_lenovo_lsf_check_password_special = 2131820651;

        public static int com_lenovo_lsf_check_text_provicy = 2131820652;

        public static int com_lenovo_lsf_choose_location_title = 2131820653;

        public static int com_lenovo_lsf_commit_login = 2131820654;

        public static int com_lenovo_lsf_common_msg_loading = 2131820655;

        public static int com_lenovo_lsf_common_msg_recode = 2131820656;

        public static int com_lenovo_lsf_common_msg_recode_send = 2131820657;

        public static int com_lenovo_lsf_common_msg_revoicecode = 2131820658;

        public static int com_lenovo_lsf_common_msg_smscode = 2131820659;

        public static int com_lenovo_lsf_common_msg_voicecode = 2131820660;

        public static int com_lenovo_lsf_common_save_success = 2131820661;

        public static int com_lenovo_lsf_country_area = 2131820662;

        public static int com_lenovo_lsf_country_area_text = 2131820663;

        public static int com_lenovo_lsf_country_select_title = 2131820664;

        public static int com_lenovo_lsf_deputy_unset = 2131820665;

        public static int com_lenovo_lsf_device_management = 2131820666;

        public static int com_lenovo_lsf_dialog_title_tip = 2131820667;

        public static int com_lenovo_lsf_email_login = 2131820668;

        public static int com_lenovo_lsf_email_send_prefix = 2131820669;

        public static int com_lenovo_lsf_email_send_suffix = 2131820670;

        public static int com_lenovo_lsf_erro_password = 2131820671;

        public static int com_lenovo_lsf_error_account_used = 2131820672;

        public static int com_lenovo_lsf_error_email = 2131820673;

        public static int com_lenovo_lsf_error_email_format = 2131820674;

        public static int com_lenovo_lsf_error_empty_phone = 2131820675;

        public static int com_lenovo_lsf_error_empty_verycode = 2131820676;

        public static int com_lenovo_lsf_error_hadbind = 2131820677;

        public static int com_lenovo_lsf_error_net_exception = 2131820678;

        public static int com_lenovo_lsf_error_phone = 2131820679;

        public static int com_lenovo_lsf_error_phone_detail = 2131820680;

        public static int com_lenovo_lsf_error_pwd_format = 2131820681;

        public static int com_lenovo_lsf_error_regist_default = 2131820682;

        public static int com_lenovo_lsf_error_smscode_format = 2131820683;

        public static int com_lenovo_lsf_error_uname_psw = 2131820684;

        public static int com_lenovo_lsf_error_update_account_name_default = 2131820685;

        public static int com_lenovo_lsf_error_uss_0100 = 2131820686;

        public static int com_lenovo_lsf_error_uss_0101 = 2131820687;

        public static int com_lenovo_lsf_error_uss_0103 = 2131820688;

        public static int com_lenovo_lsf_error_uss_0104 = 2131820689;

        public static int com_lenovo_lsf_error_uss_0105 = 2131820690;

        public static int com_lenovo_lsf_error_uss_0106 = 2131820691;

        public static int com_lenovo_lsf_error_uss_0107 = 2131820692;

        public static int com_lenovo_lsf_error_uss_0108 = 2131820693;

        public static int com_lenovo_lsf_error_uss_0110 = 2131820694;

        public static int com_lenovo_lsf_error_uss_0111 = 2131820695;

        public static int com_lenovo_lsf_error_uss_0112 = 2131820696;

        public static int com_lenovo_lsf_error_uss_0113 = 2131820697;

        public static int com_lenovo_lsf_error_uss_0120 = 2131820698;

        public static int com_lenovo_lsf_error_uss_0121 = 2131820699;

        public static int com_lenovo_lsf_error_uss_0122 = 2131820700;

        public static int com_lenovo_lsf_error_uss_0123 = 2131820701;

        public static int com_lenovo_lsf_error_uss_0124 = 2131820702;

        public static int com_lenovo_lsf_error_uss_0125 = 2131820703;

        public static int com_lenovo_lsf_error_uss_0126 = 2131820704;

        public static int com_lenovo_lsf_error_uss_0127 = 2131820705;

        public static int com_lenovo_lsf_error_uss_0131 = 2131820706;

        public static int com_lenovo_lsf_error_uss_0135 = 2131820707;

        public static int com_lenovo_lsf_error_uss_0140 = 2131820708;

        public static int com_lenovo_lsf_error_uss_0141 = 2131820709;

        public static int com_lenovo_lsf_error_uss_0150 = 2131820710;

        public static int com_lenovo_lsf_error_uss_0151 = 2131820711;

        public static int com_lenovo_lsf_error_uss_0160 = 2131820712;

        public static int com_lenovo_lsf_error_uss_0161 = 2131820713;

        public static int com_lenovo_lsf_error_uss_0162 = 2131820714;

        public static int com_lenovo_lsf_error_uss_0163 = 2131820715;

        public static int com_lenovo_lsf_error_uss_0164 = 2131820716;

        public static int com_lenovo_lsf_error_uss_0170 = 2131820717;

        public static int com_lenovo_lsf_error_uss_0180 = 2131820718;

        public static int com_lenovo_lsf_error_uss_0181 = 2131820719;

        public static int com_lenovo_lsf_error_uss_0190 = 2131820720;

        public static int com_lenovo_lsf_error_uss_0191 = 2131820721;

        public static int com_lenovo_lsf_error_uss_0193 = 2131820722;

        public static int com_lenovo_lsf_error_uss_0194 = 2131820723;

        public static int com_lenovo_lsf_error_uss_0195 = 2131820724;

        public static int com_lenovo_lsf_error_uss_0200 = 2131820725;

        public static int com_lenovo_lsf_error_uss_0201 = 2131820726;

        public static int com_lenovo_lsf_error_uss_0210 = 2131820727;

        public static int com_lenovo_lsf_error_uss_0211 = 2131820728;

        public static int com_lenovo_lsf_error_uss_0212 = 2131820729;

        public static int com_lenovo_lsf_error_uss_0213 = 2131820730;

        public static int com_lenovo_lsf_error_uss_0214 = 2131820731;

        public static int com_lenovo_lsf_error_uss_0215 = 2131820732;

        public static int com_lenovo_lsf_error_uss_0220 = 2131820733;

        public static int com_lenovo_lsf_error_uss_0221 = 2131820734;

        public static int com_lenovo_lsf_error_uss_0222 = 2131820735;

        public static int com_lenovo_lsf_error_uss_0230 = 2131820736;

        public static int com_lenovo_lsf_error_uss_0231 = 2131820737;

        public static int com_lenovo_lsf_error_uss_0404 = 2131820738;

        public static int com_lenovo_lsf_error_uss_0530 = 2131820739;

        public static int com_lenovo_lsf_error_uss_0531 = 2131820740;

        public static int com_lenovo_lsf_error_uss_0532 = 2131820741;

        public static int com_lenovo_lsf_error_uss_0540 = 2131820742;

        public static int com_lenovo_lsf_error_uss_0542 = 2131820743;

        public static int com_lenovo_lsf_error_uss_0550 = 2131820744;

        public static int com_lenovo_lsf_error_uss_0551 = 2131820745;

        public static int com_lenovo_lsf_error_uss_0560 = 2131820746;

        public static int com_lenovo_lsf_error_uss_0605 = 2131820747;

        public static int com_lenovo_lsf_error_uss_0606 = 2131820748;

        public static int com_lenovo_lsf_error_uss_0607 = 2131820749;

        public static int com_lenovo_lsf_error_uss_0608 = 2131820750;

        public static int com_lenovo_lsf_error_uss_0700 = 2131820751;

        public static int com_lenovo_lsf_error_uss_0701 = 2131820752;

        public static int com_lenovo_lsf_error_uss_0801 = 2131820753;

        public static int com_lenovo_lsf_error_verifycode_exception = 2131820754;

        public static int com_lenovo_lsf_error_wrong_answer = 2131820755;

        public static int com_lenovo_lsf_error_wrong_email = 2131820756;

        public static int com_lenovo_lsf_error_wrong_phone = 2131820757;

        public static int com_lenovo_lsf_feed_commit = 2131820758;

        public static int com_lenovo_lsf_feed_has_commit = 2131820759;

        public static int com_lenovo_lsf_feedback = 2131820760;

        public static int com_lenovo_lsf_feedback_not_null = 2131820761;

        public static int com_lenovo_lsf_feedback_title = 2131820762;

        public static int com_lenovo_lsf_findpwd_mail_subtitle = 2131820763;

        public static int com_lenovo_lsf_findpwd_phone_subtitle = 2131820764;

        public static int com_lenovo_lsf_findpwd_pwd_hint = 2131820765;

        public static int com_lenovo_lsf_findpwd_subtitle = 2131820766;

        public static int com_lenovo_lsf_findpwd_subtitle2 = 2131820767;

        public static int com_lenovo_lsf_findpwd_subtitle3 = 2131820768;

        public static int com_lenovo_lsf_findpwd_title = 2131820769;

        public static int com_lenovo_lsf_forgetfail_string_empty_verify_code = 2131820770;

        public static int com_lenovo_lsf_forgetsuccess_string_login = 2131820771;

        public static int com_lenovo_lsf_gallery_failure = 2131820772;

        public static int com_lenovo_lsf_get_appkey_error = 2131820773;

        public static int com_lenovo_lsf_get_appkey_progress = 2131820774;

        public static int com_lenovo_lsf_get_email_verifycode = 2131820775;

        public static int com_lenovo_lsf_get_phone_verifycode = 2131820776;

        public static int com_lenovo_lsf_get_third_token_fail = 2131820777;

        public static int com_lenovo_lsf_i_know = 2131820778;

        public static int com_lenovo_lsf_idauth_auth_guide = 2131820779;

        public static int com_lenovo_lsf_idauth_auth_mail = 2131820780;

        public static int com_lenovo_lsf_idauth_auth_phone = 2131820781;

        public static int com_lenovo_lsf_idauth_auth_subguide = 2131820782;

        public static int com_lenovo_lsf_idauth_subtitle = 2131820783;

        public static int com_lenovo_lsf_idauth_subtitle_tip = 2131820784;

        public static int com_lenovo_lsf_idauth_title = 2131820785;

        public static int com_lenovo_lsf_info_auth = 2131820786;

        public static int com_lenovo_lsf_info_change_pwd = 2131820787;

        public static int com_lenovo_lsf_info_guard = 2131820788;

        public static int com_lenovo_lsf_info_guard_highlight = 2131820789;

        public static int com_lenovo_lsf_info_guard_subtitle = 2131820790;

        public static int com_lenovo_lsf_info_modify = 2131820791;

        public static int com_lenovo_lsf_info_profile = 2131820792;

        public static int com_lenovo_lsf_info_rate_normal = 2131820793;

        public static int com_lenovo_lsf_info_rate_normal_tip = 2131820794;

        public static int com_lenovo_lsf_info_rate_strong = 2131820795;

        public static int com_lenovo_lsf_info_rate_strong_tip = 2131820796;

        public static int com_lenovo_lsf_info_rate_weak = 2131820797;

        public static int com_lenovo_lsf_info_rate_weak_tip = 2131820798;

        public static int com_lenovo_lsf_info_realname = 2131820799;

        public static int com_lenovo_lsf_info_safemail = 2131820800;

        public static int com_lenovo_lsf_info_safephone = 2131820801;

        public static int com_lenovo_lsf_info_saferate = 2131820802;

        public static int com_lenovo_lsf_info_set = 2131820803;

        public static int com_lenovo_lsf_info_subtitle_bind_tip = 2131820804;

        public static int com_lenovo_lsf_info_title = 2131820805;

        public static int com_lenovo_lsf_info_unbind = 2131820806;

        public static int com_lenovo_lsf_init_countdown_text = 2131820807;

        public static int com_lenovo_lsf_input_email = 2131820808;

        public static int com_lenovo_lsf_input_imgcode = 2131820809;

        public static int com_lenovo_lsf_input_password = 2131820810;

        public static int com_lenovo_lsf_input_verify_code = 2131820811;

        public static int com_lenovo_lsf_lenovo_address = 2131820812;

        public static int com_lenovo_lsf_lenovo_alias = 2131820813;

        public static int com_lenovo_lsf_lenovo_avatar = 2131820814;

        public static int com_lenovo_lsf_lenovo_avatar_camera = 2131820815;

        public static int com_lenovo_lsf_lenovo_avatar_gallery = 2131820816;

        public static int com_lenovo_lsf_lenovo_birthday = 2131820817;

        public static int com_lenovo_lsf_lenovo_gender = 2131820818;

        public static int com_lenovo_lsf_lenovo_name = 2131820819;

        public static int com_lenovo_lsf_lenovo_service = 2131820820;

        public static int com_lenovo_lsf_lenovouser_app_name = 2131820821;

        public static int com_lenovo_lsf_lenovouser_btn_cancel = 2131820822;

        public static int com_lenovo_lsf_lenovouser_btn_ok = 2131820823;

        public static int com_lenovo_lsf_lenovouser_btn_retry = 2131820824;

        public static int com_lenovo_lsf_lenovouser_email_format_error = 2131820825;

        public static int com_lenovo_lsf_lenovouser_login_error1 = 2131820826;

        public static int com_lenovo_lsf_lenovouser_login_error10 = 2131820827;

        public static int com_lenovo_lsf_lenovouser_login_error11 = 2131820828;

        public static int com_lenovo_lsf_lenovouser_login_error12 = 2131820829;

        public static int com_lenovo_lsf_lenovouser_login_error13 = 2131820830;

        public static int com_lenovo_lsf_lenovouser_login_error2 = 2131820831;

        public static int com_lenovo_lsf_lenovouser_login_error20 = 2131820832;

        public static int com_lenovo_lsf_lenovouser_login_error21 = 2131820833;

        public static int com_lenovo_lsf_lenovouser_login_error22 = 2131820834;

        public static int com_lenovo_lsf_lenovouser_login_error23 = 2131820835;

        public static int com_lenovo_lsf_lenovouser_login_error3 = 2131820836;

        public static int com_lenovo_lsf_lenovouser_login_error4 = 2131820837;

        public static int com_lenovo_lsf_lenovouser_login_error5 = 2131820838;

        public static int com_lenovo_lsf_lenovouser_login_error6 = 2131820839;

        public static int com_lenovo_lsf_lenovouser_login_error7 = 2131820840;

        public static int com_lenovo_lsf_lenovouser_login_error8 = 2131820841;

        public static int com_lenovo_lsf_lenovouser_login_networkfailure = 2131820842;

        public static int com_lenovo_lsf_lenovouser_login_progess = 2131820843;

        public static int com_lenovo_lsf_lenovouser_login_resends = 2131820844;

        public static int com_lenovo_lsf_lenovouser_login_resendst = 2131820845;

        public static int com_lenovo_lsf_lenovouser_login_resendst1 = 2131820846;

        public static int com_lenovo_lsf_lenovouser_login_resendst2 = 2131820847;

        public static int com_lenovo_lsf_lenovouser_onekey_error_titlt = 2131820848;

        public static int com_lenovo_lsf_lenovouser_onekey_imeiinvalid = 2131820849;

        public static int com_lenovo_lsf_lenovouser_phonenumber_format_error = 2131820850;

        public static int com_lenovo_lsf_lenovouser_register_error1 = 2131820851;

        public static int com_lenovo_lsf_lenovouser_register_error3 = 2131820852;

        public static int com_lenovo_lsf_lenovouser_register_error5 = 2131820853;

        public static int com_lenovo_lsf_lenovouser_register_error6 = 2131820854;

        public static int com_lenovo_lsf_lenovouser_register_sendfailure = 2131820855;

        public static int com_lenovo_lsf_lenovouser_userinfo_and = 2131820856;

        public static int com_lenovo_lsf_lenovouser_userinfo_logouting = 2131820857;

        public static int com_lenovo_lsf_lenovouser_userinfo_logouts = 2131820858;

        public static int com_lenovo_lsf_lenovouser_userinfo_privacy = 2131820859;

        public static int com_lenovo_lsf_lenovouser_userinfo_registerlegalt = 2131820860;

        public static int com_lenovo_lsf_login = 2131820861;

        public static int com_lenovo_lsf_login_by_phonecode = 2131820862;

        public static int com_lenovo_lsf_login_common_at_hint_account = 2131820863;

        public static int com_lenovo_lsf_login_common_button_login = 2131820864;

        public static int com_lenovo_lsf_login_common_emaillogin = 2131820865;

        public static int com_lenovo_lsf_login_common_et_hint_email = 2131820866;

        public static int com_lenovo_lsf_login_common_et_hint_loginedit = 2131820867;

        public static int com_lenovo_lsf_login_common_et_hint_password = 2131820868;

        public static int com_lenovo_lsf_login_common_et_hint_phone = 2131820869;

        public static int com_lenovo_lsf_login_common_et_hint_sms_authen_code = 2131820870;

        public static int com_lenovo_lsf_login_common_findpassword = 2131820871;

        public static int com_lenovo_lsf_login_common_forgetpassword = 2131820872;

        public static int com_lenovo_lsf_login_common_logining = 2131820873;

        public static int com_lenovo_lsf_login_common_loginsuccess_toast = 2131820874;

        public static int com_lenovo_lsf_login_common_msg_code = 2131820875;

        public static int com_lenovo_lsf_login_common_msgonkeylogin = 2131820876;

        public static int com_lenovo_lsf_login_common_msgonkeytips = 2131820877;

        public static int com_lenovo_lsf_login_common_msgtip = 2131820878;

        public static int com_lenovo_lsf_login_common_phonelogin = 2131820879;

        public static int com_lenovo_lsf_login_country_city = 2131820880;

        public static int com_lenovo_lsf_login_entrance_cooperationaccountlogin_text = 2131820881;

        public static int com_lenovo_lsf_login_entrance_emaillogin_text = 2131820882;

        public static int com_lenovo_lsf_login_entrance_loginsuccess_toast = 2131820883;

        public static int com_lenovo_lsf_login_entrance_next_text = 2131820884;

        public static int com_lenovo_lsf_login_entrance_onekey_authentication_tips = 2131820885;

        public static int com_lenovo_lsf_login_entrance_onekey_authentication_title = 2131820886;

        public static int com_lenovo_lsf_login_entrance_onekey_infor = 2131820887;

        public static int com_lenovo_lsf_login_entrance_onekey_logining_dialog_cancle = 2131820888;

        public static int com_lenovo_lsf_login_entrance_onekey_logining_tips = 2131820889;

        public static int com_lenovo_lsf_login_entrance_onekey_logining_title = 2131820890;

        public static int com_lenovo_lsf_login_entrance_onekey_show1 = 2131820891;

        public static int com_lenovo_lsf_login_entrance_onekey_show2 = 2131820892;

        public static int com_lenovo_lsf_login_entrance_onekey_show3 = 2131820893;

        public static int com_lenovo_lsf_login_entrance_onekey_text = 2131820894;

        public static int com_lenovo_lsf_login_entrance_onekey_tips1 = 2131820895;

        public static int com_lenovo_lsf_login_entrance_onekey_tips2 = 2131820896;

        public static int com_lenovo_lsf_login_entrance_otherlogin_text = 2131820897;

        public static int com_lenovo_lsf_login_entrance_phonelogin_text = 2131820898;

        public static int com_lenovo_lsf_login_entrance_qqlogin_text = 2131820899;

        public static int com_lenovo_lsf_login_entrance_sinalogin_text = 2131820900;

        public static int com_lenovo_lsf_login_get_smscode = 2131820901;

        public static int com_lenovo_lsf_login_lenovo = 2131820902;

        public static int com_lenovo_lsf_login_mail = 2131820903;

        public static int com_lenovo_lsf_login_mail_hint_input = 2131820904;

        public static int com_lenovo_lsf_login_msg_tip = 2131820905;

        public static int com_lenovo_lsf_login_num_msg_error = 2131820906;

        public static int com_lenovo_lsf_login_password_error = 2131820907;

        public static int com_lenovo_lsf_login_phone_number = 2131820908;

        public static int com_lenovo_lsf_login_phone_number_hint = 2131820909;

        public static int com_lenovo_lsf_login_psw = 2131820910;

        public static int com_lenovo_lsf_login_psw_hint_input = 2131820911;

        public static int com_lenovo_lsf_login_regist_tips = 2131820912;

        public static int com_lenovo_lsf_login_smscode = 2131820913;

        public static int com_lenovo_lsf_login_smscode_hint = 2131820914;

        public static int com_lenovo_lsf_login_smscode_text = 2131820915;

        public static int com_lenovo_lsf_login_smscode_tips = 2131820916;

        public static int com_lenovo_lsf_login_string_forgetpwd = 2131820917;

        public static int com_lenovo_lsf_login_string_registration = 2131820918;

        public static int com_lenovo_lsf_login_string_sendrequest = 2131820919;

        public static int com_lenovo_lsf_loginpage_privcay = 2131820920;

        public static int com_lenovo_lsf_logout_are_you_sure_logout_lenovo_account = 2131820921;

        public static int com_lenovo_lsf_logout_forgetpassword = 2131820922;

        public static int com_lenovo_lsf_mail_input = 2131820923;

        public static int com_lenovo_lsf_mail_unrigest = 2131820924;

        public static int com_lenovo_lsf_modify_account_text = 2131820925;

        public static int com_lenovo_lsf_modify_mail_subtitle = 2131820926;

        public static int com_lenovo_lsf_modify_mail_title = 2131820927;

        public static int com_lenovo_lsf_modify_newmail_hint = 2131820928;

        public static int com_lenovo_lsf_modify_newphone_hint = 2131820929;

        public static int com_lenovo_lsf_modify_oversea_mail_subtitle = 2131820930;

        public static int com_lenovo_lsf_modify_oversea_phone_subtitle = 2131820931;

        public static int com_lenovo_lsf_modify_password_change_tip = 2131820932;

        public static int com_lenovo_lsf_modify_password_oldpassword_hint = 2131820933;

        public static int com_lenovo_lsf_modify_password_subtitle = 2131820934;

        public static int com_lenovo_lsf_modify_password_text = 2131820935;

        public static int com_lenovo_lsf_modify_password_title = 2131820936;

        public static int com_lenovo_lsf_modify_phone_subtitle = 2131820937;

        public static int com_lenovo_lsf_modify_phone_title = 2131820938;

        public static int com_lenovo_lsf_modify_setting = 2131820939;

        public static int com_lenovo_lsf_modify_verify_rightnow = 2131820940;

        public static int com_lenovo_lsf_modify_verifycode_mail = 2131820941;

        public static int com_lenovo_lsf_modify_verifycode_phone = 2131820942;

        public static int com_lenovo_lsf_more_safe = 2131820943;

        public static int com_lenovo_lsf_my_account = 2131820944;

        public static int com_lenovo_lsf_myaccount_string_currentaccount = 2131820945;

        public static int com_lenovo_lsf_myaccount_string_logout = 2131820946;

        public static int com_lenovo_lsf_myaccount_string_myaccount = 2131820947;

        public static int com_lenovo_lsf_network_blocked = 2131820948;

        public static int com_lenovo_lsf_network_check = 2131820949;

        public static int com_lenovo_lsf_network_check_agree_continue = 2131820950;

        public static int com_lenovo_lsf_network_check_exit = 2131820951;

        public static int com_lenovo_lsf_network_checkdialog_title_tip = 2131820952;

        public static int com_lenovo_lsf_network_content = 2131820953;

        public static int com_lenovo_lsf_new_email_number = 2131820954;

        public static int com_lenovo_lsf_new_phone_number = 2131820955;

        public static int com_lenovo_lsf_newemail_confirm_text = 2131820956;

        public static int com_lenovo_lsf_newphone_confirm_text = 2131820957;

        public static int com_lenovo_lsf_no_getverifycode = 2131820958;

        public static int com_lenovo_lsf_no_getverifycode1 = 2131820959;

        public static int com_lenovo_lsf_no_getvoicecode = 2131820960;

        public static int com_lenovo_lsf_no_such_permission = 2131820961;

        public static int com_lenovo_lsf_no_such_permission_camera = 2131820962;

        public static int com_lenovo_lsf_no_such_permission_location = 2131820963;

        public static int com_lenovo_lsf_no_such_permission_phone = 2131820964;

        public static int com_lenovo_lsf_no_such_permission_sms = 2131820965;

        public static int com_lenovo_lsf_normal_login = 2131820966;

        public static int com_lenovo_lsf_notification = 2131820967;

        public static int com_lenovo_lsf_notification_content = 2131820968;

        public static int com_lenovo_lsf_notification_msg = 2131820969;

        public static int com_lenovo_lsf_notification_set_pwd = 2131820970;

        public static int com_lenovo_lsf_onekey_airplanemode = 2131820971;

        public static int com_lenovo_lsf_onekey_authenticating = 2131820972;

        public static int com_lenovo_lsf_onekey_authorizing = 2131820973;

        public static int com_lenovo_lsf_onekey_connecting_server = 2131820974;

        public static int com_lenovo_lsf_onekey_logining = 2131820975;

        public static int com_lenovo_lsf_password_not_null = 2131820976;

        public static int com_lenovo_lsf_period = 2131820977;

        public static int com_lenovo_lsf_phone_area_code = 2131820978;

        public static int com_lenovo_lsf_phone_login = 2131820979;

        public static int com_lenovo_lsf_phone_login_authen_code = 2131820980;

        public static int com_lenovo_lsf_psauthen_error1 = 2131820981;

        public static int com_lenovo_lsf_psauthen_error10 = 2131820982;

        public static int com_lenovo_lsf_psauthen_error2 = 2131820983;

        public static int com_lenovo_lsf_psauthen_error3 = 2131820984;

        public static int com_lenovo_lsf_psauthen_error4 = 2131820985;

        public static int com_lenovo_lsf_psauthen_error5 = 2131820986;

        public static int com_lenovo_lsf_psauthen_error6 = 2131820987;

        public static int com_lenovo_lsf_psauthen_error7 = 2131820988;

        public static int com_lenovo_lsf_psauthen_error8 = 2131820989;

        public static int com_lenovo_lsf_psauthen_error9 = 2131820990;

        public static int com_lenovo_lsf_psauthen_text20 = 2131820991;

        public static int com_lenovo_lsf_pwd = 2131820992;

        public static int com_lenovo_lsf_qq_login = 2131820993;

        public static int com_lenovo_lsf_qr_code_bottom_tip = 2131820994;

        public static int com_lenovo_lsf_qr_code_top_tip = 2131820995;

        public static int com_lenovo_lsf_qr_scanner_hint_1 = 2131820996;

        public static int com_lenovo_lsf_qr_scanner_hint_2 = 2131820997;

        public static int com_lenovo_lsf_qr_scanner_hint_3 = 2131820998;

        public static int com_lenovo_lsf_qr_scanner_hint_4 = 2131820999;

        public static int com_lenovo_lsf_qr_scanner_scan_scan = 2131821000;

        public static int com_lenovo_lsf_qr_tgt_error = 2131821001;

        public static int com_lenovo_lsf_realname_already = 2131821002;

        public static int com_lenovo_lsf_realname_auth = 2131821003;

        public static int com_lenovo_lsf_realname_auth_tips = 2131821004;

        public static int com_lenovo_lsf_realname_authenticate_fail = 2131821005;

        public static int com_lenovo_lsf_realname_authenticate_success = 2131821006;

        public static int com_lenovo_lsf_realname_authing = 2131821007;

        public static int com_lenovo_lsf_realname_authorizing = 2131821008;

        public static int com_lenovo_lsf_realname_bottom = 2131821009;

        public static int com_lenovo_lsf_realname_finish = 2131821010;

        public static int com_lenovo_lsf_realname_input_hint = 2131821011;

        public static int com_lenovo_lsf_realname_subtitle = 2131821012;

        public static int com_lenovo_lsf_realname_title = 2131821013;

        public static int com_lenovo_lsf_realname_unauth_tips = 2131821014;

        public static int com_lenovo_lsf_regist = 2131821015;

        public static int com_lenovo_lsf_regist_by_email = 2131821016;

        public static int com_lenovo_lsf_regist_by_phone = 2131821017;

        public static int com_lenovo_lsf_regist_lenovo_account = 2131821018;

        public static int com_lenovo_lsf_regist_read_access = 2131821019;

        public static int com_lenovo_lsf_regist_rightnow = 2131821020;

        public static int com_lenovo_lsf_regist_subtitle_mail = 2131821021;

        public static int com_lenovo_lsf_regist_subtitle_phone = 2131821022;

        public static int com_lenovo_lsf_regist_used = 2131821023;

        public static int com_lenovo_lsf_register_string_account = 2131821024;

        public static int com_lenovo_lsf_register_string_accounthint = 2131821025;

        public static int com_lenovo_lsf_register_string_accounthint_email = 2131821026;

        public static int com_lenovo_lsf_register_string_getverifycode = 2131821027;

        public static int com_lenovo_lsf_register_string_location_selection = 2131821028;

        public static int com_lenovo_lsf_register_string_verifycode = 2131821029;

        public static int com_lenovo_lsf_register_string_verifycode_sms = 2131821030;

        public static int com_lenovo_lsf_register_time_out = 2131821031;

        public static int com_lenovo_lsf_registersuccess_string_resend = 2131821032;

        public static int com_lenovo_lsf_registration_login = 2131821033;

        public static int com_lenovo_lsf_reset_password = 2131821034;

        public static int com_lenovo_lsf_service_syncit = 2131821035;

        public static int com_lenovo_lsf_set_mail_subtitle = 2131821036;

        public static int com_lenovo_lsf_set_mail_title = 2131821037;

        public static int com_lenovo_lsf_set_phone_subtitle = 2131821038;

        public static int com_lenovo_lsf_set_phone_title = 2131821039;

        public static int com_lenovo_lsf_setting_password = 2131821040;

        public static int com_lenovo_lsf_sign_up = 2131821041;

        public static int com_lenovo_lsf_sim_error = 2131821042;

        public static int com_lenovo_lsf_sina_login = 2131821043;

        public static int com_lenovo_lsf_sso_qq_auth_cancel = 2131821044;

        public static int com_lenovo_lsf_sso_qq_auth_error = 2131821045;

        public static int com_lenovo_lsf_sso_qq_login_progress = 2131821046;

        public static int com_lenovo_lsf_sso_sina_auth_cancel = 2131821047;

        public static int com_lenovo_lsf_sso_sina_auth_error = 2131821048;

        public static int com_lenovo_lsf_sso_sina_login_progress = 2131821049;

        public static int com_lenovo_lsf_string_account_hint = 2131821050;

        public static int com_lenovo_lsf_string_account_is_empty = 2131821051;

        public static int com_lenovo_lsf_string_account_is_transferring = 2131821052;

        public static int com_lenovo_lsf_string_account_no_match_pattern = 2131821053;

        public static int com_lenovo_lsf_string_account_pattern_is_wrong = 2131821054;

        public static int com_lenovo_lsf_string_account_setting_about = 2131821055;

        public static int com_lenovo_lsf_string_account_setting_account = 2131821056;

        public static int com_lenovo_lsf_string_account_setting_other = 2131821057;

        public static int com_lenovo_lsf_string_account_setting_password = 2131821058;

        public static int com_lenovo_lsf_string_associated_phone_description = 2131821059;

        public static int com_lenovo_lsf_string_associated_phone_description1 = 2131821060;

        public static int com_lenovo_lsf_string_associated_phone_function_description = 2131821061;

        public static int com_lenovo_lsf_string_associated_phone_input_phone_number_hint = 2131821062;

        public static int com_lenovo_lsf_string_associated_phone_number = 2131821063;

        public static int com_lenovo_lsf_string_associated_phone_tips = 2131821064;

        public static int com_lenovo_lsf_string_associated_with_phone_number = 2131821065;

        public static int com_lenovo_lsf_string_bind_account = 2131821066;

        public static int com_lenovo_lsf_string_bind_failure = 2131821067;

        public static int com_lenovo_lsf_string_binging_failure = 2131821068;

        public static int com_lenovo_lsf_string_captcha_checking = 2131821069;

        public static int com_lenovo_lsf_string_captcha_email_has_sent_to_your_mailbox = 2131821070;

        public static int com_lenovo_lsf_string_captcha_has_send_to_your_mailbox = 2131821071;

        public static int com_lenovo_lsf_string_captcha_has_sent_to_your_new_phone = 2131821072;

        public static int com_lenovo_lsf_string_captcha_is_empty = 2131821073;

        public static int com_lenovo_lsf_string_captcha_message_has_sent_to_your_phone = 2131821074;

        public static int com_lenovo_lsf_string_captcha_pattern_is_wrong = 2131821075;

        public static int com_lenovo_lsf_string_captcha_pattern_is_wrong2 = 2131821076;

        public static int com_lenovo_lsf_string_captcha_tips = 2131821077;

        public static int com_lenovo_lsf_string_chang_password_failure = 2131821078;

        public static int com_lenovo_lsf_string_change_account = 2131821079;

        public static int com_lenovo_lsf_string_change_account_function_description = 2131821080;

        public static int com_lenovo_lsf_string_change_account_last_step_function_description = 2131821081;

        public static int com_lenovo_lsf_string_change_account_last_step_please_input_password = 2131821082;

        public static int com_lenovo_lsf_string_change_account_success = 2131821083;

        public static int com_lenovo_lsf_string_change_personal_information = 2131821084;

        public static int com_lenovo_lsf_string_country_code = 2131821085;

        public static int com_lenovo_lsf_string_country_code_us = 2131821086;

        public static int com_lenovo_lsf_string_current_account = 2131821087;

        public static int com_lenovo_lsf_string_current_email = 2131821088;

        public static int com_lenovo_lsf_string_current_phone_number = 2131821089;

        public static int com_lenovo_lsf_string_current_registed_phone_number = 2131821090;

        public static int com_lenovo_lsf_string_current_version = 2131821091;

        public static int com_lenovo_lsf_string_day = 2131821092;

        public static int com_lenovo_lsf_string_email_is_empty = 2131821093;

        public static int com_lenovo_lsf_string_email_patter_is_wrong = 2131821094;

        public static int com_lenovo_lsf_string_empty_phone_number = 2131821095;

        public static int com_lenovo_lsf_string_errortip_110004 = 2131821096;

        public static int com_lenovo_lsf_string_facebook = 2131821097;

        public static int com_lenovo_lsf_string_failed_get_captcha = 2131821098;

        public static int com_lenovo_lsf_string_failed_get_imgcode = 2131821099;

        public static int com_lenovo_lsf_string_findpwd_new_pwd_tips = 2131821100;

        public static int com_lenovo_lsf_string_get_back_password_failed = 2131821101;

        public static int com_lenovo_lsf_string_get_smscode = 2131821102;

        public static int com_lenovo_lsf_string_getting = 2131821103;

        public static int com_lenovo_lsf_string_getting_captcha = 2131821104;

        public static int com_lenovo_lsf_string_getting_captcha_with_point = 2131821105;

        public static int com_lenovo_lsf_string_getting_failure = 2131821106;

        public static int com_lenovo_lsf_string_google = 2131821107;

        public static int com_lenovo_lsf_string_has_already_set_safemail = 2131821108;

        public static int com_lenovo_lsf_string_has_associated_phone = 2131821109;

        public static int com_lenovo_lsf_string_has_band_safemail = 2131821110;

        public static int com_lenovo_lsf_string_invalid_account = 2131821111;

        public static int com_lenovo_lsf_string_invalid_param_request = 2131821112;

        public static int com_lenovo_lsf_string_invalid_username = 2131821113;

        public static int com_lenovo_lsf_string_is_binding = 2131821114;

        public static int com_lenovo_lsf_string_is_registing = 2131821115;

        public static int com_lenovo_lsf_string_is_setting = 2131821116;

        public static int com_lenovo_lsf_string_is_unbanding = 2131821117;

        public static int com_lenovo_lsf_string_login_failuer = 2131821118;

        public static int com_lenovo_lsf_string_login_provicy_tip = 2131821119;

        public static int com_lenovo_lsf_string_login_success = 2131821120;

        public static int com_lenovo_lsf_string_modifying_password = 2131821121;

        public static int com_lenovo_lsf_string_month = 2131821122;

        public static int com_lenovo_lsf_string_msg_of_captcha_send_to_your_phone = 2131821123;

        public static int com_lenovo_lsf_string_my_account = 2131821124;

        public static int com_lenovo_lsf_string_my_account_with_title = 2131821125;

        public static int com_lenovo_lsf_string_next_step = 2131821126;

        public static int com_lenovo_lsf_string_no_account = 2131821127;

        public static int com_lenovo_lsf_string_no_net_work = 2131821128;

        public static int com_lenovo_lsf_string_offical_website = 2131821129;

        public static int com_lenovo_lsf_string_ok_and_login = 2131821130;

        public static int com_lenovo_lsf_string_password_hint_text = 2131821131;

        public static int com_lenovo_lsf_string_password_hint_text1 = 2131821132;

        public static int com_lenovo_lsf_string_password_is_empty = 2131821133;

        public static int com_lenovo_lsf_string_password_pattern_is_wrong = 2131821134;

        public static int com_lenovo_lsf_string_phone_sms_code = 2131821135;

        public static int com_lenovo_lsf_string_phone_voice_code = 2131821136;

        public static int com_lenovo_lsf_string_please_input_catcha = 2131821137;

        public static int com_lenovo_lsf_string_please_input_lost_password_account = 2131821138;

        public static int com_lenovo_lsf_string_please_input_new_email = 2131821139;

        public static int com_lenovo_lsf_string_please_input_new_phone_number = 2131821140;

        public static int com_lenovo_lsf_string_please_input_phone_number = 2131821141;

        public static int com_lenovo_lsf_string_please_input_your_new_phone_number = 2131821142;

        public static int com_lenovo_lsf_string_qq = 2131821143;

        public static int com_lenovo_lsf_string_regist_sucess_and_login = 2131821144;

        public static int com_lenovo_lsf_string_regist_sucess_and_login_with_point = 2131821145;

        public static int com_lenovo_lsf_string_registed_done = 2131821146;

        public static int com_lenovo_lsf_string_registed_send = 2131821147;

        public static int com_lenovo_lsf_string_registed_tips = 2131821148;

        public static int com_lenovo_lsf_string_registed_title = 2131821149;

        public static int com_lenovo_lsf_string_repeated_request_failed = 2131821150;

        public static int com_lenovo_lsf_string_resend = 2131821151;

        public static int com_lenovo_lsf_string_same_password = 2131821152;

        public static int com_lenovo_lsf_string_select_valid_date = 2131821153;

        public static int com_lenovo_lsf_string_send_again = 2131821154;

        public static int com_lenovo_lsf_string_send_sms_authen_code = 2131821155;

        public static int com_lenovo_lsf_string_send_verify_email = 2131821156;

        public static int com_lenovo_lsf_string_send_verify_message = 2131821157;

        public static int com_lenovo_lsf_string_sending_captch = 2131821158;

        public static int com_lenovo_lsf_string_set_password_for_your_lenovo_account = 2131821159;

        public static int com_lenovo_lsf_string_set_safemail = 2131821160;

        public static int com_lenovo_lsf_string_set_safemail_description = 2131821161;

        public static int com_lenovo_lsf_string_set_safemail_description1 = 2131821162;

        public static int com_lenovo_lsf_string_set_safemail_input_mail_hint = 2131821163;

        public static int com_lenovo_lsf_string_set_safemail_ok = 2131821164;

        public static int com_lenovo_lsf_string_set_safemail_tips = 2131821165;

        public static int com_lenovo_lsf_string_set_your_new_password = 2131821166;

        public static int com_lenovo_lsf_string_set_your_password_for_security = 2131821167;

        public static int com_lenovo_lsf_string_setting_new_password_is = 2131821168;

        public static int com_lenovo_lsf_string_setting_uki_info = 2131821169;

        public static int com_lenovo_lsf_string_sina_webo = 2131821170;

        public static int com_lenovo_lsf_string_title_regist_by_mail = 2131821171;

        public static int com_lenovo_lsf_string_title_regist_by_phone = 2131821172;

        public static int com_lenovo_lsf_string_unset_safemail = 2131821173;

        public static int com_lenovo_lsf_string_use_email_registe = 2131821174;

        public static int com_lenovo_lsf_string_user_not_exist = 2131821175;

        public static int com_lenovo_lsf_string_user_save_info_successful = 2131821176;

        public static int com_lenovo_lsf_string_username_has_exist = 2131821177;

        public static int com_lenovo_lsf_string_verify_message_has_send_to_your_phone = 2131821178;

        public static int com_lenovo_lsf_string_voice_code_fail_msg = 2131821179;

        public static int com_lenovo_lsf_string_voice_code_msg = 2131821180;

        public static int com_lenovo_lsf_string_voice_code_subtitle = 2131821181;

        public static int com_lenovo_lsf_string_voice_code_title = 2131821182;

        public static int com_lenovo_lsf_string_wrong_captcha = 2131821183;

        public static int com_lenovo_lsf_string_wrong_password = 2131821184;

        public static int com_lenovo_lsf_string_wrong_tgt = 2131821185;

        public static int com_lenovo_lsf_string_wrong_verify_code = 2131821186;

        public static int com_lenovo_lsf_string_year = 2131821187;

        public static int com_lenovo_lsf_sure_password = 2131821188;

        public static int com_lenovo_lsf_tgt_error = 2131821189;

        public static int com_lenovo_lsf_third_apps = 2131821190;

        public static int com_lenovo_lsf_third_bind = 2131821191;

        public static int com_lenovo_lsf_third_token_time_out = 2131821192;

        public static int com_lenovo_lsf_third_unbind = 2131821193;

        public static int com_lenovo_lsf_thirdaccount_has_binding_antheor_lenovoid = 2131821194;

        public static int com_lenovo_lsf_thirdbind_bind = 2131821195;

        public static int com_lenovo_lsf_thirdbind_bind_qq = 2131821196;

        public static int com_lenovo_lsf_thirdbind_bind_reg = 2131821197;

        public static int com_lenovo_lsf_thirdbind_bind_sina = 2131821198;

        public static int com_lenovo_lsf_thirdbind_bind_wechat = 2131821199;

        public static int com_lenovo_lsf_thirdbind_change_account = 2131821200;

        public static int com_lenovo_lsf_thirdbind_had_bind = 2131821201;

        public static int com_lenovo_lsf_thirdbind_phone_email = 2131821202;

        public static int com_lenovo_lsf_thirdbind_registed = 2131821203;

        public static int com_lenovo_lsf_thirdbind_sub_mail = 2131821204;

        public static int com_lenovo_lsf_thirdbind_sub_phone = 2131821205;

        public static int com_lenovo_lsf_thirdbind_subtitle = 2131821206;

        public static int com_lenovo_lsf_thirdbind_title = 2131821207;

        public static int com_lenovo_lsf_thirdbind_unregisted = 2131821208;

        public static int com_lenovo_lsf_tip_input_phone = 2131821209;

        public static int com_lenovo_lsf_title_about = 2131821210;

        public static int com_lenovo_lsf_title_account_info = 2131821211;

        public static int com_lenovo_lsf_title_account_setting = 2131821212;

        public static int com_lenovo_lsf_title_bindthird_qq = 2131821213;

        public static int com_lenovo_lsf_title_bindthird_sina = 2131821214;

        public static int com_lenovo_lsf_title_regist = 2131821215;

        public static int com_lenovo_lsf_title_update_account_name = 2131821216;

        public static int com_lenovo_lsf_toast_provicy = 2131821217;

        public static int com_lenovo_lsf_tobindtips_qq = 2131821218;

        public static int com_lenovo_lsf_tobindtips_sina = 2131821219;

        public static int com_lenovo_lsf_ui_name = 2131821220;

        public static int com_lenovo_lsf_unbind = 2131821221;

        public static int com_lenovo_lsf_unbind_cancel = 2131821222;

        public static int com_lenovo_lsf_unbind_confirm = 2131821223;

        public static int com_lenovo_lsf_unbind_content_mail = 2131821224;

        public static int com_lenovo_lsf_unbind_content_phone = 2131821225;

        public static int com_lenovo_lsf_unbind_doing = 2131821226;

        public static int com_lenovo_lsf_unbind_failed = 2131821227;

        public static int com_lenovo_lsf_unbind_success = 2131821228;

        public static int com_lenovo_lsf_unbindaccount_title = 2131821229;

        public static int com_lenovo_lsf_unbindtips_qq = 2131821230;

        public static int com_lenovo_lsf_unbindtips_sina = 2131821231;

        public static int com_lenovo_lsf_unrealname = 2131821232;

        public static int com_lenovo_lsf_update = 2131821233;

        public static int com_lenovo_lsf_username_not_null = 2131821234;

        public static int com_lenovo_lsf_vb_center = 2131821235;

        public static int com_lenovo_lsf_verify = 2131821236;

        public static int com_lenovo_lsf_verify1 = 2131821237;

        public static int com_lenovo_lsf_verify2 = 2131821238;

        public static int com_lenovo_lsf_verify_lenovo_email = 2131821239;

        public static int com_lenovo_lsf_verify_lenovo_email_tips = 2131821240;

        public static int com_lenovo_lsf_verifycode = 2131821241;

        public static int com_lenovo_lsf_verifycode1 = 2131821242;

        public static int com_lenovo_lsf_verifycode1_detail = 2131821243;

        public static int com_lenovo_lsf_verifycode2 = 2131821244;

        public static int com_lenovo_lsf_verifycode2_detail = 2131821245;

        public static int com_lenovo_lsf_verifycode3 = 2131821246;

        public static int com_lenovo_lsf_verifycode3_detail = 2131821247;

        public static int com_lenovo_lsf_verifycode_common = 2131821248;

        public static int com_lenovo_lsf_verifycode_sended_to_email = 2131821249;

        public static int com_lenovo_lsf_verifycode_sended_to_phone = 2131821250;

        public static int com_lenovo_lsf_verifylink = 2131821251;

        public static int com_lenovo_lsf_verifylink_login = 2131821252;

        public static int com_lenovo_lsf_weblogin = 2131821253;

        public static int com_lenovo_lsf_weblogin_cancel = 2131821254;

        public static int com_lenovo_lsf_weblogin_confirm = 2131821255;

        public static int com_lenovo_lsf_webview_error_text1 = 2131821256;

        public static int com_lenovo_lsf_webview_error_text2 = 2131821257;

        public static int com_lenovo_lsf_webview_error_text3 = 2131821258;

        public static int com_lenovo_lsf_webview_error_text4 = 2131821259;

        public static int com_lenovo_lsf_webview_refresh = 2131821260;

        public static int com_lenovo_lsf_webview_ssl_continue = 2131821261;

        public static int com_lenovo_lsf_webview_ssl_invalid = 2131821262;

        public static int com_lenovo_lsft_string_my_account_unset = 2131821263;

        public static int com_lenvo_lsf_string_current_email = 2131821264;

        public static int com_lenvo_lsf_string_please_input_new_email = 2131821265;

        public static int keylogin_loading = 2131821438;

        public static int lenovouser_quick_welcome = 2131821441;

        private string() {

        }
    }

    public static final class style {

        public static int CustomProgressDialog = 2131886365;

        public static int LenovoSDKDialog = 2131886367;

        public static int com_lenovo_lsf_button = 2131887187;

        public static int com_lenovo_lsf_button_commit = 2131887188;

        public static int com_lenovo_lsf_button_commit_blue = 2131887189;

        public static int com_lenovo_lsf_button_send = 2131887190;

        public static int com_lenovo_lsf_common_relativelayout = 2131887191;

        public static int com_lenovo_lsf_content = 2131887192;

        public static int com_lenovo_lsf_content_left = 2131887193;

        public static int com_lenovo_lsf_divider_content = 2131887194;

        public static int com_lenovo_lsf_divider_line = 2131887195;

        public static int com_lenovo_lsf_divider_title = 2131887196;

        public static int com_lenovo_lsf_edit = 2131887197;

        public static int com_lenovo_lsf_head_text = 2131887198;

        public static int com_lenovo_lsf_login_tilt_textview = 2131887199;

        public static int com_lenovo_lsf_login_title_back_imageview = 2131887200;

        public static int com_lenovo_lsf_login_title_logo_imageview = 2131887201;

        public static int com_lenovo_lsf_regist_editext_hint_style = 2131887202;

        public static int com_lenovo_lsf_setting_icon = 2131887203;

        public static int com_lenovo_lsf_setting_item = 2131887204;

        public static int com_lenovo_lsf_setting_item_feed = 2131887205;

        public static int com_lenovo_lsf_setting_item_title = 2131887206;

        public static int com_lenovo_lsf_text = 2131887207;

        public static int com_lenovo_lsf_text_edit = 2131887208;

        public static int com_lenovo_lsf_text_error = 2131887209;

        public static int com_lenovo_lsf_text_hint = 2131887210;

        public static int com_lenovo_lsf_text_limit = 2131887214;

        public static int com_lenovo_lsf_text_resend = 2131887211;

        public static int com_lenovo_lsf_text_tip = 2131887212;

        public static int com_lenovo_lsf_text_white = 2131887213;

        public static int com_lenovo_lsf_theme_dialog = 2131887215;

        public static int com_lenovo_lsf_ui = 2131887216;

        public static int com_lenovo_lsf_ui_dialog = 2131887217;

        public static int com_lenovo_lsf_ui_no_title = 2131887218;

        public static int com_lenovo_lsf_ui_no_title_transparent = 2131887219;

        public static int com_lenovo_lsf_verifycode_title_textview = 2131887220;

        public static int login_autocomplete_drop = 2131887232;

        private style() {

        }
    }

    public static final class styleable {

        public static int[] VerificationView = { 2130969810, 2130969812, 2130969813, 2130969814, 2130969815,
                2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821 };

        public static int VerificationView_vAutoShowInputBoard = 0;

        public static int VerificationView_vBackgroundColor = 1;

        public static int VerificationView_vBackgroundResource = 2;

        public static int VerificationView_vCursorDrawable = 3;

        public static int VerificationView_vLineColor = 4;

        public static int VerificationView_vLineHeight = 5;

        public static int VerificationView_vTextColor = 6;

        public static int VerificationView_vTextCount = 7;

        public static int VerificationView_vTextSize = 8;

        public static int VerificationView_vWidth = 9;

        public static int VerificationView_vWidthPercent = 10;

        private styleable() {

        }
    }

    public static final class xml {

        public static int motoid_lsf_file_paths = 2132017156;

        private xml() {

        }
    }

}
