package com.galsaza.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock-screen player is on: it listens for the screen going off, when the player
 * page ("com.galsaza.LOCK_SCREEN") is to be shown on top of the lock screen.
 */
public class LockService extends Service {
    public static final String ACTION_SHOW_LOCK_SCREEN = "com.galsaza.LOCK_SCREEN";

    private final BroadcastReceiver screenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent show = new Intent(ACTION_SHOW_LOCK_SCREEN).setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (show.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(show);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
