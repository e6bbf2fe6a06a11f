/*
 * Shows a biography given through setContent on the shared Tidal page layout. setContent has to be
 * called before the view is built, since onCreateView reads content and title once. The HTML is
 * turned into styled text and put in a new TextView added to the page.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.colors.R;
import com.zentalia.baseui.FragmentNavigator;

/**
 * An artist's whole biography (its links formatted as the artist page shows them) under the
 * artist's name; the back arrow returns to the artist's page.
 */
public class FragTidalArtistBioWeb extends Fragment {
    private String content;
    private String title;

    /**
     * Calling this after the view is built changes nothing on screen.
     */
    public void setContent(String content, String title) {
        this.content = content;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_tidal_page, container, false);
        ((TextView) page.findViewById(R.id.vtitle)).setText(title);
        page.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves this page through the navigator's back stack.
                FragmentNavigator.popBack(FragTidalArtistBioWeb.this);
            }
        });
        TextView bioView = new TextView(inflater.getContext());
        // A null content shows an empty biography.
        bioView.setText(Html.fromHtml(content == null ? "" : content));
        ((ViewGroup) page).addView(bioView, 1);
        return page;
    }
}
