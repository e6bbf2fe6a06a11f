package com.galsaza.action.vtuner;

/**
 * Result of the token step (VTunerApi.initialize): once it succeeds the list requests can carry
 * the token.
 */
public interface VTunerTokenCallback extends VTunerCallback {
}
