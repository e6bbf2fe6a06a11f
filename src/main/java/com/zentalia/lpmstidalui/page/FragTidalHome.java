package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmstidal.bean.TidalHeader;

/**
 * The Tidal page of one header, titled with it.
 */
public class FragTidalHome extends BaseFragment {
    private TidalHeader header;

    public void setHeader(TidalHeader header) {
        this.header = header;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(header == null ? "" : header.getHeadTitle());
        return title;
    }
}
