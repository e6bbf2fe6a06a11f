package com.galsaza.action.iheartradio.api;

/**
 * Addresses of the iHeartRadio service. The base address is a setting, so tests and runs point it
 * at a replacement server.
 */
public class IHeartRadioUrls {
    public static final String DEFAULT_BASE_URL = "https://api.iheart.com/api";

    private static String baseUrl = DEFAULT_BASE_URL;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getStationsUrl() {
        return baseUrl + "/stations";
    }

    /** A live station as the device plays it; %s is the station id. */
    public static String getStationUrl() {
        return baseUrl + "/stations/%s";
    }

    /** Custom radio items of a station; %s is the station id. */
    public static String getStationItemsUrl() {
        return baseUrl + "/stations/%s/items";
    }

    /** Podcast episodes of a station; %s is the station id. */
    public static String getPodcastsUrl() {
        return baseUrl + "/stations/%s/podcasts";
    }

    /** An artist; %s is the artist id. */
    public static String getArtistInfoUrl() {
        return baseUrl + "/artists/%s";
    }

    /** The radio of an artist as the device plays it; %s is the artist id. */
    public static String getArtistUrl() {
        return baseUrl + "/artists/%s/radio";
    }

    /** A saved list of the user; %s is the list key. */
    public static String getSavedListUrl() {
        return baseUrl + "/lists/%s";
    }
}
