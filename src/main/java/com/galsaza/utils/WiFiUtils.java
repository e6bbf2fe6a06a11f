package com.galsaza.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network, through the helper instance.
 */
public class WiFiUtils {
    public static final WiFiUtils helper = new WiFiUtils();

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER", or "NONE" when the phone has no network. */
    public String getNetworkType() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return "NONE";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "OTHER";
        }
    }

    /** The name of the Wi-Fi network the phone is on, without quotes; null when there is none. */
    public static String getConnectedSsid() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return null;
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) return null;
        return info.getSSID().replace("\"", "");
    }
}
