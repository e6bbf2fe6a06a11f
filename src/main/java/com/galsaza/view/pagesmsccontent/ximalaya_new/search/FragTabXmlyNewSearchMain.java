package com.galsaza.view.pagesmsccontent.ximalaya_new.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skin.SkinStrings;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Search page of the app's own Ximalaya pages, opened by their search button.
 */
public class FragTabXmlyNewSearchMain extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildPage(inflater.getContext(), SkinStrings.getString("ximalaya_Search"));
    }
}
