package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio entry of the play list: the custom radio it came from (none for a live station),
 * the station it plays and the name it is saved under as an alarm or preset.
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public CustomRadioItem CustomRadioItem;
    public String StationID = "";
    public String presetName = "";

    /**
     * The play list entry of a custom radio item: its name is the title, its id the station.
     */
    public static IHeartRadioAlbumInfo convert(CustomRadioItem item) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.CustomRadioItem = item;
        info.id = item.id == null ? "" : item.id;
        info.StationID = info.id;
        info.title = item.name == null ? "" : item.name;
        info.artist = item.artist == null ? "" : item.artist;
        info.albumArtURI = item.imageUrl == null ? "" : item.imageUrl;
        info.sourceType = "iHeartRadio";
        info.presetName = info.title;
        return info;
    }

    /**
     * The play list entry of a live station (no custom radio): its name is the title, its id the
     * station.
     */
    public static IHeartRadioAlbumInfo convert(StationItem item) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.id = item.id == null ? "" : item.id;
        info.StationID = info.id;
        info.title = item.name == null ? "" : item.name;
        info.sourceType = "iHeartRadio";
        info.presetName = info.title;
        return info;
    }
}
