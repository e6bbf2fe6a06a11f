/*
 * Holds more int resource ids. Each field whose name also appears in ResourceIds holds the same
 * number there, and the three spotify_ fields have no counterpart in ResourceIds.
 */
package com.zentalia.spotify.http;

public final class SpotifyIds {

    /**
     * The spotify_ ids are blank finals set in the static block. Unlike the constant-initialised
     * fields below, they are not compile-time constants, so they are read from this class at run
     * time rather than copied into callers when those are compiled.
     */
    public static final int spotify_client_id;
    public static final int spotify_redirect_url;
    public static final int spotify_secret;
    public static final int search_menu_title = 2131762131;
    public static final int status_bar_notification_info_overflow = 2131762570;
    public static final int abc_action_bar_home_description = 2131755239;
    public static final int abc_action_bar_up_description = 2131755240;
    public static final int abc_action_menu_overflow_description = 2131755241;
    public static final int abc_action_mode_done = 2131755242;
    public static final int abc_activity_chooser_view_see_all = 2131755243;
    public static final int abc_activitychooserview_choose_application = 2131755244;
    public static final int abc_capital_off = 2131755245;
    public static final int abc_capital_on = 2131755246;
    public static final int abc_menu_alt_shortcut_label = 2131755247;
    public static final int abc_menu_ctrl_shortcut_label = 2131755248;
    public static final int abc_menu_delete_shortcut_label = 2131755249;
    public static final int abc_menu_enter_shortcut_label = 2131755250;
    public static final int abc_menu_function_shortcut_label = 2131755251;
    public static final int abc_menu_meta_shortcut_label = 2131755252;
    public static final int abc_menu_shift_shortcut_label = 2131755253;
    public static final int abc_menu_space_shortcut_label = 2131755254;
    public static final int abc_menu_sym_shortcut_label = 2131755255;
    public static final int abc_prepend_shortcut_label = 2131755256;
    public static final int abc_search_hint = 2131755257;
    public static final int abc_searchview_description_clear = 2131755258;
    public static final int abc_searchview_description_query = 2131755259;
    public static final int abc_searchview_description_search = 2131755260;
    public static final int abc_searchview_description_submit = 2131755261;
    public static final int abc_searchview_description_voice = 2131755262;
    public static final int abc_shareactionprovider_share_with_application = 2131755264;
    public static final int abc_shareactionprovider_share_with = 2131755263;
    public static final int abc_toolbar_collapse_description = 2131755265;
    /**
     * These two are initialised directly, so they are compile-time constants. A class that uses
     * them keeps the number it was compiled with until it is recompiled. In ResourceIds the same
     * two fields are set in a static block instead.
     */
    public static final int lpms_algorithm = 2131759008;
    public static final int lpms_transformation = 2131759014;

    static {
        spotify_client_id = 2131762548;
        spotify_redirect_url = 2131762555;
        spotify_secret = 2131762557;
    }

}
