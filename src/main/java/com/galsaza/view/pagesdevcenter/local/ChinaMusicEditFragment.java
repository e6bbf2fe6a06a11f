/*
 * Builds the page for editing the music sources: a titled page from the base class with one line
 * of guidance text, made anew each time its view is created.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Page for editing the Chinese music sources shown in the source menu.
 */
public class ChinaMusicEditFragment extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Edit"));
        // initViews fills rootView, so it must follow the assignment above.
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        addText(rootView, SkinStrings.getString("Choose the music services shown in the menu."));
    }
}
