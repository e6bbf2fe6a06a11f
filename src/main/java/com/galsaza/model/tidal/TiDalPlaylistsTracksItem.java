package com.galsaza.model.tidal;

/**
 * A Tidal playlist of a list; playlists are known by their uuid.
 */
public class TiDalPlaylistsTracksItem extends TiDalTracksBaseItem {
    public String uuid = "";
}
