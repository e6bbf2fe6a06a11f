/*
 * Keeps the phone's media server running as a foreground service. Each start command posts an
 * ongoing notification, takes a high-performance Wi-Fi lock if none is held yet, and starts the
 * media server. The lock is kept in a field shared with onDestroy, which releases it and clears
 * the field so that a later start takes a new one.
 */
package com.galsaza.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import org.lanvalia.mediaserver.WAMediaManager;

/**
 * Keeps the phone's media server reachable while a device plays the phone's music: runs in the
 * foreground, holds a Wi-Fi lock and starts the media server.
 */
public class PingService extends Service {
    private static final String CHANNEL_ID = "media_server";
    private static final int NOTIFICATION_ID = 1001;

    private WifiManager.WifiLock wifiLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating a channel whose id already
        // exists does nothing, so repeating this on each start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Media server", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle("Playing music of this phone");
        startForeground(NOTIFICATION_ID, builder.build());

        // Repeated start commands find the field already set and take no second lock.
        if (wifiLock == null) {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "PingService");
                wifiLock.acquire();
            }
        }
        WAMediaManager.start();
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses binding, so the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        wifiLock = null;
        super.onDestroy();
    }
}
