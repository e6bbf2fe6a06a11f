package com.media.base.callback;

/**
 * Result of a request of the Amazon Music pages: the answer's body, or why there is none.
 */
public interface RequestCallback {
    void onError(Exception e);

    void onSuccess(Object object);
}
