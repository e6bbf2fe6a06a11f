// Stand-in for the Ximalaya (fmxos) SDK's pay facts of an album: the members the app calls.
package com.fmxos.platform.sdk;

public class XmlyPayInfo {
    private String albumRichIntro;
    private String freeTrackIds;
    private XmlyPriceType priceType;

    public XmlyPayInfo(String albumRichIntro, String freeTrackIds, XmlyPriceType priceType) {
        this.albumRichIntro = albumRichIntro;
        this.freeTrackIds = freeTrackIds;
        this.priceType = priceType;
    }

    public String getAlbumRichIntro() { return albumRichIntro; }

    /** The ids of the tracks that may be heard without buying, separated by commas. */
    public String getFreeTrackIds() { return freeTrackIds; }

    public XmlyPriceType getPriceType() { return priceType; }
}
