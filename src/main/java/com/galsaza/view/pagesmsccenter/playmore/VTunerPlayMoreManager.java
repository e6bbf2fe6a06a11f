/*
 * Supplies the vTuner radio actions for the play-more menu of the station now playing on a device.
 * setDevice caches a PlayMoreTrack whose track id serves as the vTuner station id. Each favorite
 * call first runs VTunerApi.initialize, and only on its success sends the add, remove or
 * station-list request, so a failure in either step ends in onError. Login always succeeds, and
 * the library and page actions do nothing. playPreset builds a radio preset from the station's
 * play URI.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.action.vtuner.TokenParams;
import com.galsaza.action.vtuner.VTunerApi;
import com.galsaza.action.vtuner.VTunerCallback;
import com.galsaza.action.vtuner.VTunerListCallback;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import java.util.List;

/**
 * vTuner播放更多管理器
 */
public class VTunerPlayMoreManager extends PlaySource {
    /**
     * Single shared instance, created by getInstance on first use and returned on every later
     * call.
     */
    private static VTunerPlayMoreManager instance;

    /**
     * Station track cached by setDevice. A null device leaves the previous value in place.
     */
    private PlayMoreTrack item;

    private VTunerPlayMoreManager() {
    }

    public static VTunerPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (VTunerPlayMoreManager.class) {
                instance = new VTunerPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void setDevice(DeviceItem device) {
        if (device != null) {
            this.item = getPlayMoreItem(device);
        }
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Only the last three of the nine entries are enabled.
        boolean[] flags = new boolean[9];
        flags[0] = false;
        flags[1] = false;
        flags[2] = false;
        flags[3] = false;
        flags[4] = false;
        flags[5] = false;
        flags[6] = true;
        flags[7] = true;
        flags[8] = true;
        return flags;
    }

    @Override
    public void addFavorite(final SourceCallback callback) {
        // Without a cached track nothing is sent and the callback is not called.
        if (item == null) {
            return;
        }
        VTunerApi.initialize(new VTunerCallback() {
            @Override
            public void onSuccess() {
                // Adds the cached track id as a station, and success reports true.
                VTunerApi.addStation(item.getTrackId(), new VTunerCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                callback.onError();
            }
        });
    }

    @Override
    public void removeFavorite(final SourceCallback callback) {
        if (item == null) {
            return;
        }
        VTunerApi.initialize(new VTunerCallback() {
            @Override
            public void onSuccess() {
                // Removes the station, and success reports false, the state after removal.
                VTunerApi.removeStation(item.getTrackId(), new VTunerCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                callback.onError();
            }
        });
    }

    @Override
    public void checkLogin(final SourceCallback callback) {
        // No account check is made, and login is always reported as successful.
        callback.onSuccess(true);
    }

    @Override
    public void isFavorite(final SourceCallback callback) {
        VTunerApi.initialize(new VTunerCallback() {
            @Override
            public void onSuccess() {
                // The station list URL is the base URL with a mac parameter appended from
                // VTunerTokerItem.
                String url = TokenParams.getBaseUrl() + "&mac=" + VTunerTokerItem.getInstance().vTuner_initialize();
                VTunerApi.getStations(url, new VTunerListCallback() {
                    @Override
                    public void onSuccess(List<VTunerBaseItem> itemList) {
                        // Only items of type "Station" are cast and compared. The scan stops at
                        // the first StationId equal to the cached track id, and an empty list
                        // gives false.
                        boolean isExist = false;
                        int size = itemList.size();
                        for (int i = 0; i < size; i++) {
                            VTunerBaseItem baseItem = itemList.get(i);
                            if (baseItem.ItemType.equals("Station")) {
                                VTunerStationItem stationItem = (VTunerStationItem) baseItem;
                                if (stationItem.StationId == item.getTrackId()) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        callback.onSuccess(isExist);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                callback.onError();
            }
        });

    }

    @Override
    public void checkRemovable(final SourceCallback callback) {
        callback.onSuccess(false);
    }

    @Override
    public void addToLibrary(SourceCallback callback) {

    }

    @Override
    public void openArtistDetail(Activity activity) {
    }

    @Override
    public void openAlbumDetail(Activity activity) {
    }

    @Override
    public void openPlaylist(Activity activity) {
    }

    @Override
    public void createStation(SourceCallback callback) {
    }

    @Override
    public void removeFromLibrary(SourceCallback callback) {
    }

    @Override
    public void playPreset(Activity activity, View parent, String searchUrl, String title) {
        // Reads the cached track, so setDevice must have received a device first.
        AlbumInfo albumInfo = item.getAlbumInfo();
        String metaData = org.teleal.cling.c.a.a.z.d_2.a(albumInfo, true);
        PresetModeItem pmi = new PresetModeItem();
        pmi.activity = activity;
        pmi.parent = parent;
        pmi.search_id = 0;
        pmi.searchUrl = "";
        pmi.title = title;
        pmi.search_page = 0;
        pmi.page_count = 0;
        pmi.strImgUrl = albumInfo.albumArtURI;
        pmi.albumlist = null;
        pmi.queueName = org.teleal.cling.c.a.a.z.e.b(title);
        pmi.sourceType = "vTuner";
        pmi.Url = albumInfo.playUri;
        pmi.Metadata = metaData;
        // Marked as radio, with the station's play URI as Url and an empty search URL.
        pmi.isRadio = true;
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.showPresetListDialog(pmi);
    }
}
