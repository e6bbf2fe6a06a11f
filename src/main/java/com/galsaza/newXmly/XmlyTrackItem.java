/*
 * Mutable track record filled from an SDK XmlyTrack through populate and read by XmlyPlaylistUtils
 * when building playlist XML and album infos. populate does not touch playUri, so callers must set
 * it through setPlayUri before building a playlist, or the URL elements will be empty.
 */
package com.galsaza.newXmly;

import com.fmxos.platform.sdk.XmlyTrack;

public class XmlyTrackItem {
    private String id;
    private String title;
    private String artist;

    private String imgUrl;
    private String albumId;

    private String albumTitle;
    private long playCount;
    public void setUrl(String url) {
    }

    public void setSize(int size) {
    }

    public void setShouldPaid(boolean shouldPaid) {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
    /**
     * Holds the value exactly as received from the track; XmlyPlaylistUtils treats it as seconds.
     */
    private int duration;

    /**
     * Starts as an empty string rather than null, so playlist building gets "" when no URI has
     * been set.
     */
    private String playUri = "";

    /**
     * track must be non-null; every field except playUri is overwritten on each call.
     */
    public void populate(XmlyTrack track) {
        setId(track.getId());
        setTitle(track.getTitle());
        setArtist(track.getArtist());
        setUrl(track.getUrl());
        setImgUrl(track.getImgUrl());
        setAlbumId(track.getAlbumId());
        setAlbumTitle(track.getAlbumTitle());

        setSize(track.getSize());
        setDuration(track.getDuration());
        setShouldPaid(track.isShouldPaid());
        setPlayCount(track.getPlayCount());
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String s) {
        albumTitle = s;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String uri) {
        playUri = uri;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

}
