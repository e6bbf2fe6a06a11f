package com.galsaza.model.deezer;

import java.util.List;

/**
 * An entry of a Deezer list as the device's Deezer pages hand it: a track, album, artist, genre
 * or playlist, read from the address url. A track has its artist and album as entries of their
 * own; trackCount is the number of tracks of an album or playlist. An album read from its url
 * holds its tracks and contributors (its artists as entries), an artist its albums and its top
 * tracks; a track the device cannot stream has no streamUrl. duration is in seconds, picture the
 * address of the cover or portrait.
 */
public class DeezerTrack {
    public String id = "";
    public String name = "";
    public String url;
    public int trackCount;
    public DeezerTrack artist;
    public DeezerTrack album;
    public List<DeezerArtist> artists;
    public String picture;
    public String streamUrl;
    public int duration;
    public TrackList tracks;
    public List<DeezerTrack> contributors;
    public List<DeezerTrack> albums;
    /**
     * What the device offers to do with the entry, each an entry of its own at its url (such as
     * the favorite.insert or favorite.remove of a track, or a playlist to insert a track into).
     */
    public List<DeezerTrack> actions;

    /** The tracks of an album or playlist. */
    public static class TrackList {
        public List<DeezerTrack> items;
    }

    /**
     * The address of a picture to load; "" when there is none.
     */
    public static String getImageUrl(String picture) {
        return picture == null ? "" : picture;
    }

    /**
     * The artists' names joined by ", "; "" for none.
     */
    public static String artistsToString(List<DeezerArtist> artists) {
        StringBuilder names = new StringBuilder();
        if (artists != null) {
            for (DeezerArtist artist : artists) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(artist.name);
            }
        }
        return names.toString();
    }
}
