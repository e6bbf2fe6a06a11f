package com.zentalia.tuneIn.external.callback;

/**
 * Told whether the app could fetch the TuneIn token from the device.
 */
public interface TokenCallback {
    void onSuccess();

    void onFailure();
}
