package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * Help page of the Bluetooth setup. The page type picks the text: "CNC" when the app cannot
 * control the device, "FAQ" for the questions of the setup.
 */
public class FragBLElink3Product extends FragTabBackBase {
    private String pageType = "FAQ";
    private LinearLayout rootView;

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageType() {
        return pageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean cannotControl = "CNC".equals(pageType);
        rootView = buildPage(inflater.getContext(), SkinStrings.getString(cannotControl ? "Can't control the device" : "FAQ"));
        addText(rootView, SkinStrings.getString(cannotControl
                ? "Make sure the phone and the speaker are on the same Wi-Fi network, then restart the speaker."
                : "Keep the speaker near the phone during setup and turn on Bluetooth and location."));
        return rootView;
    }
}
