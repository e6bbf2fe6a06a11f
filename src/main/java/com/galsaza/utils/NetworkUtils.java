/*
 * Finds the phone's IPv4 address as dotted text, first from the Wi-Fi connection and then by
 * walking every network interface, and returns an empty string when neither gives one.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's network address.
 */
public class NetworkUtils {
    /**
     * The phone's IPv4 address on Wi-Fi, else the first non-loopback IPv4 address of any
     * interface, else "".
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null) {
            int ip = wifi.getConnectionInfo().getIpAddress();
            // Zero means Wi-Fi reports no address, so the interface walk is tried instead.
            if (ip != 0) {
                // getIpAddress stores the lowest byte first, so 0x0100A8C0 becomes 192.168.0.1.
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped, and the first match in enumeration
                    // order wins.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
