/*
 * Exposes the app's layout ids for the Spotify sign-in page and its add-playlist and more popups
 * as named constants.
 */
package com.app.res;

import com.galsaza.AudioCastPro.R;

/**
 * Layouts of the library pages, by name.
 */
public final class LayoutIds {
    public static final int activity_spotify_login = R.layout.activity_spotify_login;
    public static final int pop_spotify_add_playlist = R.layout.pop_spotify_add_playlist;
    public static final int pop_spotify_more = R.layout.pop_spotify_more;
}
