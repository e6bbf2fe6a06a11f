package com.zentalia.tuneIn.api.callback;

/**
 * Result of a TuneIn account request.
 */
public interface RequestCallback {
    void onSuccess();

    void onFail();
}
