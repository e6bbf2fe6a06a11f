package com.app.res;

import com.galsaza.AudioCastPro.R;

/**
 * Strings of the library pages, by name.
 */
public final class StringIds {
    public static final int spotify_Please_wait = R.string.spotify_Please_wait;
}
