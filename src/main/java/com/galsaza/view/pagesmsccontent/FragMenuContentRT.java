package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;

/**
 * Right page of the music screen: the speakers found on the network. With autoSelectEnabled the
 * page waits for the device autoSelectUuid; discovery sets autoSelectMatched when it turns up.
 */
public class FragMenuContentRT extends RUDY_BaseFragment {
    public static boolean autoSelectEnabled = false;
    public static String autoSelectUuid = "";
    public static boolean autoSelectMatched = false;

    private LinearLayout rootView;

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
        TextView titleView = new TextView(getActivity());
        titleView.setText(SkinStrings.getString("NewDeviceList_Device"));
        rootView.addView(titleView);
    }

    /** Waits for the device with this uuid to be found. */
    public static void autoSelect(String uuid) {
        autoSelectUuid = uuid == null ? "" : uuid;
        autoSelectMatched = false;
        autoSelectEnabled = true;
    }

    /** A speaker found must update its firmware before the app goes on; cleared once the update page opens. */
    public boolean needForceUpdate = false;
}
