/*
 * Copies four layout ids of the module's R class into constants named like the layouts they
 * mirror.
 */
package com.zentalia.lpmsrecyclerview;

/**
 * Layouts of the music-service screens.
 */
public final class LayoutRes {
    public static final int view_dlg_input = R.layout.view_dlg_input;
    public static final int pop_lpms_more = R.layout.pop_lpms_more;
    public static final int item_spotify_list = R.layout.item_spotify_list;
    public static final int frag_spotify_detail = R.layout.frag_spotify_detail;
}
