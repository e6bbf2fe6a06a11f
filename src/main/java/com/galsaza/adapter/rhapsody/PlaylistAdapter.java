/*
 * Shows each Playlist's name in item_rhapsody_playlist; NameRowAdapter does the inflating and
 * binding, and this class names only the layout, the text view and the field.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Playlist;

/**
 * Playlist rows of a Rhapsody (Napster) search result.
 */
public class PlaylistAdapter extends NameRowAdapter<Playlist> {
    public PlaylistAdapter(Fragment fragment) {
        super(fragment, R.layout.item_rhapsody_playlist, R.id.playlist_name);
    }

    @Override
    String nameOf(Playlist playlist) {
        return playlist.name;
    }
}
