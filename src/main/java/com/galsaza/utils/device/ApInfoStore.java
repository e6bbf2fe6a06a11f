package com.galsaza.utils.device;

import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi networks already given for speaker setup, looked up by name.
 */
public class ApInfoStore {
    public static final List<APItemInfo> items = new ArrayList<>();

    public static APItemInfo findBySsid(String ssid) {
        if (ssid == null) return null;
        for (APItemInfo info : items) {
            if (info.apItem != null && ssid.equals(info.apItem.ssid)) return info;
        }
        return null;
    }
}
