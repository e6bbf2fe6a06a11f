package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

/**
 * Album rows of a Rhapsody (Napster) search result: the album tiles side by side with their name
 * and artist.
 */
public class AlbumAdapter extends StaffPicksAdapter {

    public AlbumAdapter(Fragment fragment) {
        super(fragment);
        setShowLabels(true);
    }
}
