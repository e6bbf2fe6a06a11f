/*
 * Exposes the app's drawable ids for the Spotify placeholder covers as constants. ItemMenuHandler
 * uses one both while a cover loads and when loading it fails.
 */
package com.app.res;

import com.galsaza.AudioCastPro.R;

/**
 * Placeholder covers of the Spotify items, by item type.
 */
public final class ImageDefaults {
    public static final int spotify_track_default = R.drawable.spotify_track_default;
    public static final int spotify_playlist_default = R.drawable.spotify_playlist_default;
    public static final int spotify_album_default = R.drawable.spotify_album_default;
    public static final int spotify_episodes_default = R.drawable.spotify_episodes_default;
}
