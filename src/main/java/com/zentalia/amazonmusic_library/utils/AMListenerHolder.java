package com.zentalia.amazonmusic_library.utils;

/**
 * Holds the listener told when an Amazon Music page leaves the app to open an address.
 */
public class AMListenerHolder {
    public static Listener listener;

    public interface Listener {
        void onOpenUri();
    }
}
