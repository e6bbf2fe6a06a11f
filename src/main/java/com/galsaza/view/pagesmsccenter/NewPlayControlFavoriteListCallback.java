/*
 * Finishes the favorite flow begun by NewPlayControlFavoriteCallback, using the list returned by
 * its follow-up request. A failed request gets the same cleanup as the token step: the dialog is
 * closed, the loading flag is cleared and the toast is shown. On success the list decides whether
 * the fragment plays the station or adds it.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinStrings;
import com.galsaza.action.vtuner.VTunerListCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;

import java.util.List;

class NewPlayControlFavoriteListCallback implements VTunerListCallback {
    final NewPlayControlFavoriteCallback callback;

    NewPlayControlFavoriteListCallback(NewPlayControlFavoriteCallback favoriteCallback) {
        this.callback = favoriteCallback;
    }

    @Override
    public void onError(Throwable e) {
        WAApplication.instance.showLoadingDialog(NewPlayControlFavoriteListCallback.this.callback.fragment.getActivity(), false, null);
        NewPlayControlFavoriteListCallback.this.callback.fragment.setFavoriteLoading(false);
        WAApplication.instance.showToastAsync(NewPlayControlFavoriteListCallback.this.callback.fragment.getActivity(), true, SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
    }

    @Override
    public void onSuccess(List<VTunerBaseItem> list) {
        int size = list.size();
        boolean found = false;
        // Linear scan that stops at the first item typed "Station" whose StationId equals the
        // remembered id. The type test comes first, so the cast is reached only for station items.
        for (int i = 0; i < size; i++) {
            VTunerBaseItem itemTmp = list.get(i);
            if (itemTmp.ItemType.equals("Station") && ((VTunerStationItem) itemTmp).StationId == this.callback.stationId) {
                found = true;
                break;
            }
        }
        if (found) {
            NewPlayControlFavoriteListCallback.this.callback.fragment.playStation(NewPlayControlFavoriteListCallback.this.callback.stationUrl, null, NewPlayControlFavoriteListCallback.this.callback.stationId);
        } else {
            // This branch is also taken for an empty list, since found stays false.
            NewPlayControlFavoriteListCallback.this.callback.fragment.addStation(NewPlayControlFavoriteListCallback.this.callback.stationId);
        }
    }
}
