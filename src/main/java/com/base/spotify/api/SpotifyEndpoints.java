package com.base.spotify.api;

/**
 * The Spotify Web API base and the scopes the app asks for at sign-in.
 */
public class SpotifyEndpoints {

    private static final String API_BASE = "https://api.spotify.com/v1/";

    // Profile, the user's playlists and library, as read and changed by the Spotify pages.
    private static final String[] SCOPES = {
            "user-read-private",
            "user-read-email",
            "playlist-read-private",
            "playlist-read-collaborative",
            "playlist-modify-public",
            "playlist-modify-private",
            "user-library-read",
            "user-library-modify",
            "user-follow-read",
            "user-follow-modify",
            "user-read-recently-played"
    };

    public static String[] getScopes() {
        return SCOPES;
    }

    public static String buildUrl(String path) {
        return API_BASE + path;
    }
}
