package com.galsaza.action.rhapsody;

/**
 * Addresses the speaker is handed to play Napster lists from.
 */
public class RhapsodyConfig {

    /** An artist's top tracks: artist id, API key, limit and offset fill it in that order. */
    public static String getSearchUrlFormat() {
        return RhapsodyApi.baseUrl + "/artists/%s/tracks/top?apikey=%s&limit=%d&offset=%d";
    }
}
