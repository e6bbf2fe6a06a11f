package com.galsaza.utils.device;

import android.app.ActivityThread;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The Wi-Fi router the phone is on, for the statistics records.
 */
public class RouterUtil {
    public static final RouterUtil INSTANCE = new RouterUtil();

    private RouterUtil() {
    }

    /** The router's ssid, bssid and gateway address; empty when the phone is not on Wi-Fi. */
    public Map<String, Object> getRouterInfo() {
        Map<String, Object> info = new HashMap<>();
        Context context = ActivityThread.currentApplication();
        if (context == null) return info;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return info;
        WifiInfo conn = wifi.getConnectionInfo();
        if (conn != null && conn.getNetworkId() != -1) {
            info.put("ssid", conn.getSSID());
            info.put("bssid", conn.getBSSID());
        }
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp != null && dhcp.gateway != 0) {
            int ip = dhcp.gateway;
            info.put("gateway", (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff));
        }
        return info;
    }
}
