package com.module.service;

import android.content.Context;

/**
 * Prepares the app's module services once, at start: keeps the application context they work
 * with.
 */
public class ServiceInitializer {
    private static final ServiceInitializer instance = new ServiceInitializer();
    private Context context;

    public static ServiceInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
