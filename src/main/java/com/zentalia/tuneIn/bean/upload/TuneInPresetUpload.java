/*
 * Holds one station chosen from a preset button, filled by FragTuneInIndex from a browse outline
 * and passed to TuneInManager.listener.addPreset together with the list view.
 */
package com.zentalia.tuneIn.bean.upload;

/**
 * A station the TuneIn pages hand to the app to save as a preset.
 */
public class TuneInPresetUpload {
    private String playUrl;
    private String title;
    /**
     * FragTuneInIndex fills this from the outline's subtext, not from an artist field.
     */
    private String artist;
    /**
     * FragTuneInIndex always sets this to "", because browse outlines carry no album.
     */
    private String album;
    private String albumArturi;
    /**
     * Holds the station's TuneIn guide_id, which FragTuneInIndex also passes as the song id to
     * playStation.
     */
    private String song_id;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumArturi() {
        return albumArturi;
    }

    public void setAlbumArturi(String albumArturi) {
        this.albumArturi = albumArturi;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }
}
