package com.galsaza.model.newiheartradio.model;

/**
 * A podcast episode of a station.
 */
public class PodcastItem {
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String playUrl;
    public long duration;
}
