package com.galsaza.action.vtuner;

/**
 * Result of a vTuner request that answers no data.
 */
public interface VTunerCallback {
    void onSuccess();

    void onError(Throwable e);
}
