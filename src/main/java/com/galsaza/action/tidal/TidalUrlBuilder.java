package com.galsaza.action.tidal;

/**
 * The catalogue addresses of the old Tidal pages, under TidalApi.baseUrl.
 */
public class TidalUrlBuilder {
    /**
     * A page of limit items from offset of one kind ("playlists", "albums", "tracks") of a
     * group's path on a Tidal page ("featured"): page/path/type?offset=&limit=.
     */
    public static String buildItemsUrl(String page, String path, String type, int offset, int limit) {
        return TidalApi.baseUrl + "/" + page + "/" + path + "/" + type + "?offset=" + offset + "&limit=" + limit;
    }
}
