package com.galsaza.action;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

/**
 * Start-up housekeeping that runs on a thread of its own: removes the log archives a finished or
 * broken upload left in the cache.
 */
public class AppInitTask {
    public static void execute() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return;
        File[] files = context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith("logs") && file.getName().endsWith(".zip")) {
                file.delete();
            }
        }
    }
}
