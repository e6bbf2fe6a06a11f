// Stand-in for AndroidUtilCode's NetworkUtils (obfuscated names): Wi-Fi state and addresses.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /** Whether Wi-Fi is connected. */
    public static boolean h() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The phone's IPv4 address, "" when it has none. */
    public static String c() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The Wi-Fi address, "" when not on Wi-Fi. */
    public static String f() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return "";
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) return "";
        int ip = wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) return "";
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** Whether the address answers (reachable within 3 s), told to the consumer on the main thread. */
    public static void a(final String ip, final Utils.Consumer<Boolean> consumer) {
        new Thread(() -> {
            boolean reachable;
            try {
                reachable = InetAddress.getByName(ip).isReachable(3000);
            } catch (Exception e) {
                reachable = false;
            }
            final boolean answer = reachable;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> consumer.accept(answer));
        }).start();
    }
}
