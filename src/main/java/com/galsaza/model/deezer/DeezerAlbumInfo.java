package com.galsaza.model.deezer;

import com.galsaza.model.AlbumInfo;

/**
 * A Deezer entry of the play list: a device playing from Deezer reports its track this way.
 */
public class DeezerAlbumInfo extends AlbumInfo {

    /**
     * The entry of a Deezer track or album as the menus show it: its name, artist, album and
     * picture. song_id is the id when the id is a number, else 0.
     */
    public static DeezerAlbumInfo convert(DeezerTrack track) {
        DeezerAlbumInfo info = new DeezerAlbumInfo();
        info.id = track.id;
        info.title = track.name;
        info.artist = track.artist == null ? "" : track.artist.name;
        info.album = track.album == null ? track.name : track.album.name;
        info.albumArtURI = DeezerTrack.getImageUrl(track.picture);
        info.playUri = track.streamUrl == null ? "" : track.streamUrl;
        info.duration = track.duration;
        info.sourceType = "Deezer";
        info.source = "Deezer";
        try {
            info.song_id = Long.parseLong(track.id);
        } catch (NumberFormatException e) {
            info.song_id = 0;
        }
        return info;
    }
}
