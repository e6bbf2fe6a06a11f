/*
 * Network helpers: a readable line about the active network, the saved Wi-Fi configuration for a
 * name, and a security class read from a scan result's capability text.
 */
package com.calvato;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class AppUtil {
    /**
     * Type and state of the active network, for the log.
     */
    public static String describeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network it returns a fixed text, not null, so the result can go straight
        // into a log line.
        if (info == null) {
            return "no network";
        }
        return info.getTypeName() + " " + info.getDetailedState();
    }

    /**
     * The phone's saved network of that SSID (quoted or not), null when none is saved.
     */
    public static WifiConfiguration getWifiConfiguration(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // A null saved-network list or a null ssid gives null, the same as finding no match.
        if (configs == null || ssid == null) {
            return null;
        }
        // Quotes are removed on both sides because saved SSIDs are usually stored quoted, so
        // "\"Home\"" and "Home" match.
        String name = ssid.replace("\"", "");
        // The first saved network with a matching name is returned, and any later duplicates are
        // ignored.
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && config.SSID.replace("\"", "").equals(name)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Security of a scanned network: 0 open, 1 WEP, 2 WPA/WPA2 personal, 3 enterprise.
     */
    public static int getSecurityType(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // The checks run in this order, so text holding both WEP and PSK counts as 1.
        // "[WPA2-PSK-CCMP][ESS]" gives 2, and null or empty capabilities give 0.
        if (capabilities.contains("WEP")) {
            return 1;
        } else if (capabilities.contains("PSK")) {
            return 2;
        } else if (capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }
}
