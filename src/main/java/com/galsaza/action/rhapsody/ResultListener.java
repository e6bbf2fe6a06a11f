package com.galsaza.action.rhapsody;

import java.util.List;

/**
 * Answer of a catalogue search: the items of the type asked for, or the error.
 */
public interface ResultListener {
    void onResults(List items, String type, String searchKey);

    void onError(Throwable ex, String searchKey);
}
