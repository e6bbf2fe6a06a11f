/*
 * Holds integer ids for views, view groups and layout options as public static final int fields,
 * read by name like the color ids in the same package. There is no state, no method and no call
 * order to keep. Every value is a literal between 2131296348 and 2131299725. So all are positive,
 * and none falls in the range of the color ids, which stop at 2131100402.
 */
package com.app.res.color_id;

/**
 * As with any final class of static int constants, callers receive copies of these values when
 * they compile. Changing a value here therefore needs those callers rebuilt before they see it.
 */
public final class IdRes {
    /**
     * These nineteen fields run without a gap from 2131296348 to 2131296366, each one above the
     * line before it.
     */
    public static final int action_bar = 2131296348;
    public static final int action_bar_activity_content = 2131296349;
    public static final int action_bar_container = 2131296350;
    public static final int action_bar_root = 2131296351;
    public static final int action_bar_spinner = 2131296352;
    public static final int action_bar_subtitle = 2131296353;
    public static final int action_bar_title = 2131296354;
    public static final int action_container = 2131296355;
    public static final int action_context_bar = 2131296356;
    public static final int action_divider = 2131296357;
    public static final int action_image = 2131296358;
    public static final int action_menu_divider = 2131296359;
    public static final int action_menu_presenter = 2131296360;
    public static final int action_mode_bar = 2131296361;
    public static final int action_mode_bar_stub = 2131296362;
    public static final int action_mode_close_button = 2131296363;
    public static final int action_text = 2131296364;
    public static final int actions = 2131296365;
    public static final int activity_chooser_view_content = 2131296366;
    /**
     * add at 2131296370 leaves 2131296367 through 2131296369 unnamed after
     * activity_chooser_view_content.
     */
    public static final int add = 2131296370;
    public static final int alertTitle = 2131296381;
    public static final int async = 2131296405;
    public static final int auto = 2131296406;
    public static final int blocking = 2131296432;
    public static final int bottom = 2131296435;
    /**
     * btnDelete is 2131296456 and buttonPanel is 2131296580, so the 123 values between them have
     * no field here. Both names are camelCase and must be written exactly so.
     */
    public static final int btnDelete = 2131296456;
    public static final int buttonPanel = 2131296580;
    public static final int center = 2131296590;
    public static final int checkbox = 2131296615;
    public static final int chronometer = 2131296630;
    public static final int container = 2131296656;
    public static final int content = 2131296657;
    public static final int contentPanel = 2131296659;
    public static final int coordinator = 2131296673;
    public static final int custom = 2131296679;
    public static final int customPanel = 2131296680;
    public static final int decor_content_parent = 2131296686;
    public static final int default_activity_button = 2131296694;
    public static final int design_bottom_sheet = 2131296695;
    public static final int design_menu_item_action_area = 2131296696;
    public static final int design_menu_item_action_area_stub = 2131296697;
    public static final int design_menu_item_text = 2131296698;
    public static final int design_navigation_view = 2131296699;
    /**
     * The dlg_ fields are not contiguous. dlg_cancel is 2131296737, dlg_confirm 2131296739,
     * dlg_input 2131296740 and dlg_title 2131296748, so 2131296738 and 2131296741 through
     * 2131296747 have no name here.
     */
    public static final int dlg_cancel = 2131296737;
    public static final int dlg_confirm = 2131296739;
    public static final int dlg_input = 2131296740;
    public static final int dlg_title = 2131296748;
    /**
     * empty_dec (2131296787) is declared before edit_query (2131296775) although its value is
     * higher. Declaration order is not a sort by value, and since every read is by name,
     * reordering these lines changes no behavior.
     */
    public static final int empty_dec = 2131296787;
    public static final int edit_query = 2131296775;
    public static final int end = 2131296800;
    public static final int end_viewstub = 2131296803;
    public static final int expand_activities_button = 2131296837;
    public static final int expanded_menu = 2131296840;
    public static final int fill = 2131296857;
    public static final int filled = 2131296860;
    public static final int fixed = 2131296863;
    public static final int forever = 2131296880;
    public static final int fragment_root = 2131296896;
    public static final int ghost_view = 2131296908;
    public static final int group_divider = 2131296935;
    public static final int home = 2131296971;
    public static final int icon = 2131297000;
    public static final int icon_group = 2131297002;
    public static final int image = 2131297046;
    public static final int indicator_view = 2131297092;
    public static final int info = 2131297093;
    public static final int italic = 2131297098;
    /**
     * item_my_playlist is 2131297135. The item_playlist_ and item_preset_ fields below then form
     * one gap-free run from 2131297145 to 2131297153.
     */
    public static final int item_my_playlist = 2131297135;
    public static final int item_playlist_icon = 2131297145;
    public static final int item_playlist_rv = 2131297146;
    public static final int item_playlist_songs_count = 2131297147;
    public static final int item_playlist_title = 2131297148;
    public static final int item_preset = 2131297149;
    public static final int item_preset_cover = 2131297150;
    public static final int item_preset_pos = 2131297151;
    public static final int item_preset_remove = 2131297152;
    public static final int item_preset_title = 2131297153;
    public static final int item_touch_helper_previous_elevation = 2131297200;
    public static final int labeled = 2131297319;
    public static final int largeLabel = 2131297327;
    public static final int last_refresh_time = 2131297328;
    public static final int layout_dlg = 2131297368;
    public static final int layout_two_btn = 2131297427;
    public static final int left = 2131297435;
    /**
     * line1 is 2131297439 and line3 is 2131297441; no field here holds 2131297440.
     */
    public static final int line1 = 2131297439;
    public static final int line3 = 2131297441;
    public static final int listMode = 2131297466;
    public static final int list_item = 2131297469;
    public static final int listview_header_arrow = 2131297483;
    public static final int listview_header_content = 2131297484;
    public static final int listview_header_progressbar = 2131297485;
    public static final int listview_header_text = 2131297486;
    public static final int loading_end_text = 2131297526;
    public static final int loading_progressbar = 2131297530;
    public static final int loading_text = 2131297531;
    public static final int loading_view = 2131297532;
    public static final int loading_viewstub = 2131297533;
    /**
     * The lpms_more_, lpms_playlist_ and lpms_preset_ ids form one gap-free run of fourteen,
     * 2131297550 through 2131297563. The lpr_ ids that follow start at 2131297566, after two
     * unnamed values.
     */
    public static final int lpms_more_add_to_muzo_favorite = 2131297550;
    public static final int lpms_more_add_to_muzo_playlist = 2131297551;
    public static final int lpms_more_add_to_source_favorite = 2131297552;
    public static final int lpms_more_add_to_source_playlist = 2131297553;
    public static final int lpms_more_muzo_container = 2131297554;
    public static final int lpms_more_next_to_play = 2131297555;
    public static final int lpms_more_play = 2131297556;
    public static final int lpms_more_play_another_device = 2131297557;
    public static final int lpms_more_preset = 2131297558;
    public static final int lpms_more_source_container = 2131297559;
    public static final int lpms_playlist_cancel = 2131297560;
    public static final int lpms_preset_close = 2131297561;
    public static final int lpms_preset_name = 2131297562;
    public static final int lpms_preset_rv = 2131297563;
    public static final int lpr_header_back = 2131297566;
    public static final int lpr_header_title = 2131297567;
    public static final int lpr_item_icon = 2131297568;
    public static final int lpr_item_more = 2131297569;
    public static final int lpr_item_title = 2131297570;
    public static final int masked = 2131297586;
    public static final int message = 2131297598;
    public static final int mini = 2131297603;
    public static final int more_cancel = 2131297614;
    public static final int more_cover = 2131297615;
    public static final int more_subtitle = 2131297618;
    public static final int more_title = 2131297619;
    public static final int mtrl_child_content_container = 2131297631;
    public static final int mtrl_internal_children_alpha_tag = 2131297632;
    public static final int multiply = 2131297643;
    public static final int music_source = 2131297646;
    public static final int navigation_header_container = 2131297653;
    public static final int network_error_text = 2131297657;
    public static final int network_error_viewstub = 2131297658;
    public static final int none = 2131297680;
    public static final int normal = 2131297682;
    public static final int notification_background = 2131297684;
    public static final int notification_main_column = 2131297689;
    public static final int notification_main_column_container = 2131297690;
    public static final int outline = 2131297715;
    public static final int parallax = 2131297721;
    public static final int parentPanel = 2131297724;
    public static final int parent_matrix = 2131297725;
    public static final int pin = 2131297750;
    public static final int progress_circular = 2131297814;
    public static final int progress_horizontal = 2131297817;
    /**
     * frag_lpr_main_rv holds 2131296884 but is declared between progress_horizontal (2131297817)
     * and radio (2131297857). By value it falls between forever (2131296880) and fragment_root
     * (2131296896). Any scan of these fields that expects ascending values would fail at this
     * line.
     */
    public static final int frag_lpr_main_rv = 2131296884;
    public static final int radio = 2131297857;
    public static final int refresh_status_textview = 2131297912;
    public static final int right = 2131297947;
    public static final int right_icon = 2131297949;
    public static final int right_side = 2131297951;
    public static final int save_non_transition_alpha = 2131298025;
    public static final int screen = 2131298049;
    public static final int scrollIndicatorDown = 2131298051;
    public static final int scrollIndicatorUp = 2131298052;
    public static final int scrollView = 2131298053;
    public static final int scrollable = 2131298054;
    public static final int search_badge = 2131298061;
    public static final int search_bar = 2131298062;
    public static final int search_button = 2131298063;
    public static final int search_close_btn = 2131298066;
    public static final int search_edit_frame = 2131298069;
    public static final int search_go_btn = 2131298070;
    public static final int search_mag_icon = 2131298079;
    public static final int search_plate = 2131298084;
    public static final int search_src_text = 2131298088;
    public static final int search_voice_btn = 2131298090;
    public static final int select_dialog_listview = 2131298108;
    public static final int selected = 2131298112;
    public static final int shortcut = 2131298128;
    public static final int smallLabel = 2131298143;
    public static final int snackbar_action = 2131298144;
    public static final int snackbar_text = 2131298145;
    public static final int spacer = 2131298173;
    public static final int split_action_bar = 2131298175;
    /**
     * src_atop, src_in and src_over are consecutive, 2131298255 to 2131298257, and sit 80 above
     * split_action_bar (2131298175).
     */
    public static final int src_atop = 2131298255;
    public static final int src_in = 2131298256;
    public static final int src_over = 2131298257;
    public static final int start = 2131298260;
    public static final int stretch = 2131298273;
    public static final int submenuarrow = 2131298275;
    public static final int submit_area = 2131298276;
    public static final int tabMode = 2131298301;
    public static final int tag_transition_group = 2131298319;
    public static final int tag_unhandled_key_event_manager = 2131298321;
    public static final int tag_unhandled_key_listeners = 2131298322;
    public static final int text = 2131298329;
    public static final int text2 = 2131298331;
    public static final int textSpacerNoButtons = 2131298334;
    public static final int textSpacerNoTitle = 2131298335;
    public static final int textinput_counter = 2131298342;
    public static final int textinput_error = 2131298343;
    public static final int textinput_helper_text = 2131298344;
    public static final int tidal_create_new_playlist = 2131298359;
    public static final int tidal_more_favorite = 2131298381;
    public static final int time = 2131298408;
    public static final int title = 2131298434;
    public static final int titleDividerNoCustom = 2131298436;
    public static final int title_template = 2131298440;
    public static final int top = 2131298445;
    public static final int topPanel = 2131298447;
    public static final int touch_outside = 2131298459;
    public static final int transition_current_scene = 2131298463;
    public static final int transition_layout_save = 2131298464;
    public static final int transition_position = 2131298465;
    public static final int transition_scene_layoutid_cache = 2131298466;
    public static final int transition_transform = 2131298467;
    /**
     * uniform at 2131298887 is 420 above transition_transform (2131298467), the widest jump so far
     * in this class.
     */
    public static final int uniform = 2131298887;
    public static final int unlabeled = 2131298888;
    public static final int up = 2131298889;
    /**
     * view_offset_helper is 2131299235, 346 above up (2131298889), so 345 values between them have
     * no field here.
     */
    public static final int view_offset_helper = 2131299235;
    public static final int view_split = 2131299243;
    public static final int vimg = 2131299258;
    public static final int visible = 2131299302;
    /**
     * These three consecutive ids, 2131297130 to 2131297132, are declared after visible
     * (2131299302), yet by value they belong just below item_my_playlist (2131297135). This is the
     * second place where declaration order drops to a lower value.
     */
    public static final int item_lpr_reveal_header_more = 2131297130;
    public static final int item_lpr_reveal_header_rv = 2131297131;
    public static final int item_lpr_reveal_header_title = 2131297132;
    public static final int vtitle = 2131299586;
    /**
     * wrap_content is both the last field declared and the largest value in IdRes, 2131299725.
     */
    public static final int wrap_content = 2131299725;
}
