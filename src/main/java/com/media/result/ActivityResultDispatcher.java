package com.media.result;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the results of activities that the music pages started for a result to the page that
 * asked, by request code. The host activity passes each result here first.
 */
public class ActivityResultDispatcher {

    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static ActivityResultDispatcher instance;

    private final Map<Integer, ResultListener> listeners = new HashMap<>();

    private ActivityResultDispatcher() {
    }

    public static synchronized ActivityResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ActivityResultDispatcher();
        }
        return instance;
    }

    /**
     * The page that starts an activity for a result waits for it here; a later page with the same
     * code takes its place.
     */
    public synchronized void register(int requestCode, ResultListener listener) {
        listeners.put(requestCode, listener);
    }

    /**
     * True when a page waited for this request code: it gets the result once and is then
     * forgotten. False leaves the result to the host activity.
     */
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        ResultListener listener;
        synchronized (this) {
            listener = listeners.remove(requestCode);
        }
        if (listener == null) {
            return false;
        }
        listener.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
