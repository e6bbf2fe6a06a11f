package com.galsaza.model.rightfrag_obervable;

import java.util.Observable;

/**
 * Tells the device list pages that the device or slave list changed; the argument names the change.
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

    /** A speaker joined the device list. */
    public void notifyDeviceAdded() {
        setChanged();
        notifyObservers("device_added");
    }

    /** A speaker left the device list. */
    public void notifyDeviceRemoved() {
        setChanged();
        notifyObservers("device_removed");
    }

    /** The registry found a speaker. */
    public void notifyAdded() {
        setChanged();
        notifyObservers("added");
    }

    /** The registry lost a speaker. */
    public void notifyRemoved() {
        setChanged();
        notifyObservers("removed");
    }

    /** The device list is to be drawn again. */
    public void refresh() {
        setChanged();
        notifyObservers("refresh");
    }

    /** A speaker's state changed (e.g. after a firmware update). */
    public void notifyChanged() {
        setChanged();
        notifyObservers("changed");
    }

    /** A group was formed or broken up. */
    public void notifyGroupChanged() {
        setChanged();
        notifyObservers("group_changed");
    }

    public void notifyRefresh() {
        refresh();
    }
}
