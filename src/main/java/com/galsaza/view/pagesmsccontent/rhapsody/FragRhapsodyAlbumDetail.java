/*
 * Shows one album's detail page, with the album set by the opener before the view is built.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Album;

/**
 * Detail page of one album; its title is the album's name.
 */
public class FragRhapsodyAlbumDetail extends FragRhapsodyBase {
    private Album album;
    /** The track the page was opened for, within the album. */
    private String trackId;

    /**
     * Only stored; the page's views and title do not use it.
     */
    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Must be called before the view is created, because initViews reads the album once to set the
     * title.
     */
    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned as is, so setting a new album later does not change the
        // title.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.frag_rhapsody_detail, null);
        initViews();
        bindListeners();
        restoreTabState();
        return rootView;
    }

    @Override
    public void initViews() {
        initPageView(rootView);
        // With no album, the layout's own title text stays.
        if (album != null)
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(album.name);
    }

    @Override
    public void bindListeners() {}

    @Override
    public void restoreTabState() {}
}
