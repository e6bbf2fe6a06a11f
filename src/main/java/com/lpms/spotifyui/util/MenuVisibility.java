/*
 * By default only the add-to-playlist, artist and album rows are View.VISIBLE. The other seven
 * start as View.GONE, so a caller turns on just the rows that fit the item.
 */
package com.lpms.spotifyui.util;

import android.view.View;

/**
 * Visibility (View.VISIBLE, GONE) of each row of the Spotify more menu.
 */
public class MenuVisibility {
    public int removeVisible = View.GONE;
    public int podcastVisible = View.GONE;
    public int episodeVisible = View.GONE;
    public int likeVisible = View.GONE;
    public int addPlaylistVisible = View.VISIBLE;
    public int makePublicVisible = View.GONE;
    public int radioVisible = View.GONE;
    public int artistVisible = View.VISIBLE;
    public int albumVisible = View.VISIBLE;
    public int likeAllSongsVisible = View.GONE;
}
