package com.galsaza.model.playviewmore;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;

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

    /** The key the source's account of the device is kept under: the device's uuid. */
    public String getStationKey() {
        return device.uuid;
    }

    /** The station of an iHeartRadio entry, else the track's id. */
    public String getStationId() {
        return albumInfo instanceof IHeartRadioAlbumInfo ? ((IHeartRadioAlbumInfo) albumInfo).StationID : albumInfo.id;
    }

    /**
     * The kind of station the track is: "custom_radio" for an iHeartRadio custom radio entry,
     * "live_radio" for another iHeartRadio entry (a live station), blank for any other track
     * (nothing the app plays is kept as a podcast entry).
     */
    public String getTypeName() {
        if (!(albumInfo instanceof IHeartRadioAlbumInfo)) {
            return "";
        }
        return ((IHeartRadioAlbumInfo) albumInfo).CustomRadioItem != null ? "custom_radio" : "live_radio";
    }

    /** The device whose signed-in user a source acts for (its uuid, as the account stores key it). */
    public String getUserId() {
        return device.uuid;
    }

    /** The played item's id in its source's catalogue. */
    public String getItemId() {
        return albumInfo.id;
    }
}
