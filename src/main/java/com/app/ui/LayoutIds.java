/*
 * Exposes the app's layout ids for a Tidal search history row and for the Tidal home rows, plain
 * and gallery.
 */
package com.app.ui;

import com.galsaza.AudioCastPro.R;

/**
 * Layouts of the Tidal rows.
 */
public class LayoutIds {
    public static final int item_new_tidal_serarch_history = R.layout.item_new_tidal_serarch_history;
    public static final int item_new_tidal_home = R.layout.item_new_tidal_home;
    public static final int item_new_tidal_home_gallery = R.layout.item_new_tidal_home_gallery;
}
