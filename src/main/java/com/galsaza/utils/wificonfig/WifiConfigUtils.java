package com.galsaza.utils.wificonfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Reads a network's security from its scan result and joins it with a password.
 */
public class WifiConfigUtils {

    public static final SecurityHelper securityHelper = new SecurityHelper();

    /** Security types: 0 open, 1 WEP, 2 WPA/WPA2 personal, 3 enterprise. */
    public static class SecurityHelper {
        public String getSecurity(ScanResult result) {
            String capabilities = result.capabilities == null ? "" : result.capabilities;
            if (capabilities.contains("WEP")) {
                return "1";
            } else if (capabilities.contains("PSK")) {
                return "2";
            } else if (capabilities.contains("EAP")) {
                return "3";
            }
            return "0";
        }
    }

    /**
     * Adds the network with the password for its security type and enables it, so the phone
     * joins it. False when the network could not be added or enabled.
     */
    public static boolean applyWifiConfig(Context context, WifiManager wifiManager,
                                          ScanResult target, String password, int security) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + target.SSID + "\"";
        if (security == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (security == 2 || security == 3) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId < 0) {
            return false;
        }
        return wifiManager.enableNetwork(networkId, true);
    }
}
