package com.galsaza.model.rightfrag_obervable;

import java.util.Observable;

/**
 * Tells the device list pages that the slave list changed; the argument names the change.
 */
public class RightFragObservable extends Observable {
    private static final RightFragObservable instance = new RightFragObservable();

    public static RightFragObservable getInstance() {
        return instance;
    }

    public void notifySlaveAdded() {
        setChanged();
        notifyObservers("slave_added");
    }

    public void notifySlaveRemoved() {
        setChanged();
        notifyObservers("slave_removed");
    }
}
