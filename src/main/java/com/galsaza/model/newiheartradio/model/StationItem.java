package com.galsaza.model.newiheartradio.model;

/**
 * A station (genre or category) of iHeartRadio: the custom radio items and podcasts are listed by
 * station.
 */
public class StationItem {
    public String id;
    public String name;
}
