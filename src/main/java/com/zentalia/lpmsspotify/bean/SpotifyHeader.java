package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Head of a page of Spotify items: the address of the next page, if any, and how its rows act.
 */
public class SpotifyHeader extends LPPlayHeader {
    // The Web API address of the next page, null on the last one.
    public String next;
    public boolean isSearchResult;
    // Set when choosing a row adds tracks to that playlist instead of opening it.
    private boolean addTracksToPlaylist;

    public boolean isAddTracksToPlaylist() {
        return addTracksToPlaylist;
    }

    public void setAddTracksToPlaylist(boolean addTracksToPlaylist) {
        this.addTracksToPlaylist = addTracksToPlaylist;
    }
}
