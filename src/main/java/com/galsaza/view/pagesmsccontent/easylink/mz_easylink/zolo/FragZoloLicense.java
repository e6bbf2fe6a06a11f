package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Privacy licence of the Zolo app. The arguments may name the title ("title") and the text
 * ("content"); without them the page shows the privacy policy title only.
 */
public class FragZoloLicense extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args == null ? null : args.getString("title");
        String content = args == null ? null : args.getString("content");
        rootView = buildPage(inflater.getContext(), title != null ? title : SkinStrings.getString("Privacy Policy"));
        if (content != null) {
            addText(rootView, content);
        }
        return rootView;
    }
}
