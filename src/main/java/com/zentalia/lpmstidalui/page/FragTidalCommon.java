package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/**
 * The Tidal page that lists the content of one header, titled with it.
 */
public class FragTidalCommon extends Fragment {
    private TidalHeader header;
    private boolean fromHeaderOnly;
    private boolean squareCovers;
    // The artist, album or playlist the page shows.
    private TidalPlayItem playItem;
    private boolean inRootFragment;

    public void setHeader(TidalHeader header, boolean fromHeaderOnly, boolean squareCovers) {
        this.header = header;
        this.fromHeaderOnly = fromHeaderOnly;
        this.squareCovers = squareCovers;
    }

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    public void setInRootFragment(boolean inRootFragment) {
        this.inRootFragment = inRootFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(header == null ? "" : header.getHeadTitle());
        return title;
    }
}
