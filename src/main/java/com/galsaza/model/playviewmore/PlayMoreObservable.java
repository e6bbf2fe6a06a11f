package com.galsaza.model.playviewmore;

import java.util.Observable;

/**
 * Process-wide Observable that carries play-more requests (MessageMoreObject) and current-queue
 * changes (MessageMoreCurrentObject) to the main screen.
 */
public class PlayMoreObservable extends Observable {
    private static final PlayMoreObservable instance = new PlayMoreObservable();

    public static PlayMoreObservable getInstance() {
        return instance;
    }

    public void post(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
