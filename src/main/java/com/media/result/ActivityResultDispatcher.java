package com.media.result;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the host activity's results to the page that started the activity for them. A page
 * registers a handler under its request code before it starts the activity; the result goes to
 * that handler once, and the host handles only results no page waits for.
 */
public class ActivityResultDispatcher {
    private static final ActivityResultDispatcher instance = new ActivityResultDispatcher();
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    public static ActivityResultDispatcher getInstance() {
        return instance;
    }

    public synchronized void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** True when a page waited for this result and has been given it. */
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.remove(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }
}
