// Stand-in for the Ximalaya (fmxos) SDK's track model: the members the app calls.
package com.fmxos.platform.sdk;

public class XmlyTrack {
    private String id;
    private String title;
    private String artist;
    private String url;
    private String imgUrl;
    private String albumId;
    private String albumTitle;
    private int size;
    private int duration;
    private boolean shouldPaid;
    private long playCount;

    public XmlyTrack(String id, String title, String artist, String url, String imgUrl, String albumId,
                     String albumTitle, int size, int duration, boolean shouldPaid, long playCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.url = url;
        this.imgUrl = imgUrl;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.size = size;
        this.duration = duration;
        this.shouldPaid = shouldPaid;
        this.playCount = playCount;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getArtist() { return artist; }

    public String getUrl() { return url; }

    public String getImgUrl() { return imgUrl; }

    public String getAlbumId() { return albumId; }

    public String getAlbumTitle() { return albumTitle; }

    public int getSize() { return size; }

    public int getDuration() { return duration; }

    public boolean isShouldPaid() { return shouldPaid; }

    public long getPlayCount() { return playCount; }
}
