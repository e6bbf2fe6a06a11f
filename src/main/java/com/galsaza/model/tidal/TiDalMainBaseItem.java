package com.galsaza.model.tidal;

/**
 * One group of a Tidal page (What's New, Rising, Discovery, a genre): its name, the path of its
 * lists and which kinds of list it holds.
 */
public class TiDalMainBaseItem {
    public String name = "";
    /** The catalogue id of a group that is an artist. */
    public String id = "";
    public String path = "";
    public boolean hasPlaylists;
    public boolean hasArtists;
    public boolean hasAlbums;
    public boolean hasTracks;
}
