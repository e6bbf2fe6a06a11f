/*
 * Receives paged album-detail results from the FmxosPlatform SDK and feeds them into one
 * XmlyAlbumPage fragment owned by this handler. Each successful page replaces the fragment's
 * tracks and paging info. The first page also attaches the album and the AlbumCore, and shows the
 * fragment when navigateOnFirstPage is set. The loading dialog is then closed and play URLs are
 * requested in one batch for the page's tracks; for paid albums this goes through the login-state
 * query. The resulting track items are appended to the same fragment when the callback arrives,
 * and failures of the page load or the URL batch end in a toast.
 */
package com.galsaza.newXmly;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fmxos.platform.FmxosPlatform;
import com.fmxos.platform.sdk.AlbumCore;
import com.fmxos.platform.sdk.XmlyAlbum;
import com.fmxos.platform.sdk.XmlyAudioUrl;
import com.fmxos.platform.sdk.XmlyPage;
import com.fmxos.platform.sdk.XmlyResource;
import com.fmxos.platform.sdk.XmlyTrack;
import com.fmxos.platform.sdk.burl.GetBurl;
import com.music.device.DeviceManager;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailPageHandler implements XmlyResource.AlbumDetailPage {

    /**
     * Host that the fragment is shown in. Its runtime type decides which activity is started on
     * the first page, and it receives the failure toasts.
     */
    private FragmentActivity activity;
    /**
     * Created once per handler, so every page delivered to this handler lands in the same fragment
     * instance.
     */
    private XmlyAlbumPage albumPage = new XmlyAlbumPage();
    private AlbumCore albumCore;
    /**
     * Activity used to hide the loading dialog and, when the host is an AlarmMusicSelectActivity,
     * to start that activity.
     */
    private Activity currentActivity;
    /**
     * When false, the first page only fills albumPage; nothing is shown or started.
     */
    private boolean navigateOnFirstPage = true;

    public AlbumDetailPageHandler(AlbumCore albumCore, FragmentActivity activity, Activity activity1, boolean navigateOnFirstPage) {
        this.activity = activity;
        this.albumCore = albumCore;
        this.currentActivity = activity1;
        this.navigateOnFirstPage = navigateOnFirstPage;
    }

    @Override
    public void onPageFailure(Exception e) {

        // Closes the loading dialog before the toast so a failed load does not leave it open.
        WAApplication.instance.showLoadingDialog(currentActivity, false, null);
        AppLogger.d("PushTAG", "onPageFailure e=" + e);
        WAApplication.instance.showToastAsync(activity, true, "fail");
    }

    @Override
    public void onPageSuccess(@NonNull final XmlyAlbum album, @NonNull final List<XmlyTrack> tracks, final XmlyPage page) {
        handlePageData(album, tracks, page);
    }

    /**
     * 处理专辑数据
     *
     * @param album      专辑信息
     * @param tracks     专辑歌曲
     * @param nextPage   分页信息
     */
    private void handlePageData(final XmlyAlbum album, final List<XmlyTrack> tracks, final XmlyPage nextPage) {

        // Tracks and paging are set on every page before the page-1 check, so each later page
        // overwrites what the fragment held for the previous one; the album itself is set only on
        // page 1.
        albumPage.setTracks(tracks);
        albumPage.setPage(nextPage);

        // Page numbering is 1-based here: only the first page attaches album data and may
        // navigate, while page 2 onward only updates tracks.
        if (nextPage.getCurrentPage() == 1) {

            albumPage.setAlbum(album);
            albumPage.setAlbumCore(albumCore);

            if (navigateOnFirstPage){
                // The check is on the host's type. A MusicContentPagersActivity host starts
                // another MusicContentPagersActivity from itself, while an
                // AlarmMusicSelectActivity host starts one from currentActivity. Any other host
                // starts nothing but still gets the fragment below.
                if (activity instanceof MusicContentPagersActivity){
                    Intent intent = new Intent(activity, MusicContentPagersActivity.class);
                    activity.startActivity(intent);
                } else if (activity instanceof AlarmMusicSelectActivity){
                    Intent intent = new Intent(currentActivity, AlarmMusicSelectActivity.class);
                    currentActivity.startActivity(intent);
                }

                // The fragment goes into the R.id.vfrag container of the original host, after any
                // startActivity call above.
                FragmentNavigator.showFragment(activity, R.id.vfrag, albumPage, true);
            }
        }

        // Hidden as soon as page data arrives, so the play-URL request below runs without a
        // loading dialog and appendTracks happens later in a callback.
        WAApplication.instance.showLoadingDialog(currentActivity, false, null);

        // Paid albums go through the login-state query. The first Runnable requests play URLs
        // exactly as the free branch does; the second appends the tracks without looking up any
        // play URI.
        if (album.isShouldPaid()) {
            // fetch play url here
            FmxosPlatform.queryLoginState(new Runnable() {
                @Override
                public void run() {
                    // One call covers all track ids of this page, passing the paid flag, the Linux
                    // play-device type, a null device id and the device serial number.
                    FmxosPlatform.getBatchAudioUrl(XmlyPlaylistUtils.trackIds(tracks), album.isShouldPaid(), GetBurl.PlayDeviceType.Linux, null, DeviceManager.getInstance().getSerialNumber(), new GetBurl.BatchAudioUrlCallback() {
                        @Override
                        public void onBatchAudioUrlSuccess(@NonNull List<XmlyAudioUrl> xmlyAudioUrls) {
                            AppLogger.d("PushTAG", "ids=" + XmlyPlaylistUtils.joinIds(XmlyPlaylistUtils.trackIds(tracks)) + "isPaid=" + album.isShouldPaid()
                                    + "deviceType" + GetBurl.PlayDeviceType.Linux + "deviceId=" + null + "sn=" + DeviceManager.getInstance().getSerialNumber()
                            );
                            List<XmlyTrackItem> albumTracks = new ArrayList<XmlyTrackItem>();
                            // Output keeps the order of tracks. Each track is compared with every
                            // returned URL, so with 3 tracks and 2 URLs all 3 items are appended
                            // and only the 2 whose ids match get a play URI. If two URLs share an
                            // id, the later one wins.
                            for (int i = 0; i < tracks.size(); i++) {
                                XmlyTrackItem xmlyTrackItem = new XmlyTrackItem();
                                XmlyTrack xmlyTrack = tracks.get(i);
                                xmlyTrackItem.populate(xmlyTrack);

                                for (XmlyAudioUrl xmlyAudioUrl : xmlyAudioUrls) {
                                    AppLogger.d("PushTAG", "xmlyAudioUrl id=" + xmlyAudioUrl.getId());
                                    if (xmlyAudioUrl.getId().equals(xmlyTrack.getId())) {
                                        xmlyTrackItem.setPlayUri(xmlyAudioUrl.getPlayUrl());
                                    }
                                }
                                albumTracks.add(xmlyTrackItem);
                            }
                            // Reached only on success; on failure nothing is appended for this
                            // page.
                            albumPage.appendTracks(albumTracks);
                        }

                        @Override
                        public void onBatchAudioUrlFailure(Exception e) {
                            AppLogger.d("PushTAG", "onAlbumDetailPageStart onBatchAudioUrlFailure()=" + e);
                            // The toast text says the album information could not be fetched.
                            WAApplication.instance.showToastAsync(activity, true, "专辑信息获取失败");
                        }
                    });
                }
            }, new Runnable() {
                @Override
                public void run() {

                    // Same conversion as the success path, but without the URL lookup.
                    List<XmlyTrackItem> albumTracks = new ArrayList<XmlyTrackItem>();
                    for (int i = 0; i < tracks.size(); i++) {
                        XmlyTrackItem xmlyTrackItem = new XmlyTrackItem();
                        XmlyTrack xmlyTrack = tracks.get(i);
                        xmlyTrackItem.populate(xmlyTrack);
                        albumTracks.add(xmlyTrackItem);
                    }
                    albumPage.appendTracks(albumTracks);

                }
            });
        } else {
            // Free albums skip the login check and request URLs right away; the callback body
            // matches the paid branch.
            FmxosPlatform.getBatchAudioUrl(XmlyPlaylistUtils.trackIds(tracks), album.isShouldPaid(), GetBurl.PlayDeviceType.Linux, null, DeviceManager.getInstance().getSerialNumber(), new GetBurl.BatchAudioUrlCallback() {
                @Override
                public void onBatchAudioUrlSuccess(@NonNull List<XmlyAudioUrl> xmlyAudioUrls) {
                    AppLogger.d("PushTAG", "ids=" + XmlyPlaylistUtils.joinIds(XmlyPlaylistUtils.trackIds(tracks)) + "isPaid=" + album.isShouldPaid()
                            + "deviceType" + GetBurl.PlayDeviceType.Linux + "deviceId=" + null + "sn=" + DeviceManager.getInstance().getSerialNumber()
                    );
                    List<XmlyTrackItem> albumTracks = new ArrayList<XmlyTrackItem>();
                    for (int i = 0; i < tracks.size(); i++) {
                        XmlyTrackItem xmlyTrackItem = new XmlyTrackItem();
                        XmlyTrack xmlyTrack = tracks.get(i);
                        xmlyTrackItem.populate(xmlyTrack);

                        for (XmlyAudioUrl xmlyAudioUrl : xmlyAudioUrls) {
                            AppLogger.d("PushTAG", "xmlyAudioUrl id=" + xmlyAudioUrl.getId());
                            // Matching uses equals on the ids. A track with no matching URL is
                            // still appended and keeps whatever populate gave it.
                            if (xmlyAudioUrl.getId().equals(xmlyTrack.getId())) {
                                xmlyTrackItem.setPlayUri(xmlyAudioUrl.getPlayUrl());
                            }
                        }
                        albumTracks.add(xmlyTrackItem);
                    }
                    albumPage.appendTracks(albumTracks);
                }

                @Override
                public void onBatchAudioUrlFailure(Exception e) {
                    AppLogger.d("PushTAG", "onAlbumDetailPageStart onBatchAudioUrlFailure()=" + e);
                    WAApplication.instance.showToastAsync(activity, true, "专辑信息获取失败");
                }
            });

        }
    }
}
