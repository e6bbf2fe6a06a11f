/*
 * Receives a source action's boolean outcome, or an error signal.
 */
package com.galsaza.view.pagesmsccenter.playmore;

public interface SourceCallback {
    void onSuccess(boolean isFavorite);
    void onError();
}
