package com.calvato;

import java.util.Observable;

/**
 * Tells the search tasks that observe it that the device being set up was found on the network.
 */
public class SoftApManager extends Observable {
    private static SoftApManager instance = new SoftApManager();

    public static SoftApManager getInstance() {
        return instance;
    }

    public void notifyDeviceFound() {
        setChanged();
        notifyObservers();
    }

    public void notifyDeviceInfo(Object deviceInfo) {
        setChanged();
        notifyObservers(deviceInfo);
    }
}
