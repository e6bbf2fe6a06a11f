package com.app.ui;

import com.galsaza.AudioCastPro.R;

/**
 * Placeholder images of the Tidal home tiles.
 */
public class DrawableIds {
    public static final int sourcemanage_tidalhome_014 = R.drawable.sourcemanage_tidalhome_014;
    public static final int sourcemanage_tidalhome_019 = R.drawable.sourcemanage_tidalhome_019;
}
