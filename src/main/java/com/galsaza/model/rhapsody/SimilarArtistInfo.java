package com.galsaza.model.rhapsody;

import java.util.ArrayList;
import java.util.List;

/**
 * The artists Rhapsody (Napster) lists as similar to one artist.
 */
public class SimilarArtistInfo {
    public List<Artist> artists = new ArrayList<Artist>();
}
