package com.module.service;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The module services' tie to the application: while registered it learns of low memory, when
 * the services drop what they can rebuild.
 */
public class ServiceManager implements ComponentCallbacks2 {
    private static final ServiceManager instance = new ServiceManager();
    private boolean registered;
    private int lastTrimLevel;

    public static ServiceManager getInstance() {
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered) return;
        context.getApplicationContext().registerComponentCallbacks(this);
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) return;
        context.getApplicationContext().unregisterComponentCallbacks(this);
        registered = false;
    }

    /** The last memory trim level the system gave, 0 while none came. */
    public int getLastTrimLevel() {
        return lastTrimLevel;
    }

    @Override
    public void onTrimMemory(int level) {
        lastTrimLevel = level;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        lastTrimLevel = TRIM_MEMORY_COMPLETE;
    }
}
