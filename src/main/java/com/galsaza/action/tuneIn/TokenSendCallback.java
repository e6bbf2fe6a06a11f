package com.galsaza.action.tuneIn;

/**
 * Told whether the TuneIn tokens reached the device.
 */
public interface TokenSendCallback {
    void onSuccess();

    void onError();
}
