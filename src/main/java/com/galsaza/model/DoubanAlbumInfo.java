package com.galsaza.model;

/**
 * A track of a Douban FM station, with the station it came from.
 */
public class DoubanAlbumInfo extends AlbumInfo {
    public String StationID = "";
}
