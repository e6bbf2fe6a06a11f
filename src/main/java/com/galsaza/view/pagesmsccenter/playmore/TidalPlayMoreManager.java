/*
 * Supplies the Tidal actions for the play-more menu of the track now playing on a device.
 * setDevice keeps both the device and a PlayMoreTrack read from it: checkLogin uses the device,
 * and the library, detail and preset methods use the track. Membership goes through the library
 * methods rather than the favorite ones. addToLibrary and removeFromLibrary change the user's
 * favorite tracks, and checkRemovable looks the track id up in the favorite id list. addFavorite
 * and removeFavorite do nothing, and isFavorite always answers false. Artist, album and track
 * pages share a RootFragment held in MusicPlaybackHandler.mainFragment, and each call replaces it.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;
import com.sdk.media.callback.AccessTokenCallback;
import com.sdk.base.util.JsonParser2;
import com.app.common.AppContext;
import com.renlatra.auth.TidalContext;
import com.app.auth.callback.TidalResultCallback;
import com.renlatra.auth.session.TidalSessionManager;
import com.app.auth.api.TidalUrls;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.MusicPlaybackHandler;
import com.galsaza.action.tidal.account.TidalAccount;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import java.util.List;

/**
 * Tidal播放更多管理器
 */
public class TidalPlayMoreManager extends PlaySource {
    private static TidalPlayMoreManager instance;

    private PlayMoreTrack item;
    /**
     * Device from the last setDevice call, kept even when null, and passed on by checkLogin.
     */
    private DeviceItem device;

    private TidalPlayMoreManager() {
    }

    public static TidalPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (TidalPlayMoreManager.class) {
                instance = new TidalPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void setDevice(DeviceItem device) {
        // Stored before the null check, so a null device clears this field but leaves the previous
        // track in place.
        this.device = device;
        if (device == null) {
            return;
        }
        this.item = getPlayMoreItem(device);
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Which entries are enabled depends on whether the selected device runs the second Tidal
        // version. If it does, indexes 1 to 4 and 6 to 8 are on. Otherwise only 6 to 8 are on.
        if (TidalAccount.isTidalVersion2(WAApplication.instance.selectedDevice, false)) {
            boolean[] flags = new boolean[9];
            flags[0] = false;
            flags[1] = true;
            flags[2] = true;
            flags[3] = true;
            flags[4] = true;
            flags[5] = false;
            flags[6] = true;
            flags[7] = true;
            flags[8] = true;
            return flags;
        } else {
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
    }

    @Override
    public void addFavorite(SourceCallback callback) {
    }

    @Override
    public void removeFavorite(final SourceCallback callback) {
    }

    @Override
    public void removeFromLibrary(final SourceCallback callback) {
        // Deletes the cached track from the user's favorite tracks and reports false, the state
        // after removal.
        TidalContext.getInstance().removeFavorite("tracks", item.getTrackId() + "",new TidalResultCallback() {
            @Override
            public void onSuccess(String name, String response) {
                callback.onSuccess(false);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void checkLogin(final SourceCallback callback) {
        // Clears the shared login-in-progress flag before asking for the account.
        AppContext.loginInProgress = false;
        TidalAccount.fetchUserInfo(device, new AccessTokenCallback() {
            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailed(Exception exception) {
                callback.onError();
            }

            @Override
            public void onLoginRequired(String authUrl) {
                callback.onError();
            }
        });
    }

    @Override
    public void isFavorite(final SourceCallback callback) {
        callback.onSuccess(false);
    }

    @Override
    public void checkRemovable(final SourceCallback callback) {
        // Answers true only when the cached track is among the user's favorite tracks. A missing
        // id list or no match goes to onError, not to onSuccess(false).
        TidalContext.getInstance().get(TidalUrls.favoriteIds(), new TidalResultCallback() {
            @Override
            public void onSuccess(String name, String response) {
                TidalFavoritesIds trackIds = JsonParser2.parse(response, TidalFavoritesIds.class);
                List<String> trackIdList = trackIds.getTRACK();
                String trackId = item.getTrackId() + "";

                if (trackIdList == null || TextUtils.isEmpty(trackId)) {
                    callback.onError();
                    return;
                }

                // Ids are compared ignoring case. For track 42, the string "42" must equal one of
                // the entries.
                for (String tId : trackIdList) {
                    if (trackId.equalsIgnoreCase(tId)) {
                        callback.onSuccess(true);
                        return;
                    }
                }
                callback.onError();
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void addToLibrary(final SourceCallback callback) {
        // Adds the cached track to the user's favorite tracks and reports true.
        TidalContext.getInstance().addFavorite("tracks", item.getTrackId() + "",new TidalResultCallback() {
            @Override
            public void onSuccess(String name, String response) {
               callback.onSuccess(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void createStation(SourceCallback callback) {

    }

    @Override
    public void openArtistDetail(Activity activity) {
        String artistName = item.getArtistName();
        String artistId = item.getArtistId() + "";
        Log.i("TidalPlayMoreManager", "artistId=" + artistId);
        // Each page opening installs a fresh RootFragment as the shared main fragment before
        // handing it to the Tidal page helper.
        MusicPlaybackHandler.mainFragment = new RootFragment();
        FragTidalCommon.showArtist(artistName, artistId,
                MusicPlaybackHandler.mainFragment, (FragmentActivity) activity, R.id.vfrag);
    }

    @Override
    public void openAlbumDetail(Activity activity) {
        String albumTitle = item.getAlbumTitle();
        String albumId = item.getAlbumId();
        String artistId = item.getArtistId() + "";
        MusicPlaybackHandler.mainFragment = new RootFragment();

        FragTidalCommon.showAlbum(albumTitle, albumId, artistId,
                MusicPlaybackHandler.mainFragment, (FragmentActivity) activity, R.id.vfrag);
    }

    @Override
    public void openPlaylist(Activity activity) {
        MusicPlaybackHandler.mainFragment = new RootFragment();
        String trackId = item.getTrackId() + "";
        FragTidalMyMusic.showTrack(trackId,
                MusicPlaybackHandler.mainFragment, ((FragmentActivity) activity), R.id.vfrag);
    }

    @Override
    public void playPreset(Activity activity, View parent, String searchUrl, String title) {
        // This may be null when the Tidal session holds no user info, and the preset then has no
        // login user name.
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        Log.i("TidalPlayMoreManager", "search_url=" + searchUrl);
        PresetModeItem pmi = new PresetModeItem();
        pmi.activity = activity;
        pmi.parent = parent;
        pmi.search_id = 0;
        pmi.searchUrl = searchUrl;
        pmi.title = title;
        pmi.search_page = 0;
        pmi.page_count = 0;
        pmi.strImgUrl = item.getAlbumInfo().getAlbumArtURI();
        // The queue name is the title plus the current local time string.
        pmi.queueName = title + PresetModeItem.getLocalFormatTime();
        pmi.sourceType = "Tidal";
        pmi.Url = null;
        pmi.Metadata = null;
        pmi.isRadio = false;
        if (userInfo != null) {
            pmi.loginUserName = userInfo.getUser().getUsername();
        }
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.showAlbumPresetDialog(pmi);
    }
}
