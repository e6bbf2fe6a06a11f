/*
 * One shared instance asks the platform whether the app may draw over other apps, using the
 * current application as its context.
 */
package com.galsaza.lock;

import android.app.ActivityThread;
import android.content.Context;
import android.provider.Settings;

/**
 * The lock-screen player's permission: it draws over other apps.
 */
public class LockManager {
    private static final LockManager instance = new LockManager();

    public static LockManager getInstance() {
        return instance;
    }

    public boolean hasPermission() {
        Context context = ActivityThread.currentApplication();
        // With no application available yet, the answer is false.
        return context != null && Settings.canDrawOverlays(context);
    }
}
