/*
 * Finishes the favorite flow begun by PlayControlFavoriteCallback, using the list returned by its
 * follow-up request. A failed request gets the same cleanup as the token step: dialog closed,
 * loading flag cleared, toast shown. On success the list decides whether the fragment plays the
 * station or adds it.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinStrings;
import com.galsaza.action.vtuner.VTunerListCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;

import java.util.List;

class PlayControlFavoriteListCallback implements VTunerListCallback {
    final PlayControlFavoriteCallback callback;

    PlayControlFavoriteListCallback(PlayControlFavoriteCallback favoriteCallback) {
        this.callback = favoriteCallback;
    }

    @Override
    public void onError(Throwable e) {
        WAApplication.instance.showLoadingDialog(PlayControlFavoriteListCallback.this.callback.fragment.getActivity(), false, null);
        PlayControlFavoriteListCallback.this.callback.fragment.setFavoriteLoading(false);
        WAApplication.instance.showToastAsync(PlayControlFavoriteListCallback.this.callback.fragment.getActivity(), true, SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
    }

    @Override
    public void onSuccess(List<VTunerBaseItem> list) {
        int size = list.size();
        boolean found = false;
        // Stops at the first item typed "Station" whose StationId equals the remembered id. The
        // type test runs first, so only station items are cast.
        for (int i = 0; i < size; i++) {
            VTunerBaseItem itemTmp = list.get(i);
            if (itemTmp.ItemType.equals("Station") && ((VTunerStationItem) itemTmp).StationId == this.callback.stationId) {
                found = true;
                break;
            }
        }
        if (found) {
            PlayControlFavoriteListCallback.this.callback.fragment.playStation(PlayControlFavoriteListCallback.this.callback.stationUrl, null, PlayControlFavoriteListCallback.this.callback.stationId);
        } else {
            // An empty list also lands here, because found stays false.
            PlayControlFavoriteListCallback.this.callback.fragment.addStation(PlayControlFavoriteListCallback.this.callback.stationId);
        }
    }
}
