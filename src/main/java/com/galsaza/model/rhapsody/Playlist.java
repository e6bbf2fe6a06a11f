package com.galsaza.model.rhapsody;

/**
 * A Rhapsody (Napster) playlist.
 */
public class Playlist {
    public String id;
    public String name;
}
