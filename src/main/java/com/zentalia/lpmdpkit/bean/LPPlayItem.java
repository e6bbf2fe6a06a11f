package com.zentalia.lpmdpkit.bean;

/**
 * One track of a music-service list.
 */
public class LPPlayItem {
    private String trackId;
    private String trackName;
    private String trackArtist;
    private String trackImage;

    public String getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public String getTrackImage() {
        return trackImage;
    }
}
