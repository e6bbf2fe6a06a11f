/*
 * Shows one album's details: a header with cover art and a blurred background, a paged track list,
 * subscribe and buy controls, a rich-text paid-album intro, a play-all toggle, and actions that
 * save the tracks to a device preset or hand them to an alarm picker. The caller must supply the
 * album, page, album core and raw tracks through the setters before the fragment's activity is
 * created, because onActivityCreated runs initViews, setListeners and updateBuyState in that order
 * and each reads those fields. Several fields are shared across the paths: trackList, canPlayAll,
 * freeTrackIds, playState and subscribed. Click handlers, login callbacks and purchase and
 * subscription callbacks all read or change them. The fragment also observes three notifiers, and
 * update() turns their messages into adapter refreshes, play-button icon changes and the result of
 * a payment.
 */
package com.galsaza.newXmly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fmxos.platform.FmxosPlatform;
import com.fmxos.platform.sdk.AlbumCore;
import com.fmxos.platform.sdk.XmlyAlbum;
import com.fmxos.platform.sdk.XmlyAudioUrl;
import com.fmxos.platform.sdk.XmlyPage;
import com.fmxos.platform.sdk.XmlyTrack;
import com.fmxos.platform.sdk.activity.LoginActivity;
import com.fmxos.platform.sdk.burl.GetBurl;
import com.fmxos.platform.sdk.user.BoughtAlbum;
import com.fmxos.platform.sdk.user.SubscribedAlbum;
import com.music.device.DeviceManager;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.utils.glide.BitmapLoadingListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.skin.SkinStrings;
import com.views.view.blur.BlurUtil;
import config.FeatureFlags;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Registers itself as an Observer in onCreateView and unregisters in onDestroy, so update() can
 * run for as long as the fragment instance exists.
 */
public class XmlyAlbumPage extends Fragment implements Observer {
    View rootView;
    private TextView playCountText;
    private TextView episodeCountText;
    private ImageView orderButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView playAllButton;
    private TextView announcerText;
    private TextView briefIntroText;
    private ImageView headBgView;
    private ImageView albumImageView;
    /**
     * Bound to the main looper explicitly, so posts from any thread, such as the one in
     * finishLoadMore, run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    PullToRefreshLayout refreshLayout;
    PullableListViewWithControl listView;
    private TrackListAdapter adapter;
    /**
     * The list that play, alarm and preset actions send out. appendTracks grows it, and when
     * canPlayAll is false the play paths delete non-free entries from it in place, so the
     * deletions persist for later actions.
     */
    private List<XmlyTrackItem> trackList = new ArrayList<>();
    /**
     * Starts as an empty album so initViews can read from it, and is replaced by setAlbum.
     */
    private XmlyAlbum album = new XmlyAlbum(); //专辑信息
    /**
     * Must be set before onActivityCreated: initViews reads its total page count and the load-more
     * listener calls loadNextPage on it.
     */
    private XmlyPage page;
    /**
     * Raw tracks given through setTracks and read only by loadAudioUrls, which pairs each one with
     * a fetched play URL.
     */
    private List<XmlyTrack> tracks;
    private ImageView refreshingIcon;
    private TextView stateText;
    private ImageView loadingIcon;
    private TextView loadStateText;
    private RelativeLayout subscribeLayout;
    private TextView subscribeText;
    private ImageView subscribeIcon;
    private RelativeLayout buyButton;
    private TextView buyPriceText;
    private LinearLayout oldPriceLayout;
    private TextView oldPriceText;
    private RadioButton channelListButton;
    private RadioButton channelDetailButton;
    private RelativeLayout detailsListLayout;
    private TextView channelDetailText;
    private ScrollView channelDetailScroll;
    /**
     * Filled from the album's pay info in updateBuyState. Membership is tested with
     * String.contains on this whole string, not by splitting it into ids.
     */
    private String freeTrackIds = "";
    private RadioGroup payChannelGroup;

    private AlbumCore albumCore;
    private LinearLayout channelLayout;
    private View paySplitView;
    private ImageView presetButton;

    /**
     * Set in onAttach from the host activity's type. It switches track clicks to alarm selection
     * and disables play-all and presets.
     */
    private boolean fromAlarm;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * receives only the what == 1 message posted by loadRichIntro's background thread and puts the
     * parsed HTML into the detail text with clickable links.
     */
    private Handler richTextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CharSequence content = (CharSequence) msg.obj;
                if (content != null) {
                    channelDetailText.setText(content);
                    channelDetailText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    };
    /**
     * Adds nothing to default handling. It is used only through post() to move view updates from
     * observer and blur threads onto its looper.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * True unless the purchase check reports the album as not bought. When false, both play paths
     * first strip trackList down to free tracks.
     */
    private boolean canPlayAll = true;
    /**
     * Normally "STOPPED", "PLAYING" or "PAUSED_PLAYBACK", which togglePlayback switches between.
     * update() may overwrite it with any text that follows an "XMLY_" prefix.
     */
    private String playState = "STOPPED";
    /**
     * Mirrors the subscribe button's shown state. The click handler flips it optimistically and
     * restores it if the request fails.
     */
    private boolean subscribed;

    public XmlyAlbumPage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each of the three registrations below is undone in onDestroy. Otherwise the singleton
        // notifiers would keep calling into this fragment.
        rootView = inflater.inflate(R.layout.xmly_albums_details, container, false);
        AlbumInfoManager.getInstance().addObserver(this);
        XmlyNotifier.getInstance().addObserver(this);
        EventBroadcaster.getInstance().addObserver(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);

        XmlyNotifier.getInstance().deleteObserver(this);
        EventBroadcaster.getInstance().deleteObserver(this);
    }

    /**
     * Binds every view and fills the header from album. It needs rootView from onCreateView and a
     * non-null page, so it can only run after both are available.
     */
    private void initViews() {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        listView = (PullableListViewWithControl) rootView.findViewById(R.id.xmly_albums_details_plv);
        adapter = new TrackListAdapter(getActivity());
        listView.setAdapter(adapter);

        headBgView = (ImageView) rootView.findViewById(R.id.img_head_bg);
        albumImageView = (ImageView) rootView.findViewById(R.id.iv_img_album);
        // The full cover image for the album thumbnail. A second, bitmap-only load below feeds the
        // blurred background.
        GlideLoader.load(getActivity(), albumImageView, album.getAlbumImgUrl(), GlideLoader.defaultConfig, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title_album);
        titleText.setText(album.getAlbumName());
        announcerText = (TextView) rootView.findViewById(R.id.tv_announcer);
        announcerText.setText(album.getAnnouncerName());
        playCountText = (TextView) rootView.findViewById(R.id.tv_play_count);
        playCountText.setText("播放量 " + XmlyPlaylistUtils.formatCount(album.getPlayCount()));
        episodeCountText = (TextView) rootView.findViewById(R.id.tv_episode_count);
        episodeCountText.setText("（" + "共" + album.getTotalTracks() + "首" + "）");
        playAllButton = (TextView) rootView.findViewById(R.id.tv_push_all);
        channelLayout = (LinearLayout) rootView.findViewById(R.id.layout_channel);
        orderButton = (ImageView) rootView.findViewById(R.id.iv_order);
        backButton = (ImageView) rootView.findViewById(R.id.xmly_albums_details_back);

        presetButton = (ImageView) rootView.findViewById(R.id.xmly_preset_btn);
        if (fromAlarm) {
            presetButton.setVisibility(View.GONE);
        } else {
            // The preset button shows only when not in alarm mode, a device is selected, the
            // device reports at least one preset key, the album is not paid, and the feature flag
            // does not hide it.
            if (WAApplication.instance.selectedDevice == null || WAApplication.instance.selectedDevice.devStatus.preset_key < 1 || album.isShouldPaid()) {
                presetButton.setVisibility(View.GONE);
            } else {
                if(FeatureFlags.hidePresetButton){
                    presetButton.setVisibility(View.GONE);
                }
                else{
                    presetButton.setVisibility(View.VISIBLE);
                }

            }
        }

        // Requests a small bitmap of the cover at the 60dp dimension, cached from source, because
        // it is used only as input to the blur. On success a BlurThread blurs it off the callback
        // thread. On error the header background keeps its default.
        int picSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(picSize, picSize);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(R.drawable.xmly_default_loading)
                .setErrorResId(R.drawable.xmly_default_loading)
                .setSize(overrideSize)
                .build();
        GlideLoader.loadBitmap(getActivity().getApplicationContext(), album.getAlbumImgUrl(), config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // 高斯背景
                new BlurThread(bitmap).start();
            }

            @Override
            public void onError() {

            }
        });

        briefIntroText = (TextView) rootView.findViewById(R.id.tv_brief_intro);


        // The intro is shown only when it is non-null and not equal to the empty string. Otherwise
        // its view is removed from layout.
        if (album.getAlbumIntro() != null && !album.getAlbumIntro().equals("")) {
            briefIntroText.setVisibility(View.VISIBLE);
            briefIntroText.setText(album.getAlbumIntro());
        } else {
            briefIntroText.setVisibility(View.GONE);
        }
        refreshingIcon = (ImageView) rootView.findViewById(R.id.refreshing_icon);
        // The same drawable goes to both the pull-refresh and load-more icons. setTintedBackground
        // wraps it before tinting each one.
        Drawable drawcover = WAApplication.instance.getResources().getDrawable(R.drawable.ptr_refreshing_zanhao);
        setTintedBackground(drawcover, refreshingIcon);

        stateText = (TextView) rootView.findViewById(R.id.state_tv);
        stateText.setTextColor(getActivity().getResources().getColor(R.color.color_5e5e5e));

        loadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
        setTintedBackground(drawcover, loadingIcon);
        loadStateText = (TextView) rootView.findViewById(R.id.loadstate_tv);
        loadStateText.setTextColor(getActivity().getResources().getColor(R.color.color_5e5e5e));


        subscribeLayout = (RelativeLayout) rootView.findViewById(R.id.xmly_ablum_subscirbe);
        subscribeText = (TextView) rootView.findViewById(R.id.xmly_ablum_subscirbe_tv);
        subscribeIcon = (ImageView) rootView.findViewById(R.id.xmly_ablum_subscirbe_iv);

        buyButton = (RelativeLayout) rootView.findViewById(R.id.xmly_album_buy_btn_rl);
        buyPriceText = (TextView) rootView.findViewById(R.id.xmly_album_buy_price_tv);
        oldPriceLayout = (LinearLayout) rootView.findViewById(R.id.xmly_album_buy_olddprice_ll);
        oldPriceText = (TextView) rootView.findViewById(R.id.xmly_album_buy_oldprice_tv);

        payChannelGroup = (RadioGroup) rootView.findViewById(R.id.layout_channel_pay);
        channelListButton = (RadioButton) rootView.findViewById(R.id.channel_list);
        channelDetailButton = (RadioButton) rootView.findViewById(R.id.channel_detail);
        detailsListLayout = (RelativeLayout) rootView.findViewById(R.id.xmly_ablum_details_list_rl);
        channelDetailText = (TextView) rootView.findViewById(R.id.xmly_ablum_channel_detail_tv);
        channelDetailScroll = (ScrollView) rootView.findViewById(R.id.xmly_ablum_channel_detail_sc);
        paySplitView = rootView.findViewById(R.id.layout_channel_pay_spilt);


        // With one page or fewer, load-more is disabled up front, so the pull-up gesture never
        // triggers onLoadMore.
        if (page.getTotalPage() <= 1) {
            refreshLayout.setCanLoadMore(false);
        }
    }

    /**
     * Builds a two-state color list whose both states use the same gray and applies it as a tint
     * to the wrapped drawable. Nothing changes if either helper returns null. The parameter name
     * hides the field of the same name.
     */
    private void setTintedBackground(Drawable cover, ImageView refreshingIcon) {
        ColorStateList colorStateList = SkinStrings.createColorStateList(getActivity().getResources().getColor(R.color.color_5e5e5e), getActivity().getResources().getColor(R.color.color_5e5e5e));
        Drawable drawable = SkinStrings.wrapDrawable(cover);
        if (colorStateList != null && drawable != null) {
            refreshingIcon.setBackground(SkinStrings.tintDrawable(drawable, colorStateList));
        }
    }

    private void setListeners() {
        // Load-more checks the page position before it requests: with totalPage 3 and currentPage
        // 2, 2 >= 3 - 1 disables further load-more, and then the last page is still requested. The
        // spinner is stopped right after the request is issued, without waiting for its data.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                Log.d("XMLYALBUMPAGE", "c=" + page.getCurrentPage() + " t=" + page.getTotalPage() + "tc=" + page.getTotalCount());
                if (page.getCurrentPage() >= page.getTotalPage() - 1) {
                    refreshLayout.setCanLoadMore(false);
                }
                page.loadNextPage();
                finishLoadMore();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down refresh does not reload anything; it just ends the refresh animation
                // at once.
                pullToRefreshLayout.refreshCompleted();
            }
        });


        // Play-all runs the STOPPED/PLAYING/PAUSED state machine in togglePlayback, then logs
        // whether full access was in effect.
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                togglePlayback();


                AppLogger.info("XMLY_PLAY", "isCanPlayAll=" + canPlayAll);

            }
        });

        backButton.setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));


        // Tapping the short intro opens a separate detail fragment for the same album object,
        // added to the back stack.
        briefIntroText.setOnClickListener(v -> {
            XmlyAlbumDetail fmxosDetailPage = new XmlyAlbumDetail();
            fmxosDetailPage.setAlbum(album);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fmxosDetailPage, true);
        });

        // When the album is not fully accessible, every track whose id is not found in
        // freeTrackIds is removed from trackList before the queue is built. The removal changes
        // the shared list, not a copy.
        adapter.setOnTrackClickListener((position, list) -> {

            if (!canPlayAll) {
                Iterator<XmlyTrackItem> it = trackList.iterator();
                XmlyTrackItem trackAndAudio;
                while (it.hasNext()) {
                    trackAndAudio = it.next();
                    if (!freeTrackIds.contains(trackAndAudio.getId())) {
                        it.remove();
                    }
                }
            }
            AppLogger.info("XMLY_PLAY", "pos=" + position);
            // Queue metadata shared by the alarm and device paths. Only isLogin, LastPlayIndex and
            // Name vary below.
            SourceItemBase sourceItemBase = new SourceItemBase();
            sourceItemBase.sourceVersion = "1.0";
            sourceItemBase.Source = "Ximalaya";
            sourceItemBase.userID = "";

            // Alarm mode rejects paid albums with a toast. Otherwise it stores a one-based start
            // index (tapping the third row, position 2, gives LastPlayIndex 3) and a name made of
            // album name, " - " and album id, then passes the converted track list to the alarm
            // activity.
            if (fromAlarm) {
                if (album.isShouldPaid()) {
                    WAApplication.instance.showToastDelayed(getActivity(), true, "付费专辑现在不支持闹钟！", Gravity.CENTER);
                } else {
                    sourceItemBase.LastPlayIndex = position + 1;

                    sourceItemBase.Name = album.getAlbumName() + " - " + album.getAlbumId();

                    sendToAlarm(sourceItemBase, XmlyPlaylistUtils.toAlbumInfos(trackList));
                }
            } else {
                // The first callback runs when the user is logged in and queues playback with
                // isLogin 1. When not logged in, a paid album opens LoginActivity with request
                // 1001, which onActivityResult handles. A free album plays anyway with isLogin 0.
                FmxosPlatform.queryLoginState(() -> {
                    sourceItemBase.isLogin = 1;
                    XmlyPlaylistUtils.sendPlayQueue(sourceItemBase, album, trackList, position);
                    adapter.notifyDataSetChanged();
                    FragMenuContentCT.showPlayingView(getActivity(), true);
                }, () ->

                {
                    if (album.isShouldPaid()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    } else {
                        sourceItemBase.isLogin = 0;
                        XmlyPlaylistUtils.sendPlayQueue(sourceItemBase, album, trackList, position);
                        adapter.notifyDataSetChanged();
                        FragMenuContentCT.showPlayingView(getActivity(), true);

                    }
                });
            }

        });

        // Both subscribing and unsubscribing need a login. Without one, the login screen opens
        // with request 1001, and onActivityResult then re-checks the subscription.
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FmxosPlatform.queryLoginState(new Runnable() {
                    @Override
                    public void run() {
                        // The view and the flag switch before the request is sent, and switch
                        // back if the request fails.
                        if (subscribed) {
                            updateSubscribeView(false);
                            subscribed = false;
                            FmxosPlatform.unsubscribeAlbum(albumCore, new SubscribedAlbum.SubscribeCallback() {
                                @Override
                                public void onSuccess(boolean b) {
                                    AppLogger.info("XMLY_PAY", "取消订阅状态 b=" + b);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    AppLogger.info("XMLY_PAY", "取消订阅异常e=" + e);
                                    updateSubscribeView(true);
                                    subscribed = true;
                                }
                            });

                        } else {
                            updateSubscribeView(true);
                            subscribed = true;
                            FmxosPlatform.subscribeAlbum(albumCore, new SubscribedAlbum.SubscribeCallback() {
                                @Override
                                public void onSuccess(boolean b) {
                                    AppLogger.info("XMLY_PAY", "订阅状态 b=" + b);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    AppLogger.info("XMLY_PAY", "订阅异常e=" + e);
                                    updateSubscribeView(false);
                                    subscribed = false;
                                }
                            });
                        }

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                });
            }
        });
        // Buying checks login first; see payAlbumAfterLogin.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payAlbumAfterLogin();
            }
        });

        // Switches to the rich-text detail tab by showing its scroll view and hiding both the
        // track list area and the channel header row.
        channelDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelDetailScroll.setVisibility(View.VISIBLE);
                detailsListLayout.setVisibility(View.GONE);
                channelLayout.setVisibility(View.GONE);
            }
        });
        // Reverses the detail tab switch: the track list and channel row return and the rich-text
        // scroll view is hidden.
        channelListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelDetailScroll.setVisibility(View.GONE);
                detailsListLayout.setVisibility(View.VISIBLE);
                channelLayout.setVisibility(View.VISIBLE);
            }
        });
        // Saves whatever trackList currently holds, including any filtering done by earlier play
        // actions.
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushToPreset(XmlyPlaylistUtils.toAlbumInfos(trackList));
            }
        });
        // The adapter keeps the order flag. The button's selected state mirrors it, and
        // loadAudioUrls and appendTracks read it to insert items in matching order.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.reverseOrder();
                orderButton.setSelected(adapter.isReversed());
            }
        });

    }

    /**
     * Does nothing without a selected device and its extended info. From STOPPED it builds a queue
     * from index 0 and moves to PLAYING. From PLAYING it pauses; from PAUSED_PLAYBACK it resumes.
     * An empty trackList shows a toast and returns without changing state. Any other playState
     * value skips all branches and is only written back to the device info.
     */
    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null)
            return;
        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
        if (devInfoExt == null)
            return;
        // The device's pause/play delay timer restarts before any branch, including the
        // early-returning empty-list case.
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        if (playState.equals("STOPPED")) {
            if (trackList != null && trackList.size() > 0) {
                // 发送DLNA
                {
                    if (!canPlayAll) {
                        Iterator<XmlyTrackItem> it = trackList.iterator();
                        XmlyTrackItem trackAndAudio;
                        while (it.hasNext()) {
                            trackAndAudio = it.next();
                            if (!freeTrackIds.contains(trackAndAudio.getId())) {
                                it.remove();
                            }
                        }
                    }
                    AppLogger.info("XMLY_PLAY", "xmlyTrackAndAudios=" + trackList.size());

                    SourceItemBase sourceItemBase = new SourceItemBase();
                    sourceItemBase.sourceVersion = "1.0";
                    sourceItemBase.Source = "Ximalaya";
                    sourceItemBase.userID = "";

                    // In alarm mode this returns before playState or the device status is updated,
                    // so play-all has no effect there.
                    if (fromAlarm) {
                        return;
                    } else {
                        // showPlayingView is called after queryLoginState returns, outside both
                        // callbacks, so it does not wait for the login check or the queue to be
                        // sent.
                        FmxosPlatform.queryLoginState(() -> {
                            sourceItemBase.isLogin = 1;
                            XmlyPlaylistUtils.sendPlayQueue(sourceItemBase, album, trackList, 0);

                        }, () -> {
                            sourceItemBase.isLogin = 0;
                            XmlyPlaylistUtils.sendPlayQueue(sourceItemBase, album, trackList, 0);
                        });
                        FragMenuContentCT.showPlayingView(getActivity(), true);
                    }
                }


            } else {
                WAApplication.instance.showToastAsync(getActivity(), true, "播放信息有误");
                return;
            }
            playState = "PLAYING";
        } else if (playState.equals("PLAYING")) {
            WAApplication.instance.getCurrentService().pause();
            playState = "PAUSED_PLAYBACK";
        } else if (playState.equals("PAUSED_PLAYBACK")) {
            WAApplication.instance.getCurrentService().play();
            playState = "PLAYING";
        }
        // Records the new state locally on the device info, so it reflects this toggle without
        // waiting for a report from the device.
        devInfoExt.setDlnaPlayStatusByLocal(playState);
    }

    //支付
    private void startPayActivity() {
        // Uses request code 1000, the same number that update() treats as a payment result when it
        // arrives as a PageState pageNo.
        FmxosPlatform.startPayAlbumActivityForResult(getActivity(), album, 1000);
    }


    /**
     * If logged in, opens payment directly. If not, opens login with request 1001 and shows a
     * loading dialog, but does not start payment after login.
     */
    private void payAlbumAfterLogin() {
        FmxosPlatform.queryLoginState(() -> startPayActivity(), () -> {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 1001);
            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
        });
    }

    /**
     * Asks whether the current user bought the album, then sets canPlayAll and the adapter's
     * full-access flag from the answer. If bought, it hides the buy button and applies the preset
     * visibility rule without the null-device and paid checks that initViews uses. If not bought,
     * it shows a toast and reveals buy only when price info exists. On failure it only shows the
     * same toast, and canPlayAll keeps its previous value.
     */
    private void refreshPurchaseState() {
        if (album == null) return;
        FmxosPlatform.hasBoughtAlbum(album.getAlbumCore(), new BoughtAlbum.HasBoughtAlbumCallback() {
            @Override
            public void onSuccess(boolean b) {
                canPlayAll = b;
                adapter.setFullAccess(b);
                if (b) {
                    buyButton.setVisibility(View.GONE);

                    if (fromAlarm) {
                        presetButton.setVisibility(View.GONE);
                    } else {

                        if (WAApplication.instance.selectedDevice.devStatus.preset_key < 1) {
                            presetButton.setVisibility(View.GONE);
                        } else {
                            if(FeatureFlags.hidePresetButton){
                                presetButton.setVisibility(View.GONE);
                            }
                            else{
                                presetButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else {
                    WAApplication.instance.showToastDelayed(getActivity(), true, "购买专辑后方可畅听呦", Gravity.CENTER);
                    if (album.getPayInfo() != null && album.getPayInfo().getPriceType() != null) {
                        buyButton.setVisibility(View.VISIBLE);
                    }
                }
                AppLogger.info("XMLY_PAY", "用户购买状态b=" + b);
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.info("XMLY_PAY", "用户购买状态e=" + e);
                WAApplication.instance.showToastDelayed(getActivity(), true, "购买专辑后方可畅听呦", Gravity.CENTER);
            }
        });
    }

    /**
     * Overwrites the album's subscribe flag, the subscribed field and the button view with the
     * server answer. A failure leaves all three unchanged.
     */
    private void refreshSubscribeState() {
        FmxosPlatform.hasSubscribeAlbum(albumCore, new SubscribedAlbum.SubscribeCallback() {
            @Override
            public void onSuccess(boolean b) {
                album.setShouldSubscribe(b);
                subscribed = b;
                updateSubscribeView(b);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Sets up the pay and subscribe UI from album flags. For a paid album it loads the rich intro
     * in the background when one exists, or else hides the tab group. It copies the free track ids
     * into the adapter, fills in the prices and starts the async purchase check. For a free album
     * it grants full access at once. Both branches finish by handing trackList to the adapter.
     */
    @SuppressLint("SetTextI18n")
    private void updateBuyState() {
        AppLogger.info("XMLY_DETAIL", "album.isShouldSubscribe()" + album.isShouldSubscribe());
        if (album.isShouldSubscribe()) {
            subscribeLayout.setVisibility(View.VISIBLE);
            refreshSubscribeState();
        } else {
            subscribeLayout.setVisibility(View.GONE);
        }
        if (album.isShouldPaid()) {
            buyButton.setVisibility(View.VISIBLE);

            payChannelGroup.setVisibility(View.VISIBLE);
            paySplitView.setVisibility(View.VISIBLE);

            if (album.getPayInfo() != null && album.getPayInfo().getAlbumRichIntro() != null) {
                loadRichIntro(album.getPayInfo().getAlbumRichIntro());
            } else {
                payChannelGroup.setVisibility(View.GONE);
                paySplitView.setVisibility(View.GONE);
            }
            // This line reads pay info without the null check used just above, so a paid album is
            // expected to carry pay info.
            freeTrackIds = album.getPayInfo().getFreeTrackIds();
            adapter.setPlayingTrackIds(freeTrackIds);
            adapter.notifyDataSetChanged();

            buyPriceText.setText("购买 - " + album.getPayInfo().getPriceType().getDiscountedPrice() + "喜点");
            // setFlags replaces the paint's whole flag set with just strike-through, which draws
            // the original price crossed out.
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceText.setText("" + album.getPayInfo().getPriceType().getPrice());
            // The old price is hidden when the two prices are equal, for example 30 and 30. With
            // 20 against 30 it is shown struck through beside the discounted price.
            if (album.getPayInfo().getPriceType().getDiscountedPrice() == album.getPayInfo().getPriceType().getPrice()) {
                oldPriceLayout.setVisibility(View.GONE);
            } else {
                oldPriceLayout.setVisibility(View.VISIBLE);
            }
            refreshPurchaseState();
        } else {
            canPlayAll = true;
            payChannelGroup.setVisibility(View.GONE);
            paySplitView.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            adapter.setFullAccess(true);
            adapter.setPlayingTrackIds(freeTrackIds);
        }
        adapter.setTracks(trackList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The order matters: views must be bound before listeners attach to them, and updateBuyState
     * writes to views and the adapter that initViews creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setListeners();
        updateBuyState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("XMLY_DETAIL", "requestCode=" + requestCode + "    resultCode=" + resultCode + "data=" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only login returns (1001) are handled: subscription and purchase are re-checked and
        // album details are queried again. Payment results are handled in update() instead.
        if (requestCode == 1001) {
            refreshSubscribeState();
            refreshPurchaseState();
            FmxosPlatform.queryAlbumDetail(albumCore, new AlbumDetailPageHandler(albumCore, getActivity(), getActivity(), false));
        }
    }


    /**
     * Fetches play URLs for all raw tracks in one batch and pairs track i with URL i. It applies
     * the adapter's reversed order, then replaces the adapter's list. trackList itself is not
     * changed here. tracks must have been set through setTracks.
     */
    private void loadAudioUrls() {
        AppLogger.info("XMLY_DETAIL", "queryAlbums  刷新数据了");
        FmxosPlatform.getBatchAudioUrl(XmlyPlaylistUtils.trackIds(tracks), album.isShouldPaid(), GetBurl.PlayDeviceType.Linux, null, DeviceManager.getInstance().getDeviceId(), new GetBurl.BatchAudioUrlCallback() {
            @Override
            public void onBatchAudioUrlSuccess(List<XmlyAudioUrl> urls) {
                AppLogger.debug("PushTAG", "xmlyPage.getCurrentPage()=" + page.getCurrentPage());
                int i;
                List<XmlyTrackItem> items = new ArrayList<>();
                for (i = 0; i < tracks.size(); i++
                        ) {
                    XmlyTrackItem trackAndAudio = new XmlyTrackItem();
                    trackAndAudio.populate(tracks.get(i));
                    trackAndAudio.setPlayUri(urls.get(i).getPlayUrl());

                    items.add(trackAndAudio);
                }

                // Reversed after building, so the newly fetched list matches the order the user
                // last chose.
                if (adapter.isReversed()) {
                    Collections.reverse(items);
                }

                adapter.setTracks(items);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onBatchAudioUrlFailure(Exception e) {
                AppLogger.debug("PushTAG", "onAlbumDetailPageStart onBatchAudioUrlFailure()=" + e);
            }
        });
    }

    /**
     * Posted to the main handler so it can be called from any thread. The null check covers a call
     * before initViews binds the layout.
     */
    protected void finishLoadMore() {
        mainHandler.post(() -> {
            if (null != refreshLayout) {
                refreshLayout.loadmoreCompleted();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Alarm mode is decided only by the host activity's class, and sendToAlarm relies on this
        // to cast safely.
        if (context instanceof AlarmMusicSelectActivity) {
            fromAlarm = true;
        } else {
            fromAlarm = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches three message kinds. AlbumMessage of the two update types refreshes the adapter,
     * and other types are ignored. Text containing "XMLY_" sets the play state and icon. Anything
     * else is parsed as JSON PageState.
     */
    @Override
    public void update(Observable o, Object msg) {

        if (msg instanceof AlbumMessage) {
            AlbumMessage albumMessage = (AlbumMessage) msg;
            MessageAlbumType t = albumMessage.getType();
            if (t.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO) || t.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return;
        }

        // String concatenation turns any object into text, and a null message becomes "null",
        // which fails the prefix check and goes to the JSON parser.
        String nofifyMsg = "" + msg;
        if (nofifyMsg.contains("XMLY_")) {
            // Every "XMLY_" is stripped, so "XMLY_PLAYING" becomes "PLAYING". playState is
            // assigned on the notifying thread, and only the icon change is posted.
            playState = nofifyMsg.replace("XMLY_", "");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // PLAYING shows the stop icon. Every other state, including PAUSED_PLAYBACK
                    // and STOPPED, shows the try-listen icon.
                    if (nofifyMsg.replace("XMLY_", "").equals("PLAYING")) {
                        if (getActivity() == null) return;
                        Drawable drawable = getActivity().getDrawable(R.mipmap.fmxos_album_detail_btn_stop);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        playAllButton.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        if (getActivity() == null) return;
                        Drawable drawable = getActivity().getDrawable(R.mipmap.fmxos_album_detail_btn_trylisten);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        playAllButton.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            });


            return;
        }
        // Messages that do not parse as PageState are dropped.
        PageState pageState = JsonParser2.fromJson(nofifyMsg, PageState.class);
        if (pageState == null) {
            return;
        }
        final int pageNo = pageState.getPageNo();
        final int pageSize = pageState.getPageSize();
        switch (pageNo) {
            // pageNo 1000 with pageSize -1 means payment succeeded: the buy UI is rebuilt and URLs
            // are fetched again. Any other pageSize with pageNo 1000 is treated as failed or
            // cancelled. Other pageNo values are ignored.
            case 1000:
                if (pageSize == -1) {
                    AppLogger.info("XMLY_PAY", "用户支付成功");
                    updateBuyState();
                    loadAudioUrls();
                } else {
                    AppLogger.info("XMLY_PAY", "用户支付失败或者取消");
                    Toast.makeText(getActivity(), "付款取消~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * An empty or null list saves nothing. The queue name is the album name plus the current local
     * time text from PresetModeItem, and the item is marked as a non-radio source.
     */
    private void pushToPreset(List<AlbumInfo> albumlist) {
        if (albumlist == null || 0 >= albumlist.size()) return;
        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = getActivity();
        presetModeItem.parent = rootView;
        presetModeItem.search_id = 0L;
        presetModeItem.title = album.getAlbumName();

        presetModeItem.page_count = 1;
        presetModeItem.strImgUrl = album.getAlbumImgUrl();
        presetModeItem.albumlist = albumlist;

        presetModeItem.queueName = this.album.getAlbumName() + PresetModeItem.getLocalFormatTime();
        presetModeItem.sourceType = "Ximalaya";
        presetModeItem.isRadio = false;
        new PubPresetFuc().savePreset(presetModeItem);
    }

    public void setTracks(List<XmlyTrack> tracks) {
        this.tracks = tracks;
    }

    /**
     * Parsing runs on a new thread because the image getter downloads every embedded image with
     * blocking network calls. The finished Spanned is sent to richTextHandler as what 1 for
     * display.
     */
    private void loadRichIntro(String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = fetchDrawable(source);
                        if (null != drawable) {
                            // Each image gets bounds equal to its minimum size, so Html places it
                            // at that size. A failed download returns null and that image is left
                            // out.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                        } else {
                            drawable = null;
                        }
                        return drawable;
                    }
                };
                Spanned sp = Html.fromHtml(content.trim(), imageGetter, null);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = sp;

                richTextHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Blurs the header bitmap off the main thread. It stops if the bitmap is null or the fragment
     * is no longer attached, since BlurUtil needs the activity.
     */
    class BlurThread extends Thread {

        private Bitmap bitmap;

        BlurThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            if (bitmap == null) {
                return;
            }

            if (getActivity() == null) {
                return;
            }


            Bitmap b = BlurUtil.blur(bitmap, getActivity());
            // showBlurBackground posts the result to uiHandler, because views may only be touched
            // on their own thread.
            showBlurBackground(b);
        }
    }


    /**
     * In reversed mode the new batch is reversed and placed before the existing items: existing
     * [3,2,1] plus new [4,5] gives [5,4,3,2,1]. Otherwise it is appended. The adapter is
     * null-checked because this can run before initViews.
     */
    public void appendTracks(List<XmlyTrackItem> tracks) {
        if (adapter != null && adapter.isReversed()) {
            List<XmlyTrackItem> reversed = new ArrayList<>(tracks);
            Collections.reverse(reversed);
            reversed.addAll(trackList);
            trackList.clear();
            trackList.addAll(reversed);
        } else {
            trackList.addAll(tracks);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Blocking download that decodes the response body into a Drawable. The stream closes before
     * the connection disconnects, and any exception is printed and returns null.
     */
    public Drawable fetchDrawable(String urlString) {
        Drawable drawable = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    drawable = Drawable.createFromStream(is, null);
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Changes only the icon and label; callers keep the subscribed field in step themselves.
     */
    private void updateSubscribeView(boolean subscribed) {
        if (subscribed) {
            subscribeIcon.setImageResource(R.drawable.fmxos_album_detail_ic_subscribed);
            subscribeText.setText("已订");
        } else {
            subscribeIcon.setImageResource(R.drawable.fmxos_album_detail_ic_subscribe);
            subscribeText.setText("订阅");
        }
    }

    public void setAlbum(XmlyAlbum album) {
        this.album = album;
    }

    public void setPage(XmlyPage page) {
        this.page = page;
    }

    public void setAlbumCore(AlbumCore core) {
        this.albumCore = core;
    }


    /**
     * Wraps the queue metadata and track list under the source name and hands them to the host
     * activity. The cast assumes fromAlarm is true, and the track-click handler calls this only in
     * that case.
     */
    private void sendToAlarm(SourceItemBase sourceItemBase, List<AlbumInfo> albumlist) {

        SourceAlbumInfo albumInfo = new SourceAlbumInfo(sourceItemBase, albumlist);

        AlarmContextItem alarmItem = new AlarmContextItem("Ximalaya", albumInfo);


        //闹钟页面内容标题
        alarmItem.setName(sourceItemBase.Name);
        ((AlarmMusicSelectActivity) getActivity()).onAlarmItemSelected(alarmItem);
    }


    /**
     * Exits quietly if the fragment has been detached or the header view was never bound, so a
     * late blur result is dropped.
     */
    private void showBlurBackground(Bitmap bitmap) {
        if (getActivity() == null) return;

        if (uiHandler == null || headBgView == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                headBgView.setImageBitmap(bitmap);
            }
        });
    }
}
