package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;

import java.util.List;

/**
 * The user's play lists page. showPlaylist opens it on one list (in the mode given); its title is
 * the list's name.
 */
public class FragRhapsodyMyPlaylists extends FragRhapsodyBase {
    private int mode;
    private RhapsodyPlaylistInfo playlist;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** tracks: the list's tracks when the opener has them (none does yet), else null. */
    public void showPlaylist(int mode, RhapsodyPlaylistInfo playlist, List<RhapsodyPlaylistInfo> tracks) {
        this.mode = mode;
        this.playlist = playlist;
        if (rootView != null)
            initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        if (playlist != null)
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(playlist.name);
    }

    @Override
    public void bindListeners() {}
}
