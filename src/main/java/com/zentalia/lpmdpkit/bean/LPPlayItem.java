package com.zentalia.lpmdpkit.bean;

/**
 * One playable entry of a music list.
 */
public class LPPlayItem {
    private String trackId;
    private String trackName;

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
}
