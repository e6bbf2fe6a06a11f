package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/**
 * A Rhapsody (Napster) track in the form the play queue and the play view take.
 */
public class RhapsodyAlbumInfo extends AlbumInfo {

    /** The track as album info of the source, with its artist and album ids. */
    public static RhapsodyAlbumInfo convert(RhapsodyPlaylistInfo track, String sourceType) {
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.id = track.id;
        info.title = track.name;
        info.artist = track.artistName;
        info.ArtistId = track.artistId;
        if (track.album != null) {
            info.album = track.album.name;
            info.AlbumId = track.album.id;
        }
        info.sourceType = sourceType;
        info.source = sourceType;
        return info;
    }
}
