/*
 * Exposes view ids of the Tidal rows as constants: the search history entry, its delete control
 * and its list, and the home item with its icon, cover and title.
 */
package com.app.ui;

import com.galsaza.AudioCastPro.R;

/**
 * View ids of the Tidal rows.
 */
public class ViewIds {
    public static final int tidal_search_history_item = R.id.tidal_search_history_item;
    public static final int tidal_search_history_del = R.id.tidal_search_history_del;
    public static final int tidal_search_history = R.id.tidal_search_history;
    public static final int tidal_home_item = R.id.tidal_home_item;
    public static final int tidal_home_icon = R.id.tidal_home_icon;
    public static final int tidal_home_cover = R.id.tidal_home_cover;
    public static final int tidal_home_title = R.id.tidal_home_title;
}
