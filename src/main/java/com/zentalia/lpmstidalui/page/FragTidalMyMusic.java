package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmstidal.bean.TidalHeader;

/**
 * The Tidal page of one header, titled with it.
 */
public class FragTidalMyMusic extends Fragment {
    private TidalHeader header;
    private boolean inRootFragment;

    public void setHeader(TidalHeader header) {
        this.header = header;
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
