package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;

/**
 * Left page of the music screen: the music sources to browse. refresh reloads it when
 * needRefresh is set.
 */
public class FragMenuContentLT extends RUDY_BaseFragment {
    private LinearLayout rootView;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView() {
        rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getActivity());
        rootView.addView(titleView);
        refresh();
    }

    public void refresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(SkinStrings.getString("NewDeviceList_Browse"));
        needRefresh = false;
    }
}
