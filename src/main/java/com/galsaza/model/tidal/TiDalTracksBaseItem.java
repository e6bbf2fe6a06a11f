package com.galsaza.model.tidal;

import com.galsaza.model.AlbumInfo;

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

    /** The item as a track of a play list, with its catalogue ids. */
    public static AlbumInfo covert2AlbumInfo(TiDalTracksBaseItem item) {
        AlbumInfo info = new AlbumInfo();
        info.title = item.title;
        info.artist = item.artist;
        info.creator = item.artist;
        info.album = item.album;
        info.albumArtURI = item.cover_url;
        info.song_id = item.song_id;
        info.album_id = item.album_id;
        info.AlbumId = String.valueOf(item.album_id);
        info.sourceType = "Tidal";
        return info;
    }

    /** A copy of the item, to be changed without changing the list's. */
    public static TiDalTracksBaseItem covert2TracksBaseItem(TiDalTracksBaseItem item) {
        TiDalTracksBaseItem copy = new TiDalTracksBaseItem();
        copy.song_id = item.song_id;
        copy.album_id = item.album_id;
        copy.title = item.title;
        copy.artist = item.artist;
        copy.album = item.album;
        copy.cover_url = item.cover_url;
        return copy;
    }
}
