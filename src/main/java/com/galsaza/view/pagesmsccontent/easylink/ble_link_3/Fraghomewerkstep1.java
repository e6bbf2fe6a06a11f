/*
 * Builds a help page titled "Can't find the device" with one paragraph of checks, using the page
 * helpers of FragTabBackBase.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Help page opened when no device is found over Bluetooth: what to check before searching again.
 */
public class Fraghomewerkstep1 extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // buildPage must run first, because initViews adds its text to rootView, which is null
        // until then.
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Can't find the device"));
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        // This is the same check text that the setup's no-speaker page shows.
        addText(rootView, SkinStrings.getString("Make sure the speaker is on, in setup mode and near the phone, and that Bluetooth is on."));
    }
}
