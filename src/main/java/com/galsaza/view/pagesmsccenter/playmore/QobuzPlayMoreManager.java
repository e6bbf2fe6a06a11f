/*
 * Supplies the Qobuz actions for the play-more menu of the track now playing on a device.
 * setDevice caches a PlayMoreTrack read from the device, and the favorite, detail and preset
 * methods work on that cached track. Favorites are kept at track level through QobuzApi: adding
 * reports true, deleting reports false, and isFavorite scans the user's favorite tracks for the
 * cached track id. checkLogin stores the user info in QobuzSession, and playPreset later reads the
 * user name from it, so login must succeed before a preset is made. Artist, album and playlist
 * pages replace the R.id.vfrag container of the given activity.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.DeviceService;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Qobuz播放更多管理器
 */
public class QobuzPlayMoreManager extends PlaySource {
    /**
     * Single shared instance, created by getInstance on first use and returned on every later
     * call.
     */
    private static QobuzPlayMoreManager instance;

    /**
     * Track cached by setDevice. It is null until then, and a null device leaves the previous
     * track in place.
     */
    private PlayMoreTrack item;

    private QobuzPlayMoreManager() {
    }

    public static QobuzPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (QobuzPlayMoreManager.class) {
                instance = new QobuzPlayMoreManager();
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
        // Indexes 2 and 5 are the only disabled entries of the nine.
        boolean[] flags = new boolean[9];
        flags[0] = true;
        flags[1] = true;
        flags[2] = false;
        flags[3] = true;
        flags[4] = true;
        flags[5] = false;
        flags[6] = true;
        flags[7] = true;
        flags[8] = true;
        return flags;
    }

    @Override
    public void addFavorite(final SourceCallback callback) {
        // With no cached track the request is skipped and the callback is never called.
        if (item == null) {
            return;
        }
        // Marks the cached track id as a favorite track. The returned list is ignored, and success
        // always reports true.
        QobuzApi.createFavorites(
                "track_ids",
                item.getTrackId() + "",
                new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> itemList) {
               callback.onSuccess(true);
            }

            @Override
            public void onError(Throwable error, int code) {
                callback.onError();
            }
        });
    }

    @Override
    public void removeFavorite(final SourceCallback callback) {
        if (item == null) {
            return;
        }
        // Removes the track from Qobuz favorites and reports false, the reverse of addFavorite.
        QobuzApi.deleteFavorite(
                "track_ids",
                item.getTrackId() + "",
                new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> itemList) {
                callback.onSuccess(false);
            }

            @Override
            public void onError(Throwable error, int code) {
                callback.onError();
            }
        });
    }

    @Override
    public void checkLogin(final SourceCallback callback) {
        // Without a current device service no request can be made, so this fails at once.
        DeviceService service = WAApplication.instance.getCurrentService();
        if (service == null) {
            callback.onError();
            return;
        }

        QobuzApi.fetchUserInfo(service, "Qobuz", new QobuzApi.QobuzUserCallback() {
            @Override
            public void onUserInfo(QobuzGetUserInfoItem userInfo) {
                // Only the reply text "not login" counts as logged out. Any other reply is stored
                // in QobuzSession as the current user and reported as success.
                if (userInfo.msg.equals("not login")) {
                    callback.onError();
                } else {
                    QobuzSession.getInstance().setUserInfo(userInfo);
                    callback.onSuccess(true);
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
        // No cached track means no lookup and no callback.
        if (item == null) {
            return;
        }
        // Loads all favorite tracks of the user and decides membership locally with hasTrack.
        QobuzApi.fetchUserFavorites("tracks", new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> itemList) {
                boolean success = hasTrack(itemList);
                callback.onSuccess(success);
            }

            @Override
            public void onError(Throwable error, int code) {
                callback.onError();
            }
        });
    }

    @Override
    public void checkRemovable(final SourceCallback callback) {
        callback.onSuccess(false);
    }

    @Override
    public void removeFromLibrary(SourceCallback callback) {
    }

    @Override
    public void addToLibrary(SourceCallback callback) {
    }

    @Override
    public void createStation(SourceCallback callback) {
    }

    @Override
    public void openArtistDetail(Activity activity) {
        if (item == null) {
            return;
        }
        // The artist page takes a release item that holds only the artist name and id.
        FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.artist_name = item.getArtistName();
        release.artist_id = item.getArtistId() + "";
        fragment.setArtistItem(release);
        // Replaces the main content area without adding a back-stack entry.
        replaceFragment((FragmentActivity) activity, R.id.vfrag, fragment, false);
    }

    @Override
    public void openAlbumDetail(Activity activity) {
        if (item == null) {
            return;
        }
        FragNewReleaseDetail fragment = new FragNewReleaseDetail();
        // The album page gets the album id, title, artist and large image, all copied from the
        // cached track.
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.title = item.getAlbumTitle();
        release.artist_name = item.getArtistName();
        release.artist_id = item.getArtistId() + "";
        release.id = item.getAlbumId();
        release.image_large = item.getAlbumInfo().albumArtURI;
        fragment.setReleaseItem(release);
        replaceFragment((FragmentActivity) activity, R.id.vfrag, fragment, false);
    }

    @Override
    public void openPlaylist(Activity activity) {
        if (item == null) {
            return;
        }
        // The release and the one-element track list both use the cached track id and title, so
        // the add-to-playlist page receives just this track.
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.artist_name = item.getArtistName();
        release.title = item.getTitle();
        release.id = item.getTrackId() + "";

        NewReleaseDetailTracks track = new NewReleaseDetailTracks();
        track.id = item.getTrackId() + "";
        track.title = item.getTitle();

        FragAddPlaylist fragment = new FragAddPlaylist();
        fragment.setRelease(release);
        fragment.setMode(1);
        fragment.setTracks(Arrays.asList(new QobuzBaseItem[]{track}));
        // The local variable keeps the fragment reachable, so get() returns it rather than null
        // here.
        WeakReference<Fragment> weakFragment = new WeakReference<>(fragment);
        FragmentNavigator.replaceFragment((FragmentActivity) activity, R.id.vfrag, weakFragment.get(), false);
    }

    @Override
    public void playPreset(Activity activity, View parent, String searchUrl, String title) {
        // The preset's album list holds the one album info of the cached track.
        List<AlbumInfo> albumList = new ArrayList<>();
        albumList.add(item.getAlbumInfo());

        PresetModeItem pmi = new PresetModeItem();
        pmi.activity = activity;
        pmi.parent = parent;
        pmi.search_id = 0;
        pmi.Url = "";
        pmi.search_page = 0;
        pmi.page_count = 0;
        pmi.albumlist = albumList;
        pmi.sourceType = "Qobuz";
        pmi.Metadata = null;
        pmi.isRadio = false;
        pmi.title = title;
        pmi.strImgUrl = item.getAlbumInfo().getAlbumArtURI();
        // The queue name is the title followed by the current local time string from
        // PresetModeItem.
        pmi.queueName = title + PresetModeItem.getLocalFormatTime();
        pmi.searchUrl = searchUrl;
        // Depends on checkLogin having stored user info first.
        pmi.loginUserName = QobuzSession.getInstance().getUserInfo().username;
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.showAlbumPresetDialog(pmi);
    }

    /**
     * Only SearchTracksItem entries are compared, and other favorite types are skipped. A cached
     * track id of 0 returns false at the first track entry. For track id 5678, the string "5678"
     * is compared with each entry's id.
     */
    private boolean hasTrack(List<QobuzBaseItem> items) {
        if (items == null || items.size() <= 0) {
            return false;
        }

        int len = items.size();
        for (int i = 0; i < len; i++) {
            QobuzBaseItem baseItem = items.get(i);
            if (baseItem instanceof SearchTracksItem) {
                AlbumInfo trackItem = (SearchTracksItem) baseItem;
                if (this.item.getTrackId() == 0) {
                    return false;
                }

                String trackId = item.getTrackId() + "";
                if (trackId.equals(trackItem.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void replaceFragment(FragmentActivity activity, int containerViewId, Fragment fragment, boolean isAddToStack) {
        // Returns quietly when no fragment manager is available.
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // The animations are set before replace so that they apply to this transaction.
        transaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);
        if (transaction == null) {
            return;
        }
        transaction.replace(containerViewId, fragment);
        if (isAddToStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss commits even after the activity has saved its state, and the
        // change can then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
