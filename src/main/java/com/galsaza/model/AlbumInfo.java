package com.galsaza.model;

import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;

import java.io.Serializable;

/**
 * One track as a play queue, a preset or the phone's music library holds it. sourceType names
 * where it plays from, playUri what the speaker plays and albumArtURI its cover. As a SortModel it
 * takes a name and section letter in the phone music lists grouped by letter.
 */
public class AlbumInfo extends SortModel implements Serializable {
    public String id = "";
    public String title = "";
    public String album = "";
    public String artist = "";
    public String creator = "";
    public String albumArtURI = "";
    public String playUri = "";
    public String sourceType = "";
    public String source = "";
    public String subid = "";
    public String searchUrl = "";
    public String local_id = "";
    public String track = "";
    public String AlbumId = "";
    public String ArtistId = "";
    public String tuneIn_songid = "";
    public long song_id;
    public long album_id;
    public long duration;
    public int quality;
    public int songCount;
    public int iMoreStatus;
    public boolean isVideo;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getAlbumArtURI() {
        return albumArtURI;
    }

    public String getPlayUri() {
        return playUri;
    }

    /** A new track with every field of item, so a queue can be changed without touching the list's rows. */
    public static AlbumInfo convertFromItem(AlbumInfo item) {
        AlbumInfo info = new AlbumInfo();
        info.parse(item);
        return info;
    }

    /** Copies every field of info into this one. */
    public void parse(AlbumInfo info) {
        id = info.id;
        title = info.title;
        album = info.album;
        artist = info.artist;
        creator = info.creator;
        albumArtURI = info.albumArtURI;
        playUri = info.playUri;
        sourceType = info.sourceType;
        source = info.source;
        subid = info.subid;
        searchUrl = info.searchUrl;
        local_id = info.local_id;
        track = info.track;
        AlbumId = info.AlbumId;
        ArtistId = info.ArtistId;
        tuneIn_songid = info.tuneIn_songid;
        song_id = info.song_id;
        album_id = info.album_id;
        duration = info.duration;
        quality = info.quality;
        songCount = info.songCount;
        iMoreStatus = info.iMoreStatus;
        isVideo = info.isVideo;
    }
}
