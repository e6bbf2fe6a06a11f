/*
 * Exposes the app's string ids for the Spotify pages as constants. They cover a wait message, the
 * results of adding and deleting, an empty result, the liked label, the delete-playlist and
 * create-playlist texts, and the cancel, delete and confirm labels.
 */
package com.app.res;

import com.galsaza.AudioCastPro.R;

/**
 * Strings of the library pages, by name.
 */
public final class StringIds {
    public static final int spotify_Please_wait = R.string.spotify_Please_wait;
    public static final int spotify_Added_successfully = R.string.spotify_Added_successfully;
    public static final int spotify_Added_failed = R.string.spotify_Added_failed;
    public static final int spotify_NO_Result = R.string.spotify_NO_Result;
    public static final int spotify_liked = R.string.spotify_liked;
    public static final int spotify_Delete_fail = R.string.spotify_Delete_fail;
    public static final int spotify_Delete_success = R.string.spotify_Delete_success;
    public static final int spotify_Delete_playlist = R.string.spotify_Delete_playlist;
    public static final int spotify_Delete_playlist_msg = R.string.spotify_Delete_playlist_msg;
    public static final int spotify_Cancel = R.string.spotify_Cancel;
    public static final int spotify_Delete = R.string.spotify_Delete;
    public static final int spotify_Create_playlist = R.string.spotify_Create_playlist;
    public static final int spotify_Confirm = R.string.spotify_Confirm;
}
