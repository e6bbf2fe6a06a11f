package com.zentalia.tuneIn.util;

import java.util.Observable;

/**
 * Hands TuneIn events (account, background and play-status texts) to the observing pages.
 */
public class TuneInNotifier extends Observable {
    private static TuneInNotifier instance;

    public static synchronized TuneInNotifier getInstance() {
        if (instance == null) {
            instance = new TuneInNotifier();
        }
        return instance;
    }

    public void post(String event) {
        setChanged();
        notifyObservers(event);
    }
}
