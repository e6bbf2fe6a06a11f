package com.galsaza.view.pagesmsccontent.spotify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * How to play Spotify on the speaker: the steps to pick the speaker in the Spotify app, under a
 * header with a back button.
 */
public class FragSpotifyInstructions extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("spotify_instructions_title"));
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        TextView steps = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        steps.setPadding(padding, padding, padding, padding);
        steps.setText(SkinStrings.getString("spotify_instructions_steps"));
        rootView.addView(steps, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
