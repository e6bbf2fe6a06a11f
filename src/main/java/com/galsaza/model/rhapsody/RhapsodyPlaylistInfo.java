package com.galsaza.model.rhapsody;

/**
 * A Rhapsody (Napster) track as the catalogue lists it (also the entries of a user's playlist
 * list, which carry only id and name).
 */
public class RhapsodyPlaylistInfo {
    public String id;
    public String name;
    public String artistId;
    public String artistName;
    public Album album;
}
