/*
 * Implements both launcher interfaces, routing actions from the music content pages to the
 * selected device, the account handlers and the favourites store. A play request with no list
 * toggles play and pause on the selected device; otherwise it dispatches by the account source to
 * RadioPlayer, TidalAccount or SpotifyAccountManager. The favourite check, add and remove methods
 * each build an AlbumInfo from the list's first item and pass it to AlbumInfoDao. Queueing a Tidal
 * track browses the device's current queue, looks for a matching entry, then asks DlnaQueueManager
 * to play it, with a loading dialog shown until a callback closes it. State is read from
 * WAApplication.instance.selectedDevice on each call, and the ProjectLauncher methods at the end
 * delegate to the PlaybackLauncher ones.
 */
package com.galsaza.action.tidal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.action.tidal.account.TidalAccount;
import com.galsaza.action.tidal.radio.RadioPlayer;
import com.galsaza.action.musicservice.spotify.SpotifyAccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.ToastUtils2;
import com.zentalia.view.MorePopupWindow;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.app.common.AppContext;
import com.musickit.core.PlaybackLauncher;
import com.app.core.ProjectLauncher;
import androidx.fragment.app.FragmentActivity;
import com.sdk.login.LoginCallback;
import com.musickit.callback.QualityCallback;
import com.musickit.callback.ResponseCallback;
import com.musickit.callback.TrackCallback;
import com.renlatra.auth.TidalContext;
import com.sdk.base.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

public class MusicPlaybackHandler implements PlaybackLauncher, ProjectLauncher {
    public static RootFragment mainFragment;
    public static RootFragment listFragment;
    public static RootFragment detailFragment;

    /**
     * Sends play or pause through the current service based on the device's DLNA play status, then
     * records the status it expects locally. For example, PLAYING sends pause and stores
     * PAUSED_PLAYBACK. Any status other than the three handled sends nothing and stores the same
     * status back. Returns quietly when no device or no devInfoExt is present.
     */
    private void togglePlayback() {
        DeviceItem currDev = WAApplication.instance.selectedDevice;
        if (currDev == null) return;
        DeviceInfoExt ext = currDev.devInfoExt;
        if (ext == null) return;
        ext.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = ext.getDlnaPlayStatus();
        String playMedium = ext.getDlnaTrackSource();
        if (playStatus.equals("STOPPED")) {
            WAApplication.instance.getCurrentService().play();
            playStatus = "PLAYING";
        } else if (playStatus.equals("PLAYING")) {
            WAApplication.instance.getCurrentService().pause();
            playStatus = "PAUSED_PLAYBACK";
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            WAApplication.instance.getCurrentService().play();
            // When the track source is "Prime", a resume is sent but the stored status stays
            // PAUSED_PLAYBACK.
            if (!playMedium.equals("Prime")) {
                playStatus = "PLAYING";
            }
        }
        ext.setDlnaPlayStatusByLocal(playStatus);
    }

    /**
     * Turns the list's header into an AlarmContextItem for the "Tidal" source, named after the
     * header title, and hands it to the hosting alarm picker. A null list or header does nothing.
     */
    @Override
    public void selectAlarmMusic(Fragment fragment, LPPlayMusicList item) {
        if (item == null || item.getHeader() == null) {
            return;
        }
        a data = new a();
        data.c = item.getHeader().getSearchUrl();
        data.f = item.getIndex();
        // When the header has no total track count, g is index + 1, so index 4 gives 5. Otherwise
        // the count is parsed, and a non-numeric value throws NumberFormatException out of this
        // method.
        if (TextUtils.isEmpty(item.getHeader().getTotalTracks())) {
            data.g = item.getIndex() + 1;
        } else {
            data.g = Integer.parseInt(item.getHeader().getTotalTracks());
        }
        AlarmContextItem musicItem = new AlarmContextItem("Tidal", data);
        musicItem.setName(item.getHeader().getHeadTitle());
        // The cast requires the fragment to be hosted in AlarmMusicSelectActivity. Any other host
        // throws ClassCastException.
        AlarmMusicSelectActivity alarmMusicSelectActivity = (AlarmMusicSelectActivity) fragment.getActivity();
        alarmMusicSelectActivity.onAlarmItemSelected(musicItem);
    }

    /**
     * Nothing is opened here; the fragment and list go straight to PresetSaveHelper.saveMusicList.
     */
    @Override
    public void openPlayList(Fragment fragment, LPPlayMusicList item) {
        PresetSaveHelper.saveMusicList(fragment, item);
    }

    /**
     * For Tidal, extraData and the callback go to TidalAccount.login. For ZentaliaSpotify, success
     * is reported at once with two empty strings. Any other source returns without invoking the
     * callback, so the caller gets no reply.
     */
    @Override
    public void onLoginSuccess(LPAccount item, String extraData, LoginCallback callback) {
        if (item == null) {
            return;
        }
        if ("Tidal".equalsIgnoreCase(item.getSource())) {
            AppLog.info("LPMSTidalUI", "login success = " + item.getSource());
            TidalAccount.login(extraData, callback);
        } else if ("ZentaliaSpotify".equalsIgnoreCase(item.getSource())) {
            AppLog.info("LPMSSpotify", "login success = " + item.getSource());
            callback.onSuccess("", "");
        }
    }

    /**
     * Returns whether the list's first item is already a favourite under "Zentalia Radio"; nothing
     * is written. Any exception, such as a null list or a non-numeric track id, gives false. With
     * an empty list, the lookup uses an AlbumInfo that carries only the source type.
     */
    @Override
    public boolean addRadioTrack(LPPlayMusicList list) {
        try {
            AlbumInfoDao dao = new AlbumInfoDao();
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (list.getList() != null && !list.getList().isEmpty()) {
                LPPlayItem playItem = list.getList().get(0);
                if (playItem != null) {
                    albumInfo.playUri = playItem.getTrackUrl();
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            return dao.isFavorite(albumInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs out of Tidal only when the given uuid matches the selected device's status uuid and the
     * account source is Tidal. A changed account on any other device, or from any other source, is
     * ignored. TextUtils.equals treats two null uuids as equal.
     */
    @Override
    public void onDeviceAccountChanged(Fragment fragment, String deviceUuid, LPAccount account) {
        if (account == null) {
            return;
        }
        DeviceItem currDev = WAApplication.instance.selectedDevice;
        if (currDev != null) {
            DeviceProperty property = currDev.devStatus;
            if (property != null && TextUtils.equals(property.uuid, deviceUuid)) {
                if ("Tidal".equalsIgnoreCase(account.getSource())) {
                    TidalAccount.logout(fragment);
                }
            }
        }
    }

    /**
     * Inside MusicContentPagersActivity, the page switches back to the main content and the
     * activity stays open. In any other host, the whole activity is finished.
     */
    @Override
    public void closeMusicPage(Fragment fragment) {
        if (fragment.getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity activity = (MusicContentPagersActivity) fragment.getActivity();
            activity.showMainContent(true);
        } else {
            fragment.getActivity().finish();
        }
    }

    /**
     * Both branches lead to logout. Tidal goes through TidalAccount.confirmLogout, and Spotify
     * goes through SpotifyAccountManager.logoutSpotify. Other sources and a null account do
     * nothing.
     */
    @Override
    public void openAccountPage(Fragment fragment, LPAccount item) {
        if (item == null) {
            return;
        }
        if ("Tidal".equalsIgnoreCase(item.getSource())) {
            TidalAccount.confirmLogout(fragment);
        } else if ("ZentaliaSpotify".equalsIgnoreCase(item.getSource())) {
            SpotifyAccountManager.instance.logoutSpotify(fragment);
        }
    }

    /**
     * Removes the list's first item from the "Zentalia Radio" favourites through
     * AlbumInfoDao.removeFavorite, building the AlbumInfo the same way as addRadioTrack;
     * removeProjectFavorite routes here. Exceptions such as a null list or a non-numeric track id
     * are printed and swallowed, so the caller cannot tell whether anything was removed.
     */
    @Override
    public void playRadioTrack(LPPlayMusicList list) {
        try {
            AlbumInfoDao dao = new AlbumInfoDao();
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (list.getList() != null && !list.getList().isEmpty()) {
                LPPlayItem playItem = list.getList().get(0);
                if (playItem != null) {
                    albumInfo.playUri = playItem.getTrackUrl();
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            dao.removeFavorite(albumInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list toggles play and pause on the selected device instead of starting a list. A list
     * with no account returns before the current source is recorded. Otherwise the source is
     * recorded first, even when the account source matches none of the three players.
     */
    @Override
    public void playMusicList(Activity activity, LPPlayMusicList item, String source) {
        if (item == null) {
            togglePlayback();
            return;
        }
        LPAccount account = item.getAccount();
        if (account == null) {
            return;
        }
        AppContext.setCurrentSource(source);
        if ("Zentalia Radio".equalsIgnoreCase(account.getSource())) {
            RadioPlayer.playRadio(activity, item);
        } else if ("Tidal".equalsIgnoreCase(account.getSource())) {
            TidalAccount.playTidalList(activity, item);
        } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
            SpotifyAccountManager.instance.playPlaylist(activity, item);
        }
    }

    /**
     * A new MoreItemVisibility is built on each call, so the popup is shown with that object's
     * default visibility settings.
     */
    @Override
    public void showMorePopup(Fragment fragment, LPPlayMusicList item) {
        MorePopupWindow.show(fragment, item, new com.lpms.model.MoreItemVisibility());
    }

    /**
     * isProjectFavoriteSupported returns this value, so project favourites are reported as
     * unsupported.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * Returns false for any source, unlike the no-argument isAvailable, which checks for a
     * selected device.
     */
    @Override
    public boolean isAvailable(String source) {
        return false;
    }

    /**
     * True when the device's play medium contains either SONGLIST-NETWORK or SONGLIST-LOCAL.
     * Unlike togglePlayback, this assumes devInfoExt is non-null once a device is selected.
     */
    @Override
    public boolean isSonglistPlaying() {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        return null != deviceItem && (deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") ||
                deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"));
    }

    /**
     * The host must be MusicContentPagersActivity, or the cast throws. A null fragment or a
     * detached one (null activity) returns. The play control screen slides in with dlg_bottom_in,
     * and 0 means no exit animation for the current screen.
     */
    @Override
    public void openPlayControl(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        MusicContentPagersActivity activity = ((MusicContentPagersActivity) fragment.getActivity());
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, AllPlayControlActivity.class));
        activity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
    }

    /**
     * Adds the list's first item to the "Zentalia Radio" favourites and shows a success or failure
     * toast based on addFavorite's result. If an exception is thrown while the AlbumInfo is being
     * built, the stack trace is printed and no toast appears; addProjectFavorite routes here.
     */
    @Override
    public void collectRadioTrack(LPPlayMusicList list) {
        try {
            AlbumInfoDao dao = new AlbumInfoDao();
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (list.getList() != null && !list.getList().isEmpty()) {
                LPPlayItem playItem = list.getList().get(0);
                if (playItem != null) {
                    albumInfo.playUri = playItem.getTrackUrl();
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
            }

            if (dao.addFavorite(albumInfo)) {
                ToastUtils2.showToast(SkinStrings.get("playview_collect_success"));
            } else {
                ToastUtils2.showToast(SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Tidal lists are handled, and anything else is ignored. The work runs asynchronously: it
     * browses the current queue, searches it for the track, then asks the device to play the
     * track, and each path that ends closes the loading dialog and shows a toast.
     */
    @Override
    public void addTidalTrackToQueue(Activity activity, LPPlayMusicList item) {
        if (item != null && item.getAccount() != null && "Tidal".equalsIgnoreCase(item.getAccount().getSource())) {
            AlbumInfo albumInfo = new AlbumInfo();
            // The search URL is copied only from a TidalHeader, so with any other header it stays
            // unset on the AlbumInfo.
            if (item.getHeader() instanceof TidalHeader) {
                TidalHeader header = (TidalHeader) item.getHeader();
                albumInfo.searchUrl = header.getSearchUrl();
            }
            if (item.getList() != null && !item.getList().isEmpty()) {
                LPPlayItem playItem = item.getList().get(0);
                // Track fields, the quality from TidalContext and the "Tidal" source type are
                // filled only when the first item is a TidalPlayItem. Otherwise isSameTrack
                // compares mostly unset fields.
                if (playItem instanceof TidalPlayItem) {
                    TidalPlayItem tidalPlayItem = (TidalPlayItem) playItem;
                    albumInfo.title = tidalPlayItem.getTrackName();
                    albumInfo.album = tidalPlayItem.getAlbumName();
                    albumInfo.artist = tidalPlayItem.getTrackArtist();
                    albumInfo.albumArtURI = tidalPlayItem.getTrackImage();
                    albumInfo.creator = tidalPlayItem.getTrackArtist();
                    albumInfo.quality = TidalContext.getInstance().getQuality();
                    // A non-numeric or null track id is printed and skipped, leaving song_id at
                    // whatever AlbumInfo starts with.
                    try {
                        albumInfo.song_id = Long.parseLong(tidalPlayItem.getTrackId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    albumInfo.playUri = tidalPlayItem.getTrackUrl();
                    albumInfo.sourceType = "Tidal";
                    albumInfo.isVideo = tidalPlayItem.isVideo;
                }
            }
            // If the track already matches the device's current album info, a "playing" toast is
            // shown and the queue is left alone. An exception here, such as no selected device, is
            // printed, and the flow goes on to browse the queue.
            try {
                if (isSameTrack(albumInfo, WAApplication.instance.selectedDevice.devInfoExt.getAlbumInfo())) {
                    WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_The_music_is_playing"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WAApplication.instance.showLoadingDialog(activity, true, SkinStrings.get("content_Please_wait"));
            // Filled from inside the callback. Declaring it outside lets the anonymous class
            // capture it as an effectively final local.
            List<AlbumInfo> tracks = new ArrayList<>();
            DeviceService.CurrentQueueCallback callback = new DeviceService.CurrentQueueCallback() {
                @Override
                public void onResult(SourceCurrentQueueItem body) {
                    // An empty or missing queue ends as "Added failed", and the loading dialog is
                    // closed first.
                    if (body == null || body.tracksList == null || body.tracksList.isEmpty()) {
                        WAApplication.instance.showLoadingDialog(activity, false, null);
                        WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Added_failed"));
                        return;
                    }
                    if (body != null && body.tracksList != null && !body.tracksList.isEmpty()
                    ) {
                        List<AlbumInfo> trackList = body.tracksList;
                        for (AlbumInfo subAI : trackList) {
                            if (subAI != null) {
                                // Entries with neither a creator nor an artist get "<unknown>" in
                                // both fields, which changes the browsed items in place.
                                if (TextUtils.isEmpty(subAI.creator) && TextUtils.isEmpty(subAI.artist)) {
                                    subAI.creator = "<unknown>";
                                    subAI.artist = "<unknown>";
                                }
                                tracks.add(subAI);
                            }
                        }
                        // The list can be empty here only when every browsed entry was null.
                        if (tracks.isEmpty()
                        ) {
                            WAApplication.instance.showLoadingDialog(activity, false, null);
                            WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Added_failed"));
                            return;
                        }
                        // 1-based position of the track in the current queue, if present
                        boolean mainExist = false;
                        // Counting starts at 1 and stops at the first match, so a match at the
                        // third entry gives 3. With no match the loop runs to the end, and
                        // mainIndex is not used.
                        int mainIndex = 1;
                        Iterator<AlbumInfo> it = tracks.iterator();
                        while (it.hasNext()) {
                            AlbumInfo tmp = it.next();
                            if (isSameTrack(albumInfo, tmp)) {
                                mainExist = true;
                                break;
                            }
                            mainIndex++;
                        }
                        if (mainExist) {
                            // Browses just the one matching entry before playback is requested.
                            // The result map is not read; only success or failure decides whether
                            // play is sent.
                            DlnaQueueManager.browseQueueRange(mainIndex, mainIndex, new ActionCallback() {
                                @Override
                                public void onSuccess(Map<String, Object> result) {
                                    // The play request carries the current queue's name, source,
                                    // search URL and quality, marked as not radio.
                                    SourceItemBase source = new SourceItemBase();
                                    source.Name = body.Name;
                                    source.Source = body.Source;
                                    source.SearchUrl = body.SearchUrl;
                                    source.isRadio = false;
                                    source.Quality = body.Quality;
                                    // Index 1 is passed in both branches, so the position found
                                    // above is used only for the range browse, not for the play
                                    // request.
                                    DlnaQueueManager.playFromQueueIndex(source, albumInfo, 1, new ActionCallback() {
                                        @Override
                                        public void onSuccess(Map<String, Object> result) {
                                            WAApplication.instance.showLoadingDialog(activity, false, null);
                                            WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Next_To_Play") + " " + albumInfo.title);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            WAApplication.instance.showLoadingDialog(activity, false, null);
                                            WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Added_failed"));
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    WAApplication.instance.showLoadingDialog(activity, false, null);
                                    WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Added_failed"));
                                }
                            });
                        } else {
                            // With no match in the queue, the play request is sent at once without
                            // a range browse, using the same source fields and index 1.
                            SourceItemBase source = new SourceItemBase();
                            source.Name = body.Name;
                            source.Source = body.Source;
                            source.SearchUrl = body.SearchUrl;
                            source.isRadio = false;
                            source.Quality = body.Quality;
                            DlnaQueueManager.playFromQueueIndex(source, albumInfo, 1, new ActionCallback() {
                                @Override
                                public void onSuccess(Map<String, Object> result) {
                                    WAApplication.instance.showLoadingDialog(activity, false, null);
                                    WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Next_To_Play") + " " + albumInfo.title);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    WAApplication.instance.showLoadingDialog(activity, false, null);
                                    WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Added_failed"));
                                }
                            });
                        }
                    }
                }

                // A failed queue browse closes the dialog and shows the same "Added failed" toast
                // as an empty queue.
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    WAApplication.instance.showLoadingDialog(activity, false, null);
                    WAApplication.instance.showToastAsync(activity, true, SkinStrings.get("content_Added_failed"));
                }
            };
            // Starts the asynchronous queue browse. This method returns before any of the
            // callbacks above run.
            DlnaQueueManager.browseCurrentQueue(callback);
        }
    }

    @Override
    public boolean supportsQueue() {
        return true;
    }

    /**
     * Two entries match when their trimmed source types and trimmed titles are equal and their
     * song_id values are identical. So "Tidal " matches "Tidal". A null entry, or a null source
     * type or title, throws inside trim(); that is caught and counts as no match.
     */
    private boolean isSameTrack(AlbumInfo albumInfo1, AlbumInfo albumInfo2) {
        boolean ret = false;
        try {
            ret = TextUtils.equals(albumInfo1.getSourceType().trim(), albumInfo2.getSourceType().trim())
                    && TextUtils.equals(albumInfo1.getTitle().trim(), albumInfo2.getTitle().trim()) &&
                    albumInfo1.song_id == albumInfo2.song_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onAccountUpdated(Fragment fragment, String deviceUuid, LPAccount account) {

    }

    @Override
    public void onTrackChanged(String source, TrackCallback callback) {

    }

    @Override
    public void onSourceChanged(String source) {

    }

    /**
     * Forwards to DeviceService.updateQueueItem only when TidalAccount.isLegacyDisabled() is true
     * and a current service exists. Both the result and any error are discarded.
     */
    @Override
    public void updateQueueItem(String deviceUuid, String source) {
        if (TidalAccount.isLegacyDisabled()) {
            DeviceService deviceService = WAApplication.instance.getCurrentService();
            if (deviceService == null) {
                return;
            }

            deviceService.updateQueueItem(deviceUuid, source, new ActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> result) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @Override
    public void onPlayerEvent(ResponseCallback callback) {

    }

    /**
     * Asks the device for its quality index and reports it through the callback. When
     * TidalAccount.isLegacyDisabled() is false, the callback gets a "not support" error instead.
     * With no current service, the callback is never invoked.
     */
    @Override
    public void fetchQuality(String deviceUuid, QualityCallback callback) {
        if (TidalAccount.isLegacyDisabled()) {
            DeviceService deviceService = WAApplication.instance.getCurrentService();
            if (deviceService == null) {
                return;
            }

            deviceService.fetchQuality(deviceUuid, new ActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    // Accepts only a "quality" entry that parses to 0 through 3. For example, "2"
                    // gives onQuality(2), while "5", "high" or a missing key falls through to the
                    // "get quality error" path.
                    if (null != result && result.containsKey("quality")) {
                        final Object object = result.get("quality");
                        if (null != object) {
                            try {
                                int index = Integer.parseInt(object.toString());
                                if (index >= 0 && index <= 3) {
                                    if (null != callback) {
                                        callback.onQuality(index);
                                    }
                                    // Returning here keeps a valid index from also reaching the
                                    // error path below, even when the callback is null.
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Calls this anonymous callback's own onError, so bad results and device
                    // errors reach the caller the same way.
                    onError(new Exception("get quality error"));
                }

                @Override
                public void onError(Throwable e) {
                    if (null != callback) {
                        // Only the message is passed on. The caller gets a new Exception without
                        // the original type or stack trace.
                        callback.onError(new Exception(e.getMessage()));
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onError(new Exception("not support"));
            }
        }
    }

    @Override
    public void onTrackEvent(final String source, TrackCallback callback) {

    }

    // The Tidal pages' more dialog asks for the same queue and favourites under the names of
    // com.app.core.ProjectLauncher.
    @Override
    public boolean isAvailable() {
        // True whenever any device is selected; the device's state is not checked.
        return WAApplication.instance.selectedDevice != null;
    }

    /**
     * Goes through the same Tidal-only queueing as addTidalTrackToQueue, so non-Tidal lists are
     * ignored.
     */
    @Override
    public void playNext(FragmentActivity activity, LPPlayMusicList list) {
        addTidalTrackToQueue(activity, list);
    }

    @Override
    public boolean isProjectFavoriteSupported() {
        return isSupported();
    }

    /**
     * Checks only; addRadioTrack looks up the favourites store without writing to it.
     */
    @Override
    public boolean isProjectFavorite(LPPlayMusicList list) {
        return addRadioTrack(list);
    }

    /**
     * Adds through collectRadioTrack, which also shows the success or failure toast.
     */
    @Override
    public void addProjectFavorite(LPPlayMusicList list) {
        collectRadioTrack(list);
    }

    /**
     * Removes through playRadioTrack, which deletes the first item from the "Zentalia Radio"
     * favourites.
     */
    @Override
    public void removeProjectFavorite(LPPlayMusicList list) {
        playRadioTrack(list);
    }
}
