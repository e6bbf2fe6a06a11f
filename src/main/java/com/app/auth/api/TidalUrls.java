package com.app.auth.api;

/**
 * The Tidal API addresses of the pages' lists.
 */
public class TidalUrls {
    /**
     * The tracks of a playlist in the given order ("DATE", "NAME", "INDEX", ...), from offset on;
     * a limit of 0 asks for all of them.
     */
    public static String playlistTracks(String playlistId, String order, int offset, int limit) {
        return com.renlatra.auth.http.TidalUrls.BASE_URL + "playlists/" + playlistId + "/items?order=" + order + "&offset=" + offset + "&limit=" + limit;
    }

    /**
     * The ids of all favorites of the signed-in user, by type (TRACK, ALBUM, ...).
     */
    public static String favoriteIds() {
        return com.renlatra.auth.http.TidalUrls.userPath() + "favorites/ids";
    }
}
