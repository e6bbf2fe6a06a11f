/*
 * Shows one playlist's tracks page, with the playlist set by the opener before the view is built.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Playlist;

/**
 * The page of one playlist's tracks; its title is the playlist's name.
 */
public class FragRhapsodyPlaylistTracks extends FragRhapsodyBase {
    private Playlist playlist;

    /**
     * Must be called before the view is created; initViews reads the name only then.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned without running initViews again, so a later setPlaylist
        // leaves the old title.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.frag_rhapsody_detail, null);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        initPageView(rootView);
        // With no playlist, the layout's default title stays.
        if (playlist != null)
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(playlist.name);
    }

    @Override
    public void bindListeners() {}
}
