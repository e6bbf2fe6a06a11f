/*
 * Supplies the play-view "more" menu actions for Deezer tracks, working on the track of the device
 * passed to setDevice. Every network action builds an address relative to listUrl, the list URL
 * from the Deezer user info. While listUrl is empty, each action first calls checkLogin, which
 * fetches the user info and stores listUrl, and repeats the same work inside its success callback.
 * Once listUrl is set, the work runs directly. Request results reach the caller through
 * SourceCallback, and the navigation actions replace the R.id.vfrag container with a Deezer
 * playlist or detail fragment.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerApi.DeezerApiCallback;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.deezer.DeezerApi.ResponseCallback;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerBase;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

public class DeezerPlayMoreManager extends PlaySource {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DeezerPlayMoreManager instance;
    /**
     * Starts empty, which sends the first action through checkLogin. It is filled by checkLogin's
     * Auto_Define branch and is reused by later calls.
     */
    private String listUrl = "";
    /**
     * Track data for the current device. While it is null, the playlist, detail and favorite
     * actions do nothing, and isFavorite reports an error.
     */
    private PlayMoreTrack playMoreItem;

    private DeezerPlayMoreManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DeezerPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (DeezerPlayMoreManager.class) {
                instance = new DeezerPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getEnabledFlags() {
        // Nine menu flags. For Deezer, entries 2 and 5 are off and all the others are on.
        boolean[] enabled = new boolean[9];
        enabled[0] = true;
        enabled[1] = true;
        enabled[2] = false;
        enabled[3] = true;
        enabled[4] = true;
        enabled[5] = false;
        enabled[6] = true;
        enabled[7] = true;
        enabled[8] = true;
        return enabled;
    }

    @Override
    public void setDevice(DeviceItem device) {
        // A null device leaves the previous track in place instead of clearing it.
        if (device != null) {
            this.playMoreItem = createPlayMoreItem(device);
        }
    }

    @Override
    public void openPlaylist(final Activity activity) {
        if (this.playMoreItem != null) {
            // An empty listUrl means login has not supplied it yet, so the work waits for
            // checkLogin's success. A failed login leaves the screen unchanged, because onError
            // here is empty.
            if (TextUtils.isEmpty(this.listUrl)) {
                checkLogin(new SourceCallback() {
                    @Override
                    public void onSuccess(boolean status) {
                        // Example: listUrl L and track id 42 give
                        // L/../actions/deezer/track/42/playlist/choose/insert.
                        String playListUrl = String.format("%s/../actions/deezer/track/%s/playlist/choose/insert", new Object[]{DeezerPlayMoreManager.this.listUrl, Long.valueOf(DeezerPlayMoreManager.this.playMoreItem.getTrackId())});
                        Log.i("DeezerPlayMoreManager", "playlist url=" + playListUrl);
                        DeezerTrack trackPlaylist = new DeezerTrack();
                        trackPlaylist.url = playListUrl;
                        FragDeezerAddToPlaylist fragAddToPlaylist = new FragDeezerAddToPlaylist();
                        fragAddToPlaylist.setPlaylist(trackPlaylist);
                        fragAddToPlaylist.setLaunchMode(1);
                        // The cast requires the given activity to be a FragmentActivity. Its
                        // R.id.vfrag content is replaced by the new fragment.
                        FragDeezerBase.replaceFragment((FragmentActivity) activity, R.id.vfrag, fragAddToPlaylist, false);
                    }

                    @Override
                    public void onError() {
                    }
                });
                return;
            }
            // Same request as in the deferred branch, built at once because listUrl is already
            // known.
            String playListUrl = String.format("%s/../actions/deezer/track/%s/playlist/choose/insert", new Object[]{this.listUrl, Long.valueOf(this.playMoreItem.getTrackId())});
            Log.i("DeezerPlayMoreManager", "playlist url=" + playListUrl);
            DeezerTrack trackPlaylist = new DeezerTrack();
            trackPlaylist.url = playListUrl;
            FragDeezerAddToPlaylist fragAddToPlaylist = new FragDeezerAddToPlaylist();
            fragAddToPlaylist.setPlaylist(trackPlaylist);
            fragAddToPlaylist.setLaunchMode(1);
            FragDeezerBase.replaceFragment((FragmentActivity) activity, R.id.vfrag, fragAddToPlaylist, false);
        }
    }

    @Override
    public void openArtistDetail(final Activity activity) {
        if (this.playMoreItem != null) {
            // Same deferral as openPlaylist. The artist id is inserted as returned, without
            // wrapping it in a Long.
            if (TextUtils.isEmpty(this.listUrl)) {
                checkLogin(new SourceCallback() {
                    @Override
                    public void onSuccess(boolean status) {
                        // Example: listUrl L and artist id A give L/../id/deezer/artist/A.
                        String artistUrl = String.format("%s/../id/deezer/artist/%s", new Object[]{DeezerPlayMoreManager.this.listUrl, DeezerPlayMoreManager.this.playMoreItem.getArtistId()});
                        Log.i("DeezerPlayMoreManager", "artist url=" + artistUrl);
                        DeezerTrack trackArtist = new DeezerTrack();
                        trackArtist.url = artistUrl;
                        FragDeezerArtistDetail fragArtistDetail = new FragDeezerArtistDetail();
                        fragArtistDetail.setArtist(trackArtist);
                        fragArtistDetail.setLaunchMode(1);
                        FragDeezerBase.replaceFragment((FragmentActivity) activity, R.id.vfrag, fragArtistDetail, false);
                    }

                    @Override
                    public void onError() {
                    }
                });
                return;
            }
            String artistUrl = String.format("%s/../id/deezer/artist/%s", new Object[]{this.listUrl, this.playMoreItem.getArtistId()});
            Log.i("DeezerPlayMoreManager", "artist url=" + artistUrl);
            DeezerTrack trackArtist = new DeezerTrack();
            trackArtist.url = artistUrl;
            FragDeezerArtistDetail fragArtistDetail = new FragDeezerArtistDetail();
            fragArtistDetail.setArtist(trackArtist);
            fragArtistDetail.setLaunchMode(1);
            FragDeezerBase.replaceFragment((FragmentActivity) activity, R.id.vfrag, fragArtistDetail, false);
        }
    }

    @Override
    public void openAlbumDetail(final Activity activity) {
        if (this.playMoreItem != null) {
            if (TextUtils.isEmpty(this.listUrl)) {
                checkLogin(new SourceCallback() {
                    @Override
                    public void onSuccess(boolean status) {
                        // The album id fills L/../id/deezer/album/<id>. Unlike the other two
                        // navigation actions, this one writes no log line.
                        String albumUrl = String.format("%s/../id/deezer/album/%s", new Object[]{DeezerPlayMoreManager.this.listUrl, DeezerPlayMoreManager.this.playMoreItem.getAlbumId()});
                        DeezerTrack trackAlbum = new DeezerTrack();
                        trackAlbum.url = albumUrl;
                        FragDeezerAlbumDetail fragAlbumDetail = new FragDeezerAlbumDetail();
                        fragAlbumDetail.setAlbum(trackAlbum);
                        fragAlbumDetail.setLaunchMode(1);
                        FragDeezerBase.replaceFragment((FragmentActivity) activity, R.id.vfrag, fragAlbumDetail, false);
                    }

                    @Override
                    public void onError() {
                    }
                });
                return;
            }
            String album = String.format("%s/../id/deezer/album/%s", new Object[]{this.listUrl, this.playMoreItem.getAlbumId()});
            DeezerTrack track = new DeezerTrack();
            track.url = album;
            FragDeezerAlbumDetail fragAlbumDetail = new FragDeezerAlbumDetail();
            fragAlbumDetail.setAlbum(track);
            fragAlbumDetail.setLaunchMode(1);
            FragDeezerBase.replaceFragment((FragmentActivity) activity, R.id.vfrag, fragAlbumDetail, false);
        }
    }

    @Override
    public void addFavorite(final SourceCallback callback) {
        if (this.playMoreItem != null) {
            if (TextUtils.isEmpty(this.listUrl)) {
                checkLogin(new SourceCallback() {
                    @Override
                    public void onSuccess(boolean status) {
                        // The track id is used twice: in the action path and in the r query
                        // parameter. For id 42 the query is ?r=/id/deezer/track/42.
                        DeezerApi.request(String.format("%s/../actions/deezer/track/%s/favorites/insert?r=/id/deezer/track/%s", new Object[]{DeezerPlayMoreManager.this.listUrl, Long.valueOf(DeezerPlayMoreManager.this.playMoreItem.getTrackId()), Long.valueOf(DeezerPlayMoreManager.this.playMoreItem.getTrackId())}), new ResponseCallback<DeezerTrack>() {
                            @Override
                            public void onSuccess(DeezerTrack item) {
                                // Any response, even null, counts as success, because the item is
                                // not inspected.
                                callback.onSuccess(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onError();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // Unlike the navigation actions, a failed login here reaches the caller's
                        // onError.
                        callback.onError();
                    }
                });
                return;
            }
            DeezerApi.request(String.format("%s/../actions/deezer/track/%s/favorites/insert?r=/id/deezer/track/%s", new Object[]{this.listUrl, Long.valueOf(this.playMoreItem.getTrackId()), Long.valueOf(this.playMoreItem.getTrackId())}), new ResponseCallback<DeezerTrack>() {
                @Override
                public void onSuccess(DeezerTrack item) {
                    callback.onSuccess(true);
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError();
                }
            });
        }
    }

    @Override
    public void removeFavorite(final SourceCallback callback) {
        // Mirrors addFavorite with remove in place of insert. It uses if/else where addFavorite
        // returns early, with the same outcome.
        if (this.playMoreItem != null) {
            if (TextUtils.isEmpty(this.listUrl)) {
                checkLogin(new SourceCallback() {
                    @Override
                    public void onSuccess(boolean status) {
                        DeezerApi.request(String.format("%s/../actions/deezer/track/%s/favorites/remove?r=/id/deezer/track/%s", new Object[]{DeezerPlayMoreManager.this.listUrl, Long.valueOf(DeezerPlayMoreManager.this.playMoreItem.getTrackId()), Long.valueOf(DeezerPlayMoreManager.this.playMoreItem.getTrackId())}), new ResponseCallback<DeezerTrack>() {
                            @Override
                            public void onSuccess(DeezerTrack item) {
                                callback.onSuccess(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onError();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            } else {
                DeezerApi.request(String.format("%s/../actions/deezer/track/%s/favorites/remove?r=/id/deezer/track/%s", new Object[]{this.listUrl, Long.valueOf(this.playMoreItem.getTrackId()), Long.valueOf(this.playMoreItem.getTrackId())}), new ResponseCallback<DeezerTrack>() {
                    @Override
                    public void onSuccess(DeezerTrack item) {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }
                });
            }
        }
    }

    /**
     * Library and station actions are no-ops for Deezer, and their callbacks are never called.
     */
    @Override
    public void addToLibrary(SourceCallback callback) {
    }

    @Override
    public void removeFromLibrary(SourceCallback callback) {
    }

    @Override
    public void createStation(SourceCallback callback) {
    }

    // A track offers "favorite.remove" among its actions only when it is already a favorite
    @Override
    public void isFavorite(final SourceCallback callback) {
        // With no track yet, an error is reported at once instead of sending a query.
        if (this.playMoreItem == null) {
            callback.onError();
        } else if (TextUtils.isEmpty(this.listUrl)) {
            checkLogin(new SourceCallback() {
                @Override
                public void onSuccess(boolean status) {
                    // Fetches the track itself at L/../id/deezer/track/<id> to read its list of
                    // actions.
                    DeezerApi.request(String.format("%s/../id/deezer/track/%s", new Object[]{DeezerPlayMoreManager.this.listUrl, Long.valueOf(DeezerPlayMoreManager.this.playMoreItem.getTrackId())}), new ResponseCallback<DeezerTrack>() {
                        @Override
                        public void onSuccess(DeezerTrack item) {
                            boolean isFavorite = false;
                            // A missing item or action list is treated as an error, not as "not a
                            // favorite".
                            if (item == null || item.actions == null) {
                                callback.onError();
                                return;
                            }
                            // Scans the actions in order and stops at the first lower-cased URL
                            // that contains favorite.insert (result false) or favorite.remove
                            // (result true). With neither present, the result is false. Example:
                            // [play, Favorite.Remove] gives true, while [favorite.insert,
                            // favorite.remove] gives false.
                            int i = 0;
                            while (i < item.actions.size()) {
                                if (!item.actions.get(i).url.toLowerCase().contains("favorite.insert")) {
                                    if (item.actions.get(i).url.toLowerCase().contains("favorite.remove")) {
                                        isFavorite = true;
                                        break;
                                    }
                                    i++;
                                } else {
                                    break;
                                }
                            }
                            callback.onSuccess(isFavorite);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError();
                        }
                    });
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            // Same lookup without a login first, since listUrl is already known.
            DeezerApi.request(String.format("%s/../id/deezer/track/%s", new Object[]{this.listUrl, Long.valueOf(this.playMoreItem.getTrackId())}), new ResponseCallback<DeezerTrack>() {
                @Override
                public void onSuccess(DeezerTrack item) {
                    boolean isFavorite = false;
                    if (item == null || item.actions == null) {
                        callback.onError();
                        return;
                    }
                    int i = 0;
                    while (i < item.actions.size()) {
                        if (!item.actions.get(i).url.toLowerCase().contains("favorite.insert")) {
                            if (item.actions.get(i).url.toLowerCase().contains("favorite.remove")) {
                                isFavorite = true;
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                    callback.onSuccess(isFavorite);
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError();
                }
            });
        }
    }

    @Override
    public void checkRemovable(SourceCallback callback) {
        // Deezer tracks are never reported as removable.
        callback.onSuccess(false);
    }

    @Override
    public void checkLogin(final SourceCallback callback) {
        // Requests the user info for the name "Deezer". Every action relies on this call to fill
        // listUrl.
        DeezerApi.getInstance().fetchUserInfo("Deezer", new DeezerApiCallback() {
            @Override
            public void onSuccess(DeezerUserInfoItem item) {
                Log.i("DeezerPlayMoreManager", "infoItem=" + item);
                // Only Auto_Define counts as logged in. The user info is saved, which playPreset
                // later reads for the user name, and listUrl is refreshed. An empty list_url still
                // leads to onError.
                if (item.msg.equals("Auto_Define")) {
                    DeezerManager.getInstance().saveUserInfo(item);
                    DeezerPlayMoreManager.this.listUrl = item.list_url;
                    if (TextUtils.isEmpty(DeezerPlayMoreManager.this.listUrl)) {
                        callback.onError();
                        return;
                    } else {
                        callback.onSuccess(true);
                        return;
                    }
                }
                // Timeout and not-login both fail. Any other msg value returns without calling
                // either callback method.
                if (item.msg.equals("action timeout")) {
                    callback.onError();
                } else if (item.msg.equals("not login")) {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure is reported the same way as a failed login.
                callback.onError();
            }
        });
    }

    @Override
    public void playPreset(Activity activity, View parent, String searchUrl, String title) {
        // Builds a preset item that starts at search page 0 with no stored URL or metadata, then
        // hands it to the album preset dialog.
        PresetModeItem model = new PresetModeItem();
        model.activity = activity;
        model.parent = parent;
        model.search_id = 0L;
        model.searchUrl = searchUrl;
        model.title = title;
        model.search_page = 0;
        model.page_count = 0;
        // Reads album art from the current track, so setDevice must have stored one before this
        // runs.
        model.strImgUrl = this.playMoreItem.getPlayItem().getAlbumArtURI();
        // The queue name is the title with PresetModeItem's local time string appended.
        model.queueName = title + PresetModeItem.getLocalFormatTime();
        model.sourceType = "Deezer";
        model.Url = null;
        model.Metadata = null;
        model.isRadio = false;
        DeezerUserInfoItem userInfo = DeezerManager.getInstance().getUserInfo();
        // The user name is added only when DeezerManager holds user info, which checkLogin's
        // Auto_Define branch stores.
        if (userInfo != null) {
            model.loginUserName = userInfo.user_name;
        }
        new PubPresetFuc().showAlbumPresetDialog(model);
    }
}
