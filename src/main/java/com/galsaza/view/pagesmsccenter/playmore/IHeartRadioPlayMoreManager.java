/*
 * Supplies the iHeartRadio actions for the play-more menu of the track now playing on a device.
 * setDevice caches a PlayMoreTrack read from the device, and the other methods work on that cached
 * track, so it must run first. Favorite add, remove and lookup go through IHeartRadioActions and
 * report back through SourceCallback, with PlayResultCallback turning a finished action into a
 * fixed true or false. checkLogin saves the account under the track's station key, and isFavorite
 * and playPreset later read the account back by that same key, so they depend on a successful
 * checkLogin. Library, artist, album, playlist and station actions do nothing for this source.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.galsaza.action.iheartradio.IHeartRadioManager;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import java.util.List;

/**
 * iHeart Radio播放更多管理器
 */
public class IHeartRadioPlayMoreManager extends PlaySource {
    /**
     * Single shared instance, created by getInstance on first use and returned on every later
     * call.
     */
    private static IHeartRadioPlayMoreManager instance;

    /**
     * Track cached by setDevice for the current device. It is null until then, and a null device
     * leaves the previous track in place.
     */
    private PlayMoreTrack item;

    private IHeartRadioPlayMoreManager() {
    }

    public static IHeartRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (IHeartRadioPlayMoreManager.class) {
                instance = new IHeartRadioPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void setDevice(DeviceItem device) {
        if (device == null) {
            return;
        }
        this.item = getPlayMoreItem(device);
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Nine entries, of which only indexes 0, 6, 7 and 8 are enabled for this source.
        boolean[] flags = new boolean[9];
        flags[0] = true;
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
        if (item == null) {
            return;
        }
        String page = item.getTypeName();
        String radioId = "";
        // The type name picks the saved-item kind, tested in this order, so a name holding both
        // LIVE and CUSTOM maps to LR. For example, "Custom Radio" upper-cases to "CUSTOM RADIO"
        // and yields CR.
        if (page.toUpperCase().contains("LIVE")) {
            radioId = "LR";
        } else if (page.toUpperCase().contains("CUSTOM")) {
            radioId = "CR";
        } else if (page.toUpperCase().contains("PODCAST")) {
            radioId = "CT";
        }

        // A type name matching none of the three kinds ends here without calling the callback.
        if (StringUtils.isEmpty(radioId)) {
            return;
        }

        // The station id is sent in its string form, and a finished action reports true through
        // PlayResultCallback.
        IHeartRadioActions.addCustomRadio(item.getStationId() + "", null, radioId, new PlayResultCallback(callback, true));
    }

    @Override
    public void removeFavorite(final SourceCallback callback) {
        if (item == null) {
            return;
        }
        // Same mapping as addFavorite, so the two must change together.
        String page = item.getTypeName();
        String radioId = "";
        if (page.toUpperCase().contains("LIVE")) {
            radioId = "LR";
        } else if (page.toUpperCase().contains("CUSTOM")) {
            radioId = "CR";
        } else if (page.toUpperCase().contains("PODCAST")) {
            radioId = "CT";
        }

        if (StringUtils.isEmpty(radioId)) {
            return;
        }

        // Removes the station. Success is reported as false, because PlayResultCallback
        // carries the fixed value passed here.
        IHeartRadioActions.removeCustomRadio(radioId, item.getStationId() + "", new PlayResultCallback(callback, false));
    }

    @Override
    public void checkLogin(final SourceCallback callback) {
        // Asks about the login state of the selected device, not the device passed to setDevice.
        IHeartRadioManager.getInstance().fetchUserInfo(WAApplication.instance.selectedDevice,
                "iHeartRadio", new IHeartRadioManager.UserInfoCallback() {
                    @Override
                    public void onUserInfo(NIHeartRadioGetUserInfoItem info) {
                        // The reply text picks the outcome. "Auto_Define" means the device already
                        // has a signed-in user. Every other text, including "not login" and
                        // "action timeout", ends in onError.
                        if (info.msg.equals("Auto_Define")) {
                            AppLogger.info("MUZO-UI", "IHEART_NEW " + "盒子已经有iHeartRadio用户登录！！！"
                                    + "      msg: " + info.msg
                                    + "  customRadio: " + info.customRadio + ", name: " + info.name
                                    + ", profileId: " + info.profileId);
                            // Reads the cached track, so setDevice must have run. The account is
                            // saved under its station key, where isFavorite and playPreset look
                            // for it.
                            String deviceUdn = item.getStationKey();
                            IHeartRadioAccount.getInstance().saveUserInfo(info, deviceUdn);
                            callback.onSuccess(true);
                        } else if (info.msg.equals("not login")) {
                            AppLogger.info("MUZO-UI", "IHEART_NEW " + "盒子没有iHeartRadio用户登录！！！");
                            callback.onError();
                        } else if (info.msg.equals("action timeout")) {
                            AppLogger.info("MUZO-UI", "IHEART_NEW " + "用户登录超时！！！");
                            callback.onError();
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onError();
                    }
                });
    }

    @Override
    public void isFavorite(final SourceCallback callback) {
        // Unlike addFavorite, a missing track is reported as an error rather than silently
        // ignored.
        if (item == null) {
            callback.onError();
            return;
        }
        String kind = item.getStationKey();
        // Favorites are looked up in the saved list of the user kept under the track's station key.
        IHeartRadioActions.loadSavedItems(IHeartRadioAccount.getInstance().getAccount(kind).profileId, 999, 0, false,
                new IHeartRadioActions.StationsLoadCallback() {
                    @Override
                    public void onStationsLoaded(List radioStations, boolean expectingMoreResults) {
                        if (radioStations != null) {
                            // Any exception during the scan is reported as an error. This includes
                            // a ClassCastException if the raw list holds entries that are not
                            // SavedRadioItem.
                            try {
                                boolean favorite = hasStation(radioStations);
                                callback.onSuccess(favorite);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError();
                            }
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(Throwable apiErrorException) {
                        callback.onError();
                    }
                });

    }

    @Override
    public void checkRemovable(final SourceCallback callback) {
        // Always reports false for this source.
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
        // Only the album art URI of the cached track is copied into the preset.
        AlbumInfo albumInfo = item.getAlbumInfo();
        PresetModeItem pmi = new PresetModeItem();
        pmi.activity = activity;
        pmi.parent = parent;
        pmi.search_id = 0;
        pmi.searchUrl = searchUrl;
        pmi.title = title;
        pmi.search_page = 0;
        pmi.page_count = 0;
        pmi.strImgUrl = albumInfo.albumArtURI;
        pmi.albumlist = null;
        pmi.queueName = title;
        pmi.sourceType = "iHeartRadio";
        pmi.Url = null;
        pmi.Metadata = null;
        // Url and Metadata stay null and isRadio is false, while the search URL and title come
        // from the caller.
        pmi.isRadio = false;
        String deviceUdn = item.getStationKey();
        // Needs an account saved by checkLogin under the same station key. The track must be
        // set.
        pmi.loginUserName = IHeartRadioAccount.getInstance().getAccount(deviceUdn).name;

        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.showPresetListDialog(pmi);
    }

    /**
     * Returns true when a non-null saved item has an id equal to the string form of the cached
     * station id. For station id 1234, it matches an item whose id is "1234". A null or empty list
     * gives false.
     */
    private boolean hasStation(List<SavedRadioItem> radioStations) {
        if (radioStations == null || radioStations.size() == 0) {
            return false;
        }

        for (int i = 0; i < radioStations.size(); i++) {
            SavedRadioItem station = radioStations.get(i);
            if (station != null) {
                String id = item.getStationId() + "";
                if (id.equals(station.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adapts an ActionCallback to a SourceCallback. On success it reports the fixed state given
     * at construction, whatever the response.
     */
    class PlayResultCallback implements IHeartRadioActions.ActionCallback {
        SourceCallback callback;
        boolean state;

        public PlayResultCallback(SourceCallback listener, boolean newState) {
            callback = listener;
            state = newState;
        }

        @Override
        public void onDone(String s) {
            callback.onSuccess(state);
        }

        @Override
        public void onError(Throwable e) {
            Log.i("iHeartRadio", "e=" + e);
            callback.onError();
        }
    }
}
