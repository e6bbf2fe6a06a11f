package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * An artist's whole biography under the artist's name.
 */
public class FragTidalArtistBioWeb extends Fragment {
    private String content;
    private String title;

    public void setContent(String content, String title) {
        this.content = content;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title);
        TextView bioView = new TextView(inflater.getContext());
        bioView.setText(Html.fromHtml(content == null ? "" : content));
        page.addView(titleView);
        page.addView(bioView);
        return page;
    }
}
