/*
 * start and stop share one lock field under the instance monitor. start does nothing while a lock
 * is held, and stop clears the field whether or not the lock was held. A failed lookup leaves the
 * field null, so isStarted stays false.
 */
package com.galsaza.utils.device;

import android.app.ActivityThread;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Holds the Wi-Fi multicast lock mDNS discovery needs, from start until stop.
 */
public class MDNSUtil {
    public static final MDNSUtil INSTANCE = new MDNSUtil();
    private WifiManager.MulticastLock lock;

    private MDNSUtil() {
    }

    public synchronized void start() {
        if (lock != null && lock.isHeld()) return;
        Context context = ActivityThread.currentApplication();
        if (context == null) return;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return;
        lock = wifi.createMulticastLock("mdns");
        // Not reference counted, so the single release in stop frees it.
        lock.setReferenceCounted(false);
        lock.acquire();
    }

    public synchronized void stop() {
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
        lock = null;
    }

    public synchronized boolean isStarted() {
        return lock != null && lock.isHeld();
    }
}
