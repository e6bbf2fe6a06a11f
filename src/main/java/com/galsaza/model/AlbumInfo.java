package com.galsaza.model;

/**
 * An album, track or list entry as the music-service pages show it.
 */
public class AlbumInfo {
    public long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
