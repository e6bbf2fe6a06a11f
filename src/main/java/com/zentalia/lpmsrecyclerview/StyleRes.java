package com.zentalia.lpmsrecyclerview;

/**
 * Styles of the music-service screens.
 */
public final class StyleRes {
    public static final int dlg_favorite_anim_style = R.style.dlg_favorite_anim_style;
}
