/*
 * Shows one Deezer album as a list of tracks under a header with the cover, a track count and
 * total length, the artist, and play and preset buttons. The album comes in through setAlbum or
 * the fragment's arguments. onCreateView builds the views once, and onResume requests the album's
 * detail when the adapter has no tracks. AlbumLoadCallback retries failed requests, then
 * applyAlbum fills the adapter and the header. The play button either pauses and resumes the
 * device, when it is already playing a track from this list, or queues the whole album. Menu
 * events received in update re-sync the rows and the play icon.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.views.view.images.roundimage.RoundImageView;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.DeezerBaseAdapter;
import com.galsaza.adapter.deezer.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.ImageUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.source.AlarmSourceHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerAlbumDetail extends FragDeezerBase {

    /**
     * The title bar found in rootView; addHeader inflates a separate local header that it adds to
     * the list.
     */
    View headerView;
    private Button backButton, presetButton, moreButton;
    private TextView titleView;
    private ImageView albumImage = null, playImage;
    private String albumArtUrl = "";
    private TextView albumInfoView = null;
    private RelativeLayout artistLayout = null;
    private RoundImageView artistImage = null;
    private String artistArtUrl = "";
    private TextView artistNameView = null;

    /**
     * The album is held as a DeezerTrack and identified by its url; applyAlbum replaces it with
     * the fetched object once tracks arrive.
     */
    private DeezerTrack album = null;
    private TrackListAdapter trackAdapter = null;

    /**
     * A value of 1, together with FeatureFlags.backToMainContent, makes the back button show the
     * main content instead of going back through FragmentNavigator.
     */
    private int launchMode = 0;

    public void setLaunchMode(int mode) {
        launchMode = mode;
    }


    /**
     * Null input and an album with the same url are ignored, so a repeated call keeps the object
     * that may already hold loaded tracks.
     */
    public void setAlbum(DeezerTrack albumItem) {
        if (albumItem == null) return;
        if (album != null && album.url.equals(albumItem.url))
            return;
        album = albumItem;

        // loading data in onResume
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened by ContainerActivity: the album's url and title come in its "data" bundle.
        if (getArguments() != null && getArguments().getString("url") != null) {
            // Only url and name are filled here; picture, artist and tracks stay empty until the
            // request made in onResume returns, so the header starts blank.
            DeezerTrack albumItem = new DeezerTrack();
            albumItem.url = getArguments().getString("url");
            albumItem.name = getArguments().getString("title", "");
            setAlbum(albumItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views and listeners are wired only once.
        // initViews must run before setListeners, because setListeners uses the buttons and
        // trackAdapter that initViews creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            setListeners();
            applyTextColors();
        }
        return rootView;
    }


    @Override
    public void setListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        if (playImage != null)
            playImage.setOnClickListener(clickListener);
        if (presetButton != null)
            presetButton.setOnClickListener(clickListener);

        // Tapping a row hands the whole list and the tapped position to playTracks, with the
        // album's name and url as the source.
        trackAdapter.setItemListener(new DeezerBaseAdapter.OnItemClickListener<DeezerTrack>() {
            @Override
            public void onItemClick(int position, List<DeezerTrack> items) {
                playTracks(album.name, album.url, items, position);
            }
        });

        trackAdapter.setMoreListener(new DeezerBaseAdapter.OnMoreClickListener<DeezerTrack>() {
            @Override
            public void onMoreClick(int pos, List<DeezerTrack> items) {
                // Returns early when the list or the chosen entry is null.
                if (items == null || items.get(pos) == null) return;

                DeezerTrack item = items.get(pos);

                // 设置明细内容并显示
                AlbumInfo info = DeezerAlbumInfo.convert(item);
                // The menu entry for a track uses the album's cover rather than any picture of the
                // track's own.
                info.albumArtURI = DeezerTrack.getImageUrl(album.picture);

                List<AlbumInfo> testList = Arrays.asList(info);

                setMenuAlbums(testList, 0);
                // Menu item 6 is flagged first. A track without a stream URL then also gets item 5
                // flagged and disabled; otherwise resetMenuItems runs before the menu opens.
                updateMenuItems(true, 6);

                // 显示歌手信息
                showContributors(item.contributors);

                // 保存最新的搜索结果
                saveTrackList(items, pos);

                // 显示菜单
                if (item.streamUrl == null) {
                    updateMenuItems(true, 5);
                    setMenuItemEnabled(5, false);
                } else
                    resetMenuItems();
                showMenu(rootView);
            }
        });
    }

    @Override
    public void applyTextColors() {
        if (albumInfoView != null)
            albumInfoView.setTextColor(ThemeColors.textColorPrimary);
        if (artistNameView != null)
            artistNameView.setTextColor(ThemeColors.textColorPrimary);
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(album == null ? "" : album.name);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);

        if (moreButton != null) {
            // The more icon is tinted with the theme's icon and selected colors, and only when
            // both the drawable and the color list were built.
            Drawable img = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_more));
            ColorStateList csl = SkinStrings.createColorStateList(ThemeColors.iconColor, ThemeColors.selectedColor);
            if (csl != null && img != null) {
                Drawable myImg = SkinStrings.tintDrawable(img, csl);
                moreButton.setTextColor(csl);
                moreButton.setBackground(myImg);
            }
        }

        pullRefreshList = (PTRListView) rootView.findViewById(R.id.vlist);
        ((ListView) pullRefreshList.getRefreshableView()).setDivider(null);

        // The adapter is created here, so setListeners and onResume depend on initViews having run
        // first.
        trackAdapter = new TrackListAdapter(this);
        pullRefreshList.setAdapter(trackAdapter);

        // An album that already carries tracks fills the adapter at once, and onResume then skips
        // the network request.
        if (album != null && album.tracks != null &&
                album.tracks.items != null && album.tracks.items.size() > 0) {
            trackAdapter.setTracks(this.album.tracks.items);
        }

        // The header is added after the list and its adapter exist, because addHeader attaches it
        // to the list's refreshable view.
        addHeader();
    }

    private void addHeader() {
        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.deezer_album_header, null);
        // The header is sized as a square, drawerOffsetA pixels wide and high.
        int offset = WAApplication.instance.drawerOffsetA;
        headerView.setLayoutParams(new AbsListView.LayoutParams(offset, offset));
        albumImage = (ImageView) headerView.findViewById(R.id.album_image);
        albumInfoView = (TextView) headerView.findViewById(R.id.album_info);
        artistLayout = (RelativeLayout) headerView.findViewById(R.id.artist_layout);
        artistImage = (RoundImageView) headerView.findViewById(R.id.artist_image);
        artistNameView = (TextView) headerView.findViewById(R.id.artist_name);
        // playImage and presetButton are only found here, which is why setListeners checks them
        // for null.
        playImage = (ImageView) headerView.findViewById(R.id.vplay);
        presetButton = (Button) headerView.findViewById(R.id.vpreset);
        // The preset button appears only when presets are not hidden and are enabled.
        if(!FeatureFlags.hidePreset && FeatureFlags.showPreset) {
            presetButton.setVisibility(View.VISIBLE);
        }
        // The artist row's listener is set here rather than in setListeners, since the row exists
        // only once the header is inflated.
        artistLayout.setOnClickListener(clickListener);
        ((ListView)pullRefreshList.getRefreshableView()).addHeaderView(headerView);

        // 设置专辑信息并显示
        bindAlbumInfo(album);
    }

    /**
     * One listener serves every button and tells them apart by comparing the clicked view's
     * identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                if (FeatureFlags.backToMainContent && launchMode == 1) {
                    ((MusicContentPagersActivity)getActivity()).showMainContent(true);
                } else
                    FragmentNavigator.goBack(getActivity());
            } else if (view == moreButton) {
                // 显示专辑信息
                showAlbum(album);
            } else if (view == artistLayout) {
                // The artist page opens only when the loaded album has an artist.
                if (album == null || album.artist == null)
                    return;
                // 展示艺术家信息
                FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
                frag.setArtist(album.artist);
                // 加载详细页面
                replaceFragment(getActivity(), R.id.vfrag, frag, true);
            } else if (view == playImage) {
                togglePlayback();
            } else if (view == presetButton) {
                saveAsPreset();
            }
        }
    };


    /**
     * Does nothing without a selected device.
     */
    private void togglePlayback() {
        DeviceItem curItem = WAApplication.instance.selectedDevice;
        if (curItem == null) return;
        DeviceInfoExt devInfoExt = curItem.devInfoExt;
        List<DeezerTrack> tracks = trackAdapter.getTracks();
        // When a track from this list is already on the device, the button acts as play/pause.
        // STOPPED and PAUSED_PLAYBACK both start play, PLAYING pauses, and TRANSITIONING does
        // nothing. The new status is stored locally and shown on the icon before the device
        // reports it.
        if (isPlayingList(tracks)) {
            String curStatus = devInfoExt.getDlnaPlayStatus();
            String newStatus = curStatus;
            if (curStatus.equals("STOPPED")) {
                WAApplication.instance.getCurrentService().play();
                newStatus = "PLAYING";
            } else if (curStatus.equals("PLAYING")) {
                WAApplication.instance.getCurrentService().pause();
                newStatus = "PAUSED_PLAYBACK";
            } else if (curStatus.equals("PAUSED_PLAYBACK")) {
                WAApplication.instance.getCurrentService().play();
                newStatus = "PLAYING";
            } else if (curStatus.equals("TRANSITIONING")) {
                return;
            }
            devInfoExt.setDlnaPlayStatusByLocal(newStatus);
            updatePlayIcon(newStatus);
        } else {
            // Play the whole list
            if (tracks == null || tracks.size() == 0) return;
            // Only the first track's stream URL is checked before the album is queued.
            if (tracks.get(0).streamUrl == null) {
                WAApplication.instance.showToastAsync(getActivity(), true,
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                return;
            }

            // The queue source names the album, marks it as Deezer and keeps the album url as the
            // search URL.
            SourceItemBase base = new SourceItemBase();
            base.Name = album.name;
            base.Source = "Deezer";
            base.SearchUrl = album.url;

            if (DeezerManager.getInstance().getUserInfo() != null) {
                base.userID = DeezerManager.getInstance().getUserInfo().user_name;
                // isLogin is 1 only when the stored user info has the message "Auto_Define"; a
                // missing user or any other message gives 0.
                if (DeezerManager.getInstance().getUserInfo().msg != null
                        && DeezerManager.getInstance().getUserInfo().msg.equals("Auto_Define"))
                    base.isLogin = 1;
                else
                    base.isLogin = 0;
            } else {
                base.isLogin = 0;
            }
            base.sourceVersion = "1.0";

            // A single blank entry. Index 0 and LastPlayIndex 1 both point to the album start.
            List<AlbumInfo> list = Arrays.asList(new AlbumInfo());
            // In alarm mode the source is passed to the alarm picker with LastPlayIndex 1, and the
            // method returns without queuing or showing the player.
            if (launchFromAlarm) {
                base.LastPlayIndex = 1;
                AlarmSourceHelper.selectSource((AlarmMusicSelectActivity) getActivity(), base, list);
                return;
            }

            // From beginning
            DlnaQueueManager.playAlbumList(base, list, 0);

            // The play view opens only after the album has been queued for the device.
            showPlayView(true);
        }
    }

    /**
     * A track counts as current only when all of these hold: a device is selected, its track
     * source contains "Deezer", its album info is a DeezerAlbumInfo, and the id, name and artist
     * name all match. The id test is a substring test, so song_id 123 matches an id of "123".
     */
    protected boolean isCurrentTrack(DeezerTrack item) {
        DeviceItem curItem = WAApplication.instance.selectedDevice;
        if (curItem == null) return false;
        DeviceInfoExt devInfoExt = curItem.devInfoExt;

        String trackSource = devInfoExt.getDlnaTrackSource();
        if (trackSource == null || !trackSource.contains("Deezer"))
            return false;

        if (!(devInfoExt.albumInfo instanceof DeezerAlbumInfo))
            return false;
        DeezerAlbumInfo deezerInfo = (DeezerAlbumInfo) devInfoExt.albumInfo;

        if (item.id.contains("" + deezerInfo.song_id) &&
                item.name.equals(deezerInfo.title) &&
                (item.artist != null && item.artist.name.equals(deezerInfo.artist))) {
            return true;
        }

        return false;
    }


    // 设置专辑信息并显示
    private void bindAlbumInfo(DeezerTrack album) {
        // A null album leaves the header empty; applyAlbum calls this again once detail loads.
        if (album == null) return;
        albumInfoView.setText(albumSubtitle(album));
        albumArtUrl = DeezerTrack.getImageUrl(album.picture);
        displayImage(albumImage, albumArtUrl);
        if (album.artist != null) {
            // show artist infos
            artistArtUrl = DeezerTrack.getImageUrl(album.artist.picture);
            displayImage(artistImage, artistArtUrl);
            artistNameView.setText(album.artist.name);
            artistNameView.setVisibility(View.VISIBLE);
        } else {
            // Without an artist, only the name is hidden; the artist image keeps whatever it
            // showed before.
            artistNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "<count> <tracks word> · <length>". For example, 10 tracks of 240 seconds each add up
     * to 2400, which formatDuration turns into "00:40:00". The count includes null entries, but
     * only non-null entries add to the length.
     */
    private String albumSubtitle(DeezerTrack album) {
        int len;
        if (album == null ||
                album.tracks == null ||
                album.tracks.items == null ||
                (len = album.tracks.items.size()) == 0) {
            return "";
        }

        // 统计时长
        int duration = 0;
        for (int i = 0; i < album.tracks.items.size(); ++i) {
            DeezerTrack item = album.tracks.items.get(i);
            if (item != null) duration += item.duration;
        }
        String str = formatDuration(duration);

        return len + " " + SkinStrings.getString(WAApplication.instance, 0, "deezer_Tracks") + " · " + str;
    }

    // 点击专辑MORE显示：专辑信息，歌手信息
    private void showAlbum(DeezerTrack album) {
        // The album menu opens only when the album lists at least one contributor.
        if (album == null || album.contributors == null || album.contributors.size() == 0)
            return;

        List<AlbumInfo> testList = Arrays.asList(DeezerAlbumInfo.convert(album));

        setMenuAlbums(testList, 0);

        // 显示歌手信息
        showContributors(album.contributors);

        // Unlike the track menu, the album menu turns items 5, 6 and 7 off.
        updateMenuItems(false, 5, 6, 7);

        // 显示菜单
        showMenu(rootView);
    }

    /**
     * Each failure triggers a new request with this same callback, up to 3 retries, for 4 attempts
     * in all. After that it hides the loading dialog, logs the failure and shows the failed-load
     * page.
     */
    class AlbumLoadCallback implements DeezerApi.ResponseCallback<DeezerTrack> {
        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerTrack album) {
            if (album == null) return;
            // A success resets the counter, so a later failure gets a fresh set of retries.
            retryCount = 0;
            applyAlbum(album, false);
        }

        @Override
        public void onError(Throwable ex) {
            if (++retryCount <= 3)
                DeezerApi.loadAlbumDetail(FragDeezerAlbumDetail.this.album.url, this);
            else {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                AppLogger.INSTANCE.log("NEXO-UI", "FragDeezerAlbumDetail中获取AlbumDetail失败次数超过3次");
                showLoadFailed((FragDeezerBase.PageTask) null);
            }
        }
    }


    /**
     * Created once and then reused, so the retry count carries over between resumes until a load
     * succeeds.
     */
    AlbumLoadCallback loadCallback = null;

    @Override
    public void onResume() {
        super.onResume();

        if (album == null) return;

        // The request runs only while the adapter is empty, so returning to a loaded page does not
        // fetch again. The loading indicator is given 15 * 1000 milliseconds.
        if (trackAdapter.getTracks() == null ||
                trackAdapter.getTracks().size() == 0) {
            if (loadCallback == null)
                loadCallback = new AlbumLoadCallback();
            showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15 * 1000);
            registerRequest(DeezerApi.loadAlbumDetail(album.url, loadCallback), true);
        }
    }

    /**
     * Instead of starting playback, opens the item menu for the chosen track, showing the album
     * cover and the track's contributors.
     */
    @Override
    protected void playTrack(List<DeezerTrack> tracks, int pos) {
        if (tracks == null || tracks.get(pos) == null) return;
        DeezerTrack item = tracks.get(pos);
        AlbumInfo info = DeezerAlbumInfo.convert(item);
        info.albumArtURI = DeezerTrack.getImageUrl(album.picture);

        List<AlbumInfo> list = Arrays.asList(info);

        setMenuAlbums(list, 0);

        showContributors(item.contributors);

        showMenu(rootView);
    }


    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) data;
            // When a menu fragment hides, the refresh is posted to handler so the rows and the
            // play icon are redrawn.
            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackAdapter != null) {
                            trackAdapter.notifyDataSetChanged();
                            isPlayingList(trackAdapter.getTracks());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void saveAsPreset() {
        // The base method runs first; isPresetAvailable then decides whether the dialog is shown.
        super.saveAsPreset();

        if (!isPresetAvailable())
            return;

        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = getActivity();
        presetModeItem.parent = rootView;
        presetModeItem.search_id = 0;
        // A preset stores the album url with page and search indexes at 0, and names its queue by
        // appending the local formatted time to the album name.
        presetModeItem.searchUrl = album.url;
        presetModeItem.title = album.name;
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = DeezerTrack.getImageUrl(album.picture);

        presetModeItem.queueName = album.name + PresetModeItem.getLocalFormatTime();
        presetModeItem.sourceType = "Deezer";
        presetModeItem.Url = null;
        presetModeItem.Metadata = null;
        presetModeItem.isRadio = false;

        // 登录信息
        DeezerUserInfoItem item = DeezerManager.getInstance().getUserInfo();
        // The logged-in user name is attached only when Deezer user info exists.
        if (item != null)
            presetModeItem.loginUserName = item.user_name;

        PubPresetFuc myFuc = new PubPresetFuc();
        myFuc.showAlbumPresetDialog(presetModeItem);
    }

    /**
     * Splits seconds into hours, minutes and seconds and pads each part below 10 with a zero. For
     * example, 3725 gives 1, 2 and 5, so "01:02:05", and 59 gives "00:00:59". Hours of 100 or more
     * print in full, so 360000 gives "100:00:00".
     */
    public static String formatDuration(long seconds) {
        long h, m, s;
        h = seconds / 3600;
        m = (seconds % 3600) / 60;
        s = (seconds % 3600) % 60;

        String str = "";
        if (h <= 0) {
            str += "00:";
            str += (m < 10) ? ("0" + m) : ("" + m);
            str += ":";
            str += (s < 10) ? ("0" + s) : ("" + s);
        } else {
            str += (h < 10) ? ("0" + h) : ("" + h);
            str += ":";
            str += (m < 10) ? ("0" + m) : ("" + m);
            str += ":";
            str += (s < 10) ? ("0" + s) : ("" + s);
        }
        return str;
    }

    private void applyAlbum(DeezerTrack album, boolean showError) {
        // The callback always passes showError as false, so an empty result only closes the
        // loading dialog.
        if (album == null) {
            if (!showError)
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            return;
        }

        boolean hasTracks = album != null &&
                album.tracks != null && album.tracks.items != null &&
                album.tracks.items.size() > 0;
        // A result with no tracks keeps the current album and list unchanged.
        if (!hasTracks) {
            if (!showError)
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
        } else {
            // The fetched object replaces the album, so later clicks, presets and queueing use its
            // picture, artist and contributors.
            this.album = album;
            trackAdapter.setTracks(album.tracks.items);
            bindAlbumInfo(album);
            WAApplication.instance.showLoadingDialog(getActivity(), false, null);

            // Called after the adapter is filled, so the play icon matches the device state as
            // soon as the list appears.
            isPlayingList(album.tracks.items);
        }
    }

    /**
     * The icon changes only when the device source contains "Deezer". An empty list then shows
     * STOPPED, and the first matching track shows the device's status and returns true. Any other
     * source leaves the icon untouched.
     */
    private boolean isPlayingList(List<DeezerTrack> tracks) {
        DeviceItem curItem = WAApplication.instance.selectedDevice;
        if (curItem == null) return false;
        DeviceInfoExt devInfoExt = curItem.devInfoExt;
        String trackSource = devInfoExt.getDlnaTrackSource();
        if (trackSource != null && trackSource.contains("Deezer")) {
            if (tracks == null || tracks.size() == 0) {
                updatePlayIcon("STOPPED");
                return false;
            }
            for (int i = 0; i < tracks.size(); ++i) {
                if (tracks.get(i) != null && isCurrentTrack(tracks.get(i))) {
                    updatePlayIcon(devInfoExt.getDlnaPlayStatus());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * PLAYING sets the play drawable, TRANSITIONING loads the transitioning image over its
     * background shape, and every other status, including STOPPED, sets the pause drawable.
     */
    private void updatePlayIcon(String status) {
        if (playImage == null) return;

        if (status.equals("PLAYING")) {
            playImage.setImageResource(R.drawable.select_icon_mymusic_play);
            playImage.setBackground(null);
        } else if (status.equals("TRANSITIONING")) {
            ImageUtils.loadImage(R.drawable.play_transitioning, playImage);
            playImage.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            playImage.setImageResource(R.drawable.select_icon_mymusic_pause);
            playImage.setBackground(null);
        }
    }

}
