package com.zentalia.lpmsrecyclerview;

/**
 * View ids of the music-service layouts.
 */
public final class IdRes {
    public static final int dlg_title = R.id.dlg_title;
    public static final int dlg_cancel = R.id.dlg_cancel;
    public static final int dlg_input = R.id.dlg_input;
    public static final int dlg_confirm = R.id.dlg_confirm;
    public static final int more_cover = R.id.more_cover;
    public static final int more_title = R.id.more_title;
    public static final int more_subtitle = R.id.more_subtitle;
    public static final int more_cancel = R.id.more_cancel;
    public static final int lpms_more_add_to_muzo_favorite = R.id.lpms_more_add_to_muzo_favorite;
    public static final int lpms_more_add_to_muzo_playlist = R.id.lpms_more_add_to_muzo_playlist;
    public static final int lpms_more_source_container = R.id.lpms_more_source_container;
    public static final int lpms_more_muzo_container = R.id.lpms_more_muzo_container;
    public static final int lpms_more_add_to_source_favorite = R.id.lpms_more_add_to_source_favorite;
    public static final int lpms_more_add_to_source_playlist = R.id.lpms_more_add_to_source_playlist;
    public static final int lpms_more_next_to_play = R.id.lpms_more_next_to_play;
    public static final int lpms_more_play = R.id.lpms_more_play;
    public static final int lpms_more_play_another_device = R.id.lpms_more_play_another_device;
    public static final int lpms_more_preset = R.id.lpms_more_preset;
}
