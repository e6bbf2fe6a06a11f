/*
 * Maps color names to fixed int values through public static final fields on one holder class;
 * callers read them as ColorRes.name, and no method computes or changes them. Most fields are
 * compile-time constants, so their values are copied into each calling class when it is compiled.
 * color_lpms_checked and color_lpms_main_title are instead blank finals, filled in by the static
 * initializer at the end and read from this class at run time. Counting those two at their
 * declared positions, the values rise strictly from top to bottom, so no two names share a value.
 */
package com.app.res;

/**
 * Declared final so it cannot be subclassed; with no constructor written, Java supplies a public
 * no-argument one, but every member is static, so an instance carries nothing and all reads go
 * through the class name.
 */
public final class ColorRes {
    /**
     * Each field initialized on its own line is a constant variable: javac inlines the literal at
     * every use site, so a changed number reaches another class only after that class is
     * recompiled too. Reading such a field never triggers ColorRes initialization, and these
     * values may serve as switch case labels.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    public static final int abc_hint_foreground_material_dark = 2131099654;
    public static final int abc_hint_foreground_material_light = 2131099655;
    public static final int abc_input_method_navigation_guard = 2131099656;
    public static final int abc_primary_text_disable_only_material_dark = 2131099657;
    public static final int abc_primary_text_disable_only_material_light = 2131099658;
    public static final int abc_primary_text_material_dark = 2131099659;
    public static final int abc_primary_text_material_light = 2131099660;
    public static final int abc_search_url_text = 2131099661;
    public static final int abc_search_url_text_normal = 2131099662;
    public static final int abc_search_url_text_pressed = 2131099663;
    public static final int abc_search_url_text_selected = 2131099664;
    public static final int abc_secondary_text_material_dark = 2131099665;
    public static final int abc_secondary_text_material_light = 2131099666;
    public static final int abc_tint_btn_checkable = 2131099667;
    public static final int abc_tint_default = 2131099668;
    public static final int abc_tint_edittext = 2131099669;
    public static final int abc_tint_seek_thumb = 2131099670;
    public static final int abc_tint_spinner = 2131099671;
    public static final int abc_tint_switch_track = 2131099672;
    /**
     * The numbering is not contiguous: abc_tint_switch_track is 2131099672 and this field jumps to
     * 2131099683, eleven higher, so no value should be derived from a neighbour by adding an
     * offset; look each one up by its own name.
     */
    public static final int accent_material_dark = 2131099683;
    public static final int accent_material_light = 2131099684;
    public static final int androidx_core_ripple_material_light = 2131099685;
    public static final int androidx_core_secondary_text_default_material_light = 2131099686;
    public static final int background = 2131099687;
    public static final int background_detail = 2131099688;
    public static final int background_floating_material_dark = 2131099689;
    public static final int background_floating_material_light = 2131099690;
    public static final int background_login = 2131099691;
    public static final int background_material_dark = 2131099692;
    public static final int background_material_light = 2131099693;
    public static final int black = 2131099695;
    public static final int blue_black = 2131099698;
    public static final int blue_dark = 2131099699;
    public static final int bright_foreground_disabled_material_dark = 2131099702;
    public static final int bright_foreground_disabled_material_light = 2131099703;
    public static final int bright_foreground_inverse_material_dark = 2131099704;
    public static final int bright_foreground_inverse_material_light = 2131099705;
    public static final int bright_foreground_material_dark = 2131099706;
    public static final int bright_foreground_material_light = 2131099707;
    public static final int button_login_color = 2131099711;
    public static final int button_material_dark = 2131099712;
    public static final int button_material_light = 2131099713;
    public static final int button_signup_color = 2131099716;
    public static final int cardview_dark_background = 2131099718;
    public static final int cardview_light_background = 2131099719;
    public static final int cardview_shadow_end_color = 2131099720;
    public static final int cardview_shadow_start_color = 2131099721;
    /**
     * Names mix camelCase and snake_case; they are Java identifiers used verbatim, so renaming one
     * stops every caller that spells the old name from compiling.
     */
    public static final int colorAccent = 2131099726;
    public static final int colorPrimary = 2131099727;
    public static final int colorPrimaryDark = 2131099728;
    public static final int color_00 = 2131099729;
    /**
     * Another gap: color_00 is 2131099729 and this field is 2131099804, 75 higher, with nothing
     * declared between them.
     */
    public static final int color_505050 = 2131099804;
    public static final int color_alpha = 2131099875;
    public static final int color_button_normal = 2131099879;
    public static final int color_common_normal = 2131099880;
    public static final int color_ff = 2131099899;
    public static final int color_ff4a57 = 2131099900;
    public static final int color_hint = 2131099910;
    public static final int color_light_blue = 2131099913;
    public static final int color_lpms_assist_text = 2131099914;
    public static final int color_lpms_btn_normal = 2131099915;
    public static final int color_lpms_btn_round = 2131099916;
    public static final int color_lpms_button_disabled = 2131099917;
    public static final int color_lpms_button_normal = 2131099918;
    public static final int color_lpms_button_pressed = 2131099919;
    /**
     * Blank final with no initializer; Java requires the static block below to assign it exactly
     * once, so removing that assignment or adding a second one is a compile error. Its value,
     * 2131099920, falls between color_lpms_button_pressed (2131099919) and
     * color_lpms_dialog_bg_center (2131099921), which keeps the ascending run intact.
     */
    public static final int color_lpms_checked;
    public static final int color_lpms_dialog_bg_center = 2131099921;
    public static final int color_lpms_dialog_bg_end = 2131099922;
    public static final int color_lpms_dialog_bg_start = 2131099923;
    public static final int color_lpms_dialog_btn = 2131099924;
    public static final int color_lpms_dividing_line = 2131099925;
    public static final int color_lpms_favorite = 2131099926;
    public static final int color_lpms_header_icon_tint = 2131099927;
    public static final int color_lpms_header_title_normal = 2131099928;
    public static final int color_lpms_icon_tint = 2131099929;
    public static final int color_lpms_item_cover = 2131099930;
    public static final int color_lpms_login_et_bg = 2131099931;
    /**
     * Same blank-final pattern as color_lpms_checked; its value 2131099932 fits between
     * color_lpms_login_et_bg (2131099931) and color_lpms_mask (2131099933). Because it is not a
     * constant variable, it cannot be a switch case label, and each use compiles to a field read
     * that first makes sure ColorRes is initialized.
     */
    public static final int color_lpms_main_title;
    public static final int color_lpms_mask = 2131099933;
    public static final int color_lpms_page_bg_center = 2131099934;
    public static final int color_lpms_page_bg_end = 2131099935;
    public static final int color_lpms_page_bg_start = 2131099936;
    public static final int color_lpms_search_bg = 2131099937;
    public static final int color_lpms_second_title = 2131099938;
    public static final int color_lpms_stress = 2131099939;
    public static final int color_lpms_subtitle = 2131099940;
    public static final int color_lpms_switch_thumb_normal = 2131099941;
    public static final int color_lpms_switch_track_normal = 2131099942;
    public static final int color_more_background = 2131099944;
    public static final int color_spotify_episode_bg = 2131099955;
    public static final int color_spotify_radiogroup_text = 2131099956;
    public static final int color_spotify_search_bg = 2131099957;
    /**
     * Another break in the sequence: the preceding field is 2131099957 and this one is 2131100014,
     * a step of 57.
     */
    public static final int dark = 2131100014;
    public static final int dark_gray = 2131100015;
    public static final int default_header_color = 2131100016;
    public static final int des_color = 2131100017;
    public static final int design_bottom_navigation_shadow_color = 2131100018;
    /**
     * These two are consecutive (2131100040, 2131100041), yet the field before them is 2131100018,
     * so neighbouring positions in the list promise neither neighbouring values nor a fixed gap.
     */
    public static final int design_default_color_primary = 2131100040;
    public static final int design_default_color_primary_dark = 2131100041;
    public static final int design_error = 2131100046;
    public static final int design_fab_shadow_end_color = 2131100047;
    public static final int design_fab_shadow_mid_color = 2131100048;
    public static final int design_fab_shadow_start_color = 2131100049;
    public static final int design_fab_stroke_end_inner_color = 2131100050;
    public static final int design_fab_stroke_end_outer_color = 2131100051;
    public static final int design_fab_stroke_top_inner_color = 2131100052;
    public static final int design_fab_stroke_top_outer_color = 2131100053;
    public static final int design_snackbar_background_color = 2131100055;
    public static final int dialog_bg = 2131100059;
    public static final int dim_foreground_disabled_material_dark = 2131100060;
    public static final int dim_foreground_disabled_material_light = 2131100061;
    public static final int dim_foreground_material_dark = 2131100062;
    public static final int dim_foreground_material_light = 2131100063;
    public static final int disable = 2131100064;
    public static final int divider = 2131100066;
    public static final int error_color_material_dark = 2131100074;
    public static final int error_color_material_light = 2131100075;
    public static final int feed_text_color = 2131100085;
    public static final int foreground_material_dark = 2131100139;
    public static final int foreground_material_light = 2131100140;
    public static final int green_btn_bg = 2131100144;
    public static final int green_normal = 2131100145;
    public static final int green_pressed = 2131100146;
    public static final int high_light = 2131100150;
    public static final int highlighted_text_material_dark = 2131100151;
    public static final int highlighted_text_material_light = 2131100152;
    public static final int hint = 2131100153;
    public static final int ihr_dlg_message = 2131100155;
    public static final int input_bg_round = 2131100159;
    public static final int lightGray = 2131100164;
    public static final int material_blue_grey_800 = 2131100170;
    public static final int material_blue_grey_900 = 2131100171;
    public static final int material_blue_grey_950 = 2131100172;
    public static final int material_deep_teal_200 = 2131100173;
    public static final int material_deep_teal_500 = 2131100174;
    public static final int material_grey_100 = 2131100175;
    public static final int material_grey_300 = 2131100176;
    public static final int material_grey_50 = 2131100177;
    public static final int material_grey_600 = 2131100178;
    public static final int material_grey_800 = 2131100179;
    public static final int material_grey_850 = 2131100180;
    public static final int material_grey_900 = 2131100181;
    /**
     * This field is 2131100205 and the next is 2131100207; 2131100206 belongs to no field here, so
     * looking up an arbitrary int in this class can legitimately find no match.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131100205;
    public static final int mtrl_bottom_nav_item_tint = 2131100207;
    public static final int mtrl_btn_bg_color_selector = 2131100209;
    public static final int mtrl_btn_ripple_color = 2131100210;
    public static final int mtrl_btn_stroke_color_selector = 2131100211;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100213;
    public static final int mtrl_btn_text_color_disabled = 2131100214;
    public static final int mtrl_btn_text_color_selector = 2131100215;
    public static final int mtrl_btn_transparent_bg_color = 2131100216;
    public static final int mtrl_chip_background_color = 2131100221;
    public static final int mtrl_chip_close_icon_tint = 2131100222;
    public static final int mtrl_chip_ripple_color = 2131100223;
    public static final int mtrl_chip_text_color = 2131100225;
    public static final int mtrl_fab_ripple_color = 2131100232;
    public static final int mtrl_scrim_color = 2131100244;
    public static final int mtrl_tabs_colored_ripple_color = 2131100245;
    public static final int mtrl_tabs_icon_color_selector = 2131100246;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100247;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100248;
    public static final int mtrl_tabs_ripple_color = 2131100249;
    public static final int mtrl_text_btn_text_color_selector = 2131100250;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100251;
    public static final int mtrl_textinput_disabled_color = 2131100252;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100253;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100255;
    public static final int notification_action_color_filter = 2131100260;
    public static final int notification_icon_bg_color = 2131100261;
    public static final int notification_material_background_media_default_color = 2131100262;
    public static final int primary_dark_material_dark = 2131100269;
    public static final int primary_dark_material_light = 2131100270;
    public static final int primary_material_dark = 2131100271;
    public static final int primary_material_light = 2131100272;
    public static final int primary_text_default_material_dark = 2131100273;
    public static final int primary_text_default_material_light = 2131100274;
    public static final int primary_text_disabled_material_dark = 2131100275;
    public static final int primary_text_disabled_material_light = 2131100276;
    public static final int purple_normal = 2131100307;
    public static final int purple_pressed = 2131100308;
    public static final int red_normal = 2131100315;
    public static final int red_pressed = 2131100316;
    public static final int rhapsody_sign_up = 2131100318;
    public static final int ripple_material_dark = 2131100319;
    public static final int ripple_material_light = 2131100320;
    public static final int secondary_text_default_material_dark = 2131100324;
    public static final int secondary_text_default_material_light = 2131100325;
    public static final int secondary_text_disabled_material_dark = 2131100326;
    public static final int secondary_text_disabled_material_light = 2131100327;
    public static final int split = 2131100333;
    public static final int switch_thumb_disabled_material_dark = 2131100337;
    public static final int switch_thumb_disabled_material_light = 2131100338;
    public static final int switch_thumb_material_dark = 2131100339;
    public static final int switch_thumb_material_light = 2131100340;
    public static final int switch_thumb_normal_material_dark = 2131100341;
    public static final int switch_thumb_normal_material_light = 2131100342;
    public static final int title_color = 2131100352;
    public static final int tooltip_background_dark = 2131100357;
    public static final int tooltip_background_light = 2131100358;
    public static final int trans_preset = 2131100361;
    public static final int translucent = 2131100362;
    public static final int translucentGray = 2131100363;
    public static final int transparent = 2131100364;
    /**
     * Last and highest value in the class, 2131100402; a field added after it with a lower number
     * would break the top-to-bottom ascending order the rest of the list keeps.
     */
    public static final int white = 2131100402;

    // Assigned at class initialization, so these two are not compile-time constants.
    static {
        // Runs once, when ColorRes is first initialized, for example on the first read of either
        // blank final; the two assignments are independent, so their order relative to each other
        // does not matter.
        color_lpms_checked = 2131099920;
        // Java's definite-assignment rule applies here as well: a static final field can be set
        // only inside its own class's static initializer, so this assignment cannot be moved to a
        // caller or a method.
        color_lpms_main_title = 2131099932;
    }
}
