/*
 * Process-wide Observable singleton, created lazily through the holder class; broadcast marks it
 * changed and passes the event name to every registered observer.
 */
package com.galsaza.newXmly;

import java.util.Observable;

public class EventBroadcaster extends Observable {

    public static EventBroadcaster getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EventBroadcaster(){}

    public void broadcast(String name) {
        setChanged();
        notifyObservers(name);
    }

    private static final class SingletonHolder {
        public static final EventBroadcaster INSTANCE = new EventBroadcaster();
    }
}
