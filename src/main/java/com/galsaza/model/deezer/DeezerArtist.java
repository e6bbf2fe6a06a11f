package com.galsaza.model.deezer;

/**
 * An artist of a Deezer track or album.
 */
public class DeezerArtist {
    public String name;
}
