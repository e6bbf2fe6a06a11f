package com.galsaza.model.newiheartradio.model;

/**
 * A custom radio of a station; type names what it is built from ("ARTIST", ...).
 */
public class CustomRadioItem {
    public String id;
    public String name;
    public String type;
    public String artist;
    public String imageUrl;
}
