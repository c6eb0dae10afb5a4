/*
 * Maps names to fixed int constants, grouped into nested classes by kind: attr, color, dimen,
 * drawable, id, layout, mipmap, string, style and styleable. Callers reach a value through the
 * nested class, as in ResourceIds.color.white, so the same name can exist in two groups with
 * different numbers. The one link between groups is styleable.ZXViewfinderView. That array repeats
 * ten attr values, and its companion index constants give each value's position in it. Nothing
 * here computes a value, but every field is public static and not final, so code elsewhere can
 * reassign it.
 */
package com.w3l.flora_internation_core;

/**
 * Final with a private constructor, so the class only serves as a namespace for its nested groups.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * Attribute constants, ascending in declaration order. Ten of them are copied into
     * styleable.ZXViewfinderView: corner_color, frame_color, the four label_text fields,
     * laser_color, mask_color, result_color and result_point_color.
     */
    public static final class attr {
        /**
         * Not final, and the styleable array holds its own copy of this number, so reassigning
         * this field does not change the array entry at index 0.
         */
        public static int corner_color = 2130968875;
        public static int frame_color = 2130968970;
        public static int gl_body_txt1 = 2130968973;
        public static int gl_body_txt1_1 = 2130968974;
        public static int gl_body_txt2 = 2130968975;
        public static int gl_body_txt2_1 = 2130968976;
        /**
         * The name gl_bt_assistant also appears in drawable with a different value; the enclosing
         * class decides which one is read.
         */
        public static int gl_bt_assistant = 2130968977;
        public static int gl_bt_forbidden = 2130968978;
        public static int gl_bt_main = 2130968979;
        public static int gl_daoyu_txt = 2130968980;
        public static int gl_important_txt1 = 2130968981;
        public static int gl_important_txt2 = 2130968982;
        public static int gl_input_cue = 2130968983;
        public static int gl_input_txt = 2130968984;
        public static int gl_title_main = 2130968985;
        public static int gl_title_pop = 2130968986;
        public static int gl_title_txt = 2130968987;
        public static int gl_toast_txt = 2130968988;
        public static int label_text = 2130969056;
        public static int label_text_color = 2130969057;
        public static int label_text_margin_top = 2130969058;
        public static int label_text_size = 2130969059;
        public static int laser_color = 2130969060;
        public static int mask_color = 2130969145;
        public static int result_color = 2130969222;
        public static int result_point_color = 2130969223;

        /**
         * Blocks instantiation; the group is only a holder for static fields.
         */
        private attr() {
        }
    }

    /**
     * Color constants, ascending in declaration order. A value here is independent of any attr or
     * style with a similar name, such as gl_input_cue_color and attr.gl_input_cue.
     */
    public static final class color {
        public static int black = 2131099696;
        public static int black_33 = 2131099697;
        public static int gl_assist_color = 2131099791;
        public static int gl_body_txt2_1_color = 2131099792;
        public static int gl_bright_color = 2131099793;
        public static int gl_code_color = 2131099794;
        public static int gl_dark_color = 2131099795;
        public static int gl_important_color = 2131099796;
        public static int gl_input_cue_color = 2131099797;
        public static int gl_send_code_color = 2131099798;
        public static int gl_span_blue00_text = 2131099799;
        public static int gl_span_blue1e_text = 2131099800;
        public static int gl_span_blue_text = 2131099801;
        public static int purple_200 = 2131099974;
        public static int purple_500 = 2131099975;
        public static int purple_700 = 2131099976;
        public static int teal_200 = 2131100001;
        public static int teal_700 = 2131100002;
        public static int transparent = 2131100010;
        public static int transparent30 = 2131100011;
        public static int white = 2131100035;

        private color() {
        }
    }

    /**
     * Dimension constants; the five values are consecutive, from 2131165349 to 2131165353.
     */
    public static final class dimen {
        public static int gameplus_activity_horizontal_margin = 2131165349;
        public static int gameplus_activity_vertical_margin = 2131165350;
        public static int gl_new_dialog_portrait_height = 2131165351;
        public static int gl_privacy_dialog_height = 2131165352;
        public static int gl_privacy_dialog_width = 2131165353;

        private dimen() {
        }
    }

    /**
     * Drawable constants, ascending in declaration order. Several names pair a normal and an "_on"
     * variant, such as gl_bt_main and gl_bt_main_on, each with its own value.
     */
    public static final class drawable {
        public static int bg_btn_agree_round = 2131230894;
        public static int bg_btn_agree_selector = 2131230895;
        public static int bg_btn_noagree_round = 2131230896;
        public static int bg_privacy_card = 2131230897;
        public static int g_ghome_login_dialog_bg = 2131230964;
        public static int g_ghome_toast_background = 2131230965;
        public static int gl_anim_wait_dialog = 2131230967;
        public static int gl_apple_icon = 2131230968;
        public static int gl_back_main = 2131230969;
        public static int gl_back_pop = 2131230970;
        public static int gl_bg_gray_pop = 2131230971;
        public static int gl_bg_main = 2131230972;
        public static int gl_bg_pop = 2131230973;
        public static int gl_bt_assistant = 2131230974;
        public static int gl_bt_assistant_on = 2131230975;
        public static int gl_bt_cancle = 2131230976;
        public static int gl_bt_cancle_on = 2131230977;
        public static int gl_bt_forbidden = 2131230978;
        public static int gl_bt_main = 2131230979;
        public static int gl_bt_main_on = 2131230980;
        public static int gl_close = 2131230981;
        public static int gl_close24 = 2131230982;
        public static int gl_close32 = 2131230983;
        public static int gl_dele_acct_comp = 2131230984;
        public static int gl_fb_icon = 2131230985;
        public static int gl_g_icon = 2131230986;
        public static int gl_honor_icon = 2131230987;
        public static int gl_huawei_icon = 2131230988;
        public static int gl_icon_btn_bg = 2131230989;
        public static int gl_icon_code_sign = 2131230990;
        public static int gl_icon_guest = 2131230991;
        public static int gl_icon_tip_tag = 2131230992;
        public static int gl_input = 2131230993;
        public static int gl_kakao_icon = 2131230994;
        public static int gl_line_icon = 2131230995;
        public static int gl_logoff_no = 2131230996;
        public static int gl_logoff_ok = 2131230997;
        public static int gl_net_error = 2131230998;
        public static int gl_no = 2131230999;
        public static int gl_ok = 2131231000;
        public static int gl_qoo_icon = 2131231001;
        public static int gl_scroll_bar = 2131231002;
        public static int gl_selector_bt_assistant = 2131231003;
        public static int gl_selector_bt_cancle = 2131231004;
        public static int gl_selector_bt_main = 2131231005;
        public static int gl_selector_checkbox_agreement = 2131231006;
        public static int gl_selector_checkbox_logoff = 2131231007;
        public static int gl_shape_black_btn_bg = 2131231008;
        public static int gl_shape_blue1e_btn_bg = 2131231009;
        public static int gl_shape_blue_btn_bg = 2131231010;
        public static int gl_shape_email_bg = 2131231011;
        public static int gl_shape_email_btn_bg = 2131231012;
        public static int gl_shape_email_et_bg = 2131231013;
        public static int gl_shape_gray_btn_bg = 2131231014;
        public static int gl_shape_round4_gray99_bg = 2131231015;
        public static int gl_shape_round4_gray_cc_bg = 2131231016;
        public static int gl_shape_select_login_bg = 2131231017;
        public static int gl_shape_supplement_error_btn_bg = 2131231018;
        public static int gl_shape_white_btn_bg = 2131231019;
        public static int gl_taptap_icon = 2131231020;
        public static int gl_tw_icon = 2131231021;
        /**
         * drawable.ic_launcher and mipmap.ic_launcher share a name but hold different numbers
         * (2131231033 versus 2131623938).
         */
        public static int ic_launcher = 2131231033;
        public static int ic_launcher_background = 2131231034;
        public static int ic_launcher_foreground = 2131231035;
        public static int icon_apple = 2131231043;
        public static int icon_back = 2131231044;
        public static int icon_close = 2131231045;
        public static int icon_email = 2131231046;
        public static int icon_facebook = 2131231047;
        public static int icon_gantanhao = 2131231048;
        public static int icon_google = 2131231049;
        public static int icon_google_tag = 2131231050;
        public static int icon_guest = 2131231051;
        public static int icon_huawei = 2131231052;
        public static int icon_kakao = 2131231053;
        public static int icon_line = 2131231054;
        public static int icon_mima = 2131231055;
        public static int icon_twitter = 2131231056;
        public static int icon_youxiang = 2131231057;
        /**
         * loading0001 to loading0024 step by one, so loading0001 + 9 gives loading0010 (2131231063
         * + 9 = 2131231072). The sequence holds only while no value in the run is reassigned.
         */
        public static int loading0001 = 2131231063;
        public static int loading0002 = 2131231064;
        public static int loading0003 = 2131231065;
        public static int loading0004 = 2131231066;
        public static int loading0005 = 2131231067;
        public static int loading0006 = 2131231068;
        public static int loading0007 = 2131231069;
        public static int loading0008 = 2131231070;
        public static int loading0009 = 2131231071;
        public static int loading0010 = 2131231072;
        public static int loading0011 = 2131231073;
        public static int loading0012 = 2131231074;
        public static int loading0013 = 2131231075;
        public static int loading0014 = 2131231076;
        public static int loading0015 = 2131231077;
        public static int loading0016 = 2131231078;
        public static int loading0017 = 2131231079;
        public static int loading0018 = 2131231080;
        public static int loading0019 = 2131231081;
        public static int loading0020 = 2131231082;
        public static int loading0021 = 2131231083;
        public static int loading0022 = 2131231084;
        public static int loading0023 = 2131231085;
        public static int loading0024 = 2131231086;
        public static int login_tv_bg = 2131231087;
        public static int youyun_radio = 2131231264;
        public static int youyun_radio_on = 2131231265;

        private drawable() {
        }
    }

    /**
     * View id constants. btn_agree and btn_disagree differ by two, while the zx_ entries run
     * without gaps from 2131297116 to 2131297127.
     */
    public static final class id {
        public static int btn_agree = 2131296589;
        public static int btn_disagree = 2131296591;
        public static int tv_privacy = 2131297038;
        public static int zx_auto_focus = 2131297116;
        public static int zx_decode = 2131297117;
        public static int zx_decode_failed = 2131297118;
        public static int zx_decode_succeeded = 2131297119;
        public static int zx_encode_failed = 2131297120;
        public static int zx_encode_succeeded = 2131297121;
        public static int zx_launch_product_query = 2131297122;
        public static int zx_quit = 2131297123;
        public static int zx_restart_preview = 2131297124;
        public static int zx_return_scan_result = 2131297125;
        public static int zx_search_book_contents_failed = 2131297126;
        public static int zx_search_book_contents_succeeded = 2131297127;

        private id() {
        }
    }

    /**
     * Holds a single layout constant. Layouts used elsewhere by name through ResourceFinder are
     * not listed here.
     */
    public static final class layout {
        public static int privacy_activity = 2131493128;

        private layout() {
        }
    }

    /**
     * Two launcher icon constants, separate from the same-named drawable entries.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131623938;
        public static int ic_launcher_round = 2131623941;

        private mipmap() {
        }
    }

    /**
     * String constants; the six values run without gaps from 2131821020 to 2131821025.
     */
    public static final class string {
        public static int privacy_agree = 2131821020;
        public static int privacy_agreement = 2131821021;
        public static int privacy_agreement_privacy = 2131821022;
        public static int privacy_agreement_service = 2131821023;
        public static int privacy_disagree = 2131821024;
        public static int privacy_title = 2131821025;

        private string() {
        }
    }

    /**
     * Style and theme constants, ascending in declaration order. The _light entries sit in one
     * unbroken run from 2131886834 to 2131886856.
     */
    public static final class style {
        public static int CustomDialog = 2131886316;
        public static int FullScreenTheme = 2131886319;
        public static int GLCustomDialog = 2131886320;
        public static int Theme_GalmeRa = 2131886528;
        public static int gl_app_theme_light = 2131886834;
        public static int gl_app_theme_light_supplement = 2131886835;
        public static int gl_body_txt1_1_light = 2131886836;
        public static int gl_body_txt1_light = 2131886837;
        public static int gl_body_txt2_1_light = 2131886838;
        public static int gl_body_txt2_light = 2131886839;
        public static int gl_bt_assistant_light = 2131886840;
        public static int gl_bt_forbidden_light = 2131886841;
        public static int gl_bt_main_light = 2131886842;
        public static int gl_custom_dialog = 2131886843;
        public static int gl_daoyu_txt_light = 2131886844;
        public static int gl_important_txt1_light = 2131886845;
        public static int gl_important_txt2_light = 2131886846;
        public static int gl_input_cue_light = 2131886847;
        public static int gl_input_txt_light = 2131886848;
        public static int gl_title_main_light = 2131886849;
        public static int gl_title_pop_light = 2131886850;
        public static int gl_title_txt_light = 2131886851;
        public static int gl_toast_txt_light = 2131886852;

        private style() {
        }
    }

    /**
     * Holds one array plus index constants into it. The index constants are meant for looking up
     * the array by position, not as standalone ids.
     */
    public static final class styleable {
        /**
         * Holds the ten attr values in the same order as their declaration in attr. The reference
         * itself is not final and the array is mutable, so code elsewhere can swap entries.
         */
        public static int[] ZXViewfinderView = {2130968875, 2130968970, 2130969056, 2130969057, 2130969058, 2130969059,
                2130969060, 2130969145, 2130969222, 2130969223};
        /**
         * No initializer, so Java gives it 0, which is the position of corner_color (2130968875)
         * in the array.
         */
        public static int ZXViewfinderView_corner_color;
        /**
         * Each index equals the entry's position, for example 1 selects 2130968970, which is
         * attr.frame_color.
         */
        public static int ZXViewfinderView_frame_color = 1;
        public static int ZXViewfinderView_label_text = 2;
        public static int ZXViewfinderView_label_text_color = 3;
        public static int ZXViewfinderView_label_text_margin_top = 4;
        public static int ZXViewfinderView_label_text_size = 5;
        /**
         * Index 6 selects 2130969060, the same number as attr.laser_color. Inserting an array
         * entry before it would shift this and every later index.
         */
        public static int ZXViewfinderView_laser_color = 6;
        public static int ZXViewfinderView_mask_color = 7;
        public static int ZXViewfinderView_result_color = 8;
        /**
         * Index 9 is the last position in the ten-element array; a larger index would throw
         * ArrayIndexOutOfBoundsException.
         */
        public static int ZXViewfinderView_result_point_color = 9;

        /**
         * Private constructor, so the array and its indices are reached only statically.
         */
        private styleable() {
        }
    }
}
