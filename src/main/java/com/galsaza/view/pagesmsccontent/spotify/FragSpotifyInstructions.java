package com.galsaza.view.pagesmsccontent.spotify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;

/**
 * How to play from the Spotify app on the speaker (Spotify Connect). The page is the only one of
 * its host, so back closes the host activity.
 */
public class FragSpotifyInstructions extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_spotify_instructions, container, false);
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }
}
