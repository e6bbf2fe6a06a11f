package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Artist;

/**
 * Detail page of one artist; its title is the artist's name.
 */
public class FragRhapsodyArtistDetail extends FragRhapsodyBase {
    private Artist artist;

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        if (artist != null)
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(artist.name);
    }

    @Override
    public void bindListeners() {}

    @Override
    public void restoreTabState() {}
}
