package com.galsaza.model.rhapsody;

/**
 * A Rhapsody (Napster) artist.
 */
public class Artist {
    public String id;
    public String name;
}
