/*
 * Builds the silent firmware update page: a titled page from the base class with one line saying
 * the update runs in the background.
 */
package com.galsaza.view.pagesdevconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Silent firmware upgrade: the device updates in the background without interrupting playback.
 */
public class FragSilenceUpgrade extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built again on each onCreateView, with its title from SkinStrings.
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Firmware Update"));
        // initViews writes into rootView, so it comes after the assignment.
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        addText(rootView, SkinStrings.getString("The speaker updates its firmware in the background."));
    }
}
