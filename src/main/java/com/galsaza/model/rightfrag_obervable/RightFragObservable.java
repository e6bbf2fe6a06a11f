package com.galsaza.model.rightfrag_obervable;

import java.util.Observable;

/**
 * Tells the device list pages that the set of devices changed.
 */
public class RightFragObservable extends Observable {
    private static RightFragObservable instance = new RightFragObservable();

    public static RightFragObservable getInstance() {
        return instance;
    }

    public void notifySlaveAdded() {
        setChanged();
        notifyObservers();
    }

    public void notifySlaveRemoved() {
        setChanged();
        notifyObservers();
    }
}
