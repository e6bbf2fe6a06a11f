/*
 * Handles the outcome of a vTuner token step started from a NewPlayControlFragment for one
 * station. On failure it closes the loading dialog, clears the fragment's favorite-loading flag
 * and shows the cannot-add-to-Favorites toast. On success it sends a follow-up request and hands
 * itself to a NewPlayControlFavoriteListCallback, which reads the fragment, station id and URL
 * kept here.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinStrings;
import com.galsaza.action.vtuner.TokenParams;
import com.galsaza.action.vtuner.VTunerRequest;
import com.galsaza.action.vtuner.VTunerTokenCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.vtuner.VTunerTokerItem;

class NewPlayControlFavoriteCallback implements VTunerTokenCallback {
    final NewPlayControlFragment fragment;
    final long stationId;
    final String stationUrl;

    NewPlayControlFavoriteCallback(NewPlayControlFragment fragment, long stationId, String stationUrl) {
        this.fragment = fragment;
        this.stationId = stationId;
        this.stationUrl = stationUrl;
    }

    @Override
    public void onError(Throwable e) {
        WAApplication.instance.showLoadingDialog(NewPlayControlFavoriteCallback.this.fragment.getActivity(), false, null);
        NewPlayControlFavoriteCallback.this.fragment.setFavoriteLoading(false);
        WAApplication.instance.showToastAsync(NewPlayControlFavoriteCallback.this.fragment.getActivity(), true, SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
    }

    @Override
    public void onSuccess() {
        // The request URL is the base URL plus a mac parameter taken from the token item.
        VTunerRequest.send(TokenParams.getBaseUrl() + "&mac=" + VTunerTokerItem.getInstance().vTuner_initialize(), new NewPlayControlFavoriteListCallback(NewPlayControlFavoriteCallback.this));
    }
}
