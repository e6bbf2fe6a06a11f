package com.galsaza.model.ximalaya_new;

import com.galsaza.model.AlbumInfo;

/**
 * A live radio station: its name, the programme on air and its stream addresses.
 */
public class XmlyNewZhiboStationItemInfo extends XmlyNewBaseItem {
    public String radio_name = "";
    public String program_name = "";
    public String cover_url_small = "";
    public String cover_url_large = "";
    public String rate24_aac_url = "";
    public String rate64_aac_url = "";
    public long radio_play_count;

    /**
     * The station as a track to queue: the programme on air is its title, the station its album
     * and artist, the 64 kbps stream (else the 24 kbps one) its address. Null for a station with
     * no stream.
     */
    public static AlbumInfo covert2AlbumInfo(XmlyNewZhiboStationItemInfo item) {
        if (item == null) {
            return null;
        }
        String uri = item.rate64_aac_url != null && item.rate64_aac_url.length() > 0 ? item.rate64_aac_url : item.rate24_aac_url;
        if (uri == null || uri.length() == 0) {
            return null;
        }
        AlbumInfo info = new AlbumInfo();
        info.id = item.id;
        info.title = item.program_name != null && item.program_name.length() > 0 ? item.program_name : item.radio_name;
        info.album = item.radio_name;
        info.artist = item.radio_name;
        info.albumArtURI = item.cover_url_large;
        info.playUri = uri;
        info.sourceType = "Ximalaya";
        return info;
    }
}
