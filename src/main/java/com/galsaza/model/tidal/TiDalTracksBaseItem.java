package com.galsaza.model.tidal;

/**
 * A Tidal album or track of a list. song_id is the catalogue id; album_id the album to open.
 */
public class TiDalTracksBaseItem {
    public long song_id;
    public long album_id;
    public String title = "";
    public String artist = "";
    public String album = "";
    /** The cover's address at the size the list asked for. */
    public String cover_url = "";
}
