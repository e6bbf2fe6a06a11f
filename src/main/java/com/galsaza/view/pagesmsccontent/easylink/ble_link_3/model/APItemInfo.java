package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model;

/**
 * A Wi-Fi network the speaker is to join, with its password.
 */
public class APItemInfo {
    public ApItem apItem;
    public String password;

    public static class ApItem {
        public String ssid;
    }
}
