/*
 * Builds a page with a back button and a title through buildPage in onCreateView, and initViews
 * then adds one line of text under the header.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * HDMI control of the selected device: the HDMI CEC and ARC options.
 */
public class HDMIControlFragment extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("HDMI Control"));
        // initViews must run after rootView is assigned, because addText appends to rootView and
        // would get null otherwise.
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        addText(rootView, SkinStrings.getString("Control the speaker from the TV over HDMI."));
    }
}
