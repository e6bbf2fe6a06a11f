/*
 * Builds the speaker placement page: a titled page from the base class holding one line of text
 * that explains the setting.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Speaker placement: tells the device where it stands so the sound is tuned for it.
 */
public class FragSpeakerPlaceMent extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is rebuilt on every onCreateView, and its title comes from SkinStrings like the
        // text below.
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Speaker Placement"));
        // initViews adds to rootView, so it runs only after rootView is assigned.
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        addText(rootView, SkinStrings.getString("Tell the speaker where it stands so its sound is tuned for the place."));
    }
}
