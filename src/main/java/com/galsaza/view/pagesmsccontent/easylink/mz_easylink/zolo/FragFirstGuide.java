/*
 * Builds the welcome page of the guide, a title and one line of text, using the helpers of
 * FragTabBackBase.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * First-run guide of the Zolo app: what the app does before the first device is added.
 */
public class FragFirstGuide extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before initViews because initViews appends its text to it.
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Welcome"));
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        addText(rootView, SkinStrings.getString("Add a speaker to start playing music."));
    }
}
