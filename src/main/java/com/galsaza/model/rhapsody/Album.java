package com.galsaza.model.rhapsody;

/**
 * A Rhapsody (Napster) album.
 */
public class Album {
    public String id;
    public String name;
    public String artistName;
}
