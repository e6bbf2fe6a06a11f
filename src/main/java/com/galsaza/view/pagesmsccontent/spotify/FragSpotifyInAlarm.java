package com.galsaza.view.pagesmsccontent.spotify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.skin.SkinStrings;

/**
 * How to keep a Spotify playlist on one of the speaker's presets, opened from the preset list.
 * The page is the only one of its host, so back closes the host activity.
 */
public class FragSpotifyInAlarm extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_spotify_in_alarm, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("spotify_How_to_preset_Spotify"));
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
