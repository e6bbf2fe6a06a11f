/*
 * Reads the current connection's SSID through the Wi-Fi system service, reached from the app
 * context in AppContext. It keeps no state of its own.
 */
package com.galsaza.utils.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.common.AppContext;

public class WifiHelper {
    public static final WifiHelper instance = new WifiHelper();

    private WifiHelper() {
    }

    /**
     * The SSID of the Wi-Fi network the phone is on, without its quotes; "" when there is none.
     */
    public String getRouterSsid() {
        WifiManager wifiManager = (WifiManager) AppContext.context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // The platform gives WifiManager.UNKNOWN_SSID when it cannot name the network; that counts
        // as none.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // Android puts quotes around SSIDs that decode as text, so "\"Home\"" becomes "Home". A
        // lone quote, of length 1, is left as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
