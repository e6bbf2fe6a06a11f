package com.galsaza.action.rhapsody;

import java.util.List;

/**
 * A list read from the Napster (Rhapsody) catalogue, or the error that stopped it.
 */
public interface ListCallback<T> {
    void onSuccess(List<T> items);

    void onError(Throwable ex);
}
