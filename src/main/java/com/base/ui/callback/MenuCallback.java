package com.base.ui.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * What a Spotify list does when its rows are used: a click, a long click, a row chosen to add
 * tracks to, and a reload after an item of the list changed. Calls may come off the main thread.
 */
public interface MenuCallback {
    void onItemClick(SpotifyPlayItem item);

    void onItemLongClick(SpotifyPlayItem item);

    void onRefresh();

    /**
     * The row item was chosen in a list whose header adds tracks to the chosen playlist.
     */
    void onAddToPlaylist(LPPlayMusicList musicList, SpotifyPlayItem item);
}
