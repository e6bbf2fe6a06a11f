// Stand-in for the Ximalaya (fmxos) SDK's album model: the members the app calls.
package com.fmxos.platform.sdk;

public class XmlyAlbum {
    private String albumId = "";
    private String albumName = "";
    private String albumIntro = "";
    private String albumImgUrl = "";
    private String announcerName = "";
    private long playCount;
    private long totalTracks;
    private boolean shouldPaid;
    private boolean shouldSubscribe;
    private XmlyPayInfo payInfo;

    /**
     * In this stub the no-argument album keeps empty strings, zero counts, both flags false and a
     * null payInfo.
     */
    public XmlyAlbum() {
    }

    public XmlyAlbum(String albumId, String albumName, String albumIntro, String albumImgUrl, String announcerName,
                     long playCount, long totalTracks, boolean shouldPaid, boolean shouldSubscribe, XmlyPayInfo payInfo) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumIntro = albumIntro;
        this.albumImgUrl = albumImgUrl;
        this.announcerName = announcerName;
        this.playCount = playCount;
        this.totalTracks = totalTracks;
        this.shouldPaid = shouldPaid;
        this.shouldSubscribe = shouldSubscribe;
        this.payInfo = payInfo;
    }

    public String getAlbumId() { return albumId; }

    public String getAlbumName() { return albumName; }

    public String getAlbumIntro() { return albumIntro; }

    public String getAlbumImgUrl() { return albumImgUrl; }

    public String getAnnouncerName() { return announcerName; }

    public long getPlayCount() { return playCount; }

    public long getTotalTracks() { return totalTracks; }

    public boolean isShouldPaid() { return shouldPaid; }

    public boolean isShouldSubscribe() { return shouldSubscribe; }

    public void setShouldSubscribe(boolean shouldSubscribe) { this.shouldSubscribe = shouldSubscribe; }

    public XmlyPayInfo getPayInfo() { return payInfo; }

    public AlbumCore getAlbumCore() { return new AlbumCore(albumId); }
}
