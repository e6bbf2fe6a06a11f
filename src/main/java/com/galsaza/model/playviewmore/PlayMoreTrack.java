package com.galsaza.model.playviewmore;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

/**
 * The track a device plays, as the play-more sources read it: its album info and the ids in it.
 */
public class PlayMoreTrack {
    private final DeviceItem device;
    private final AlbumInfo albumInfo;

    public PlayMoreTrack(DeviceItem device) {
        this.device = device;
        this.albumInfo = device.devInfoExt.albumInfo;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    /** The played item itself, for its cover. */
    public AlbumInfo getPlayItem() {
        return albumInfo;
    }

    public String getTitle() {
        return albumInfo.title;
    }

    public long getTrackId() {
        return albumInfo.song_id;
    }

    public long getSongId() {
        return albumInfo.song_id;
    }

    public String getAlbumId() {
        return albumInfo.AlbumId;
    }

    public String getAlbumTitle() {
        return albumInfo.album;
    }

    public String getArtistId() {
        return albumInfo.ArtistId;
    }

    public String getArtistName() {
        return albumInfo.artist;
    }
}
