/*
 * Copies three drawable ids of the module's R class into constants of the same names.
 */
package com.zentalia.lpmsrecyclerview;

/**
 * Images of the music-service screens.
 */
public final class DrawableRes {
    public static final int lpms_icon_liked = R.drawable.lpms_icon_liked;
    public static final int play_cover = R.drawable.play_cover;
    public static final int lpms_icon_remove = R.drawable.lpms_icon_remove;
}
