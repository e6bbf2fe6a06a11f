/*
 * Process-wide Observable singleton, created lazily through the holder class; publish prefixes a
 * key with "XMLY_" and sends it to every registered observer.
 */
package com.galsaza.newXmly;

import java.util.Observable;

public class XmlyNotifier extends Observable {

    private XmlyNotifier() {
    }

    public static XmlyNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void publish(String key) {
        String newVar = "XMLY_" + key;
        // Without setChanged, notifyObservers would return without calling any observer.
        setChanged();
        notifyObservers(newVar);
    }

    private static final class SingletonHolder {
        public static final XmlyNotifier INSTANCE = new XmlyNotifier();
    }
}
