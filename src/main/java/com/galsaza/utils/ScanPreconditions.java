package com.galsaza.utils;

import android.Manifest;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the app may scan for nearby speakers: the phone's Bluetooth scan permission (location
 * before Android 12) is granted.
 */
public class ScanPreconditions {
    public static boolean isMet() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return false;
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
