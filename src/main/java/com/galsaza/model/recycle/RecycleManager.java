package com.galsaza.model.recycle;

/**
 * Switch for recycling of cached device data; UpnpDeviceManager turns it on while something plays.
 */
public class RecycleManager {
    private static final RecycleManager instance = new RecycleManager();
    private boolean enabled;

    private RecycleManager() {
    }

    public static RecycleManager getInstance() {
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
