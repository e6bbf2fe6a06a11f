package com.calvato;

/**
 * The Wi-Fi network the device is being set up on.
 */
public class WifiConfig {
    public String ssid;
    public String bssid;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}
