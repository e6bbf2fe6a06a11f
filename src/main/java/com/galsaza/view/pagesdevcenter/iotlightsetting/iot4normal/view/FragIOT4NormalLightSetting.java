package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Light settings of an IoT speaker; opened from the device settings when the light feature is on.
 */
public class FragIOT4NormalLightSetting extends FragTabBackBase {
    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Light"));
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        addText(rootView, SkinStrings.getString("Set the light of the speaker."));
    }
}
