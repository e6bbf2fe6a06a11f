/*
 * Mirrors view ids of the module's R class as constants under identical names; nothing is computed
 * here, and each value is the R.id field read when the class initializes. The constants are
 * grouped below by name prefix.
 */
package com.zentalia.lpmsrecyclerview;

/**
 * View ids of the music-service layouts.
 */
public final class IdRes {
    /**
     * The four dlg_ ids; like every constant below, each holds the R.id value of the same name.
     */
    public static final int dlg_title = R.id.dlg_title;
    public static final int dlg_cancel = R.id.dlg_cancel;
    public static final int dlg_input = R.id.dlg_input;
    public static final int dlg_confirm = R.id.dlg_confirm;
    /**
     * The more_ ids, without any lpms_ or spotify_ prefix.
     */
    public static final int more_cover = R.id.more_cover;
    public static final int more_title = R.id.more_title;
    public static final int more_subtitle = R.id.more_subtitle;
    public static final int more_cancel = R.id.more_cancel;
    /**
     * The lpms_more_ ids; two of them name containers, the rest name single entries.
     */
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
    /**
     * The spotify_more_ ids, with lpms_spotify_wrapper placed among them; the group runs on to
     * spotify_more_close.
     */
    public static final int spotify_more_cover = R.id.spotify_more_cover;
    public static final int spotify_more_title = R.id.spotify_more_title;
    public static final int spotify_more_subtitle = R.id.spotify_more_subtitle;
    public static final int lpms_spotify_wrapper = R.id.lpms_spotify_wrapper;
    public static final int spotify_more_add_to_project_favorite = R.id.spotify_more_add_to_project_favorite;
    public static final int spotify_more_remove = R.id.spotify_more_remove;
    public static final int spotify_more_go_to_podcast = R.id.spotify_more_go_to_podcast;
    public static final int spotify_more_go_to_episode = R.id.spotify_more_go_to_episode;
    public static final int spotify_more_like = R.id.spotify_more_like;
    public static final int spotify_more_add_playlist = R.id.spotify_more_add_playlist;
    public static final int spotify_more_add_queue = R.id.spotify_more_add_queue;
    public static final int spotify_more_make_public = R.id.spotify_more_make_public;
    public static final int spotify_more_go_to_radio = R.id.spotify_more_go_to_radio;
    public static final int spotify_more_go_to_artist = R.id.spotify_more_go_to_artist;
    public static final int spotify_more_go_to_album = R.id.spotify_more_go_to_album;
    public static final int spotify_more_like_all_songs = R.id.spotify_more_like_all_songs;
    public static final int spotify_more_close = R.id.spotify_more_close;
    /**
     * The two spotify_add_playlist_ ids.
     */
    public static final int spotify_add_playlist_close = R.id.spotify_add_playlist_close;
    public static final int spotify_add_playlist_rv = R.id.spotify_add_playlist_rv;
    /**
     * The only id here without a group prefix.
     */
    public static final int empty_dec = R.id.empty_dec;
    /**
     * The spotify_item_ ids, starting with spotify_item itself.
     */
    public static final int spotify_item = R.id.spotify_item;
    public static final int spotify_item_cover = R.id.spotify_item_cover;
    public static final int spotify_item_title = R.id.spotify_item_title;
    public static final int spotify_item_subtitle = R.id.spotify_item_subtitle;
    public static final int spotify_item_more = R.id.spotify_item_more;
    /**
     * The spotify_detail_ ids: back, title, list and empty.
     */
    public static final int spotify_detail_back = R.id.spotify_detail_back;
    public static final int spotify_detail_title = R.id.spotify_detail_title;
    public static final int spotify_detail_rv = R.id.spotify_detail_rv;
    public static final int spotify_detail_empty = R.id.spotify_detail_empty;
}
