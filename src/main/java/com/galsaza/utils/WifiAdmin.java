package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Builds, adds and joins the phone's Wi-Fi networks through WifiManager.
 */
public class WifiAdmin {
    private WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * type is the security of AppUtil.getSecurityType: 0 open, 1 WEP, 2 and 3 a pre-shared key.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (type == 2 || type == 3) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Adds the network and joins it; false when it could not be added. */
    public boolean addNetwork(WifiConfiguration config) {
        int networkId = wifiManager.addNetwork(config);
        return networkId >= 0 && wifiManager.enableNetwork(networkId, true);
    }

    /** Joins a saved network. */
    public boolean connectConfiguration(WifiConfiguration config) {
        return wifiManager.enableNetwork(config.networkId, true);
    }
}
