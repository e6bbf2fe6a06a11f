package com.zentalia.lpmdpkit.bean;

/**
 * One playable entry of a music list.
 */
public class LPPlayItem {
    private String trackId;
    private String trackName;
    private String trackImage;
    private String trackArtist;
    // In seconds.
    private long trackDuration;
    private String albumName;
    private String albumId;
    // The address the speaker plays the track from.
    private String trackUrl;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public long getTrackDuration() {
        return trackDuration;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }
}
