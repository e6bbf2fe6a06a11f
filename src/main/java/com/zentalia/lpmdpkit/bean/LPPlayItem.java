/*
 * Mutable holder of one track's fields; getters return what the setters last stored, with no
 * checks, and unset string fields read back as null. Album name and id travel in the same item as
 * the track's own id, name, artist, image and URL.
 */
package com.zentalia.lpmdpkit.bean;

/**
 * One track of a music-service list.
 */
public class LPPlayItem {
    private String trackId;
    private String trackName;
    private String trackArtist;
    private String trackImage;
    private String trackUrl;
    // In seconds.
    private long trackDuration;
    private String albumName;
    private String albumId;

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

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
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

    /**
     * Stored as given, in seconds; an item never given a duration reports 0.
     */
    public void setTrackDuration(long trackDuration) {
        this.trackDuration = trackDuration;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
