/*
 * Shows each Artist's name in item_rhapsody_artist; NameRowAdapter does the inflating and binding,
 * and this class supplies only the layout, the text view and the name.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Artist;

/**
 * Artist rows of a Rhapsody (Napster) search result.
 */
public class ArtistAdapter extends NameRowAdapter<Artist> {
    public ArtistAdapter(Fragment fragment) {
        super(fragment, R.layout.item_rhapsody_artist, R.id.artist_name);
    }

    @Override
    String nameOf(Artist artist) {
        return artist.name;
    }
}
