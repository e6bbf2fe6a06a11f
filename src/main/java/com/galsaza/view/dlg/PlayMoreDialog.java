/*
 * Shows a bottom popup of actions for the track playing on the selected device: a header row with
 * title and subtitle, then two rounded groups of rows such as favorite, playlist, library, artist,
 * album, radio, preset, alarm, sleep timer and EQ. showDialog picks a PlaySource for the track
 * source, takes its nine row switches and, after a login check, starts three counted async loads
 * plus a separate sleep-time load. When the count reaches zero, showMenu builds the rows from the
 * loaded state and shows the popup unless it was already shown at once. Row clicks go through the
 * adapter listener to methods that delegate to the PlaySource or the navigator and report results
 * with toasts. A CountDownTimer keeps the sleep row's remaining time current while the popup is
 * up.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.bitmask.BitmaskFlags;
import com.galsaza.model.bitmask.BitmaskUtil;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PlayMoreNavigator;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreStore;
import com.galsaza.view.pagesmsccenter.playmore.PlaySource;
import com.galsaza.view.pagesmsccenter.playmore.PlaySourceFactory;
import com.galsaza.view.pagesmsccenter.playmore.SourceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.c.a.a.z.b_2;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Extends PopupWindow so the caller places it with showAtLocation. All state below is per instance
 * and is overwritten on each showDialog call, so one instance can be shown again and again for
 * different tracks.
 */
public class PlayMoreDialog extends PopupWindow implements Observer {
    /**
     * Device whose track the menu acts on. It is copied from the application's selected device in
     * showDialog, and the builders, loaders and alarm screen read it from then on.
     */
    private DeviceItem deviceItem;
    /**
     * Source-specific handler, replaced on each showDialog by the factory result for the current
     * track source. Every favorite, library, station, preset and login call goes through it, so
     * showDialog must have run before any row is clicked.
     */
    private PlaySource actionHandler;                // 调用器

    private TextView cancelButton;
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private View splitLine;
    /**
     * Countdown that refreshes the sleep row. At most one runs, because startShutdownTimer and
     * cancelShutdownTimer cancel the old one before dropping it.
     */
    private ShutdownTimer shutdownTimer;
    /**
     * Holds the sleep time the device reports. startShutdownTimer multiplies it by 1000 to get a
     * length in milliseconds, so it counts seconds: 90 gives a 90,000 ms countdown that starts at
     * 01:30.
     */
    private int sleepMinutes;
    /**
     * isFavorite, canSetAlarm and isInMyMusic are filled by the async loads and read when the rows
     * are built. They choose between the add and remove forms of a row and decide whether the
     * alarm row appears.
     */
    private boolean isFavorite;
    private boolean canSetAlarm;
    private boolean isInMyMusic;
    /**
     * True only when the cached play info has a search URL and the track source is non-empty. It
     * gates the preset row.
     */
    private boolean hasPlayUrl;
    private Context context = null;
    private View contentView = null;
    /**
     * Cleared when the favorite check fails. This hides the favorite row entirely instead of
     * offering an add whose current state is unknown.
     */
    private boolean favoriteEnabled = true;
    /**
     * searchUrl through trackNumber mirror the cached play parameters that loadPlayInfo reads, and
     * they are handed on to the preset and alarm screens. The string defaults are parsed later,
     * with fallbacks, in openAlarmSettings.
     */
    private String searchUrl = "";
    private String lastPlayIndex = "1";
    private String userId = "";
    private int currentPage = 0;
    private int totalPages = 0;
    private String trackTitle = "";
    private String albumInfos = "";
    private String trackNumber = "0";
    /**
     * Nine row switches taken from the PlaySource: index 0 favorite, 1 playlist, 2 library, 3
     * artist, 4 album, 5 radio, 6 preset, 7 alarm, 8 sleep timer. The EQ row has no switch. All
     * are false until showDialog replaces the array.
     */
    private boolean[] menuEnabled = {
            false, false, false, false,
            false, false, false, false, false
    };
    /**
     * Counts the outstanding state loads for one showing. showDialog sets it to 3.
     * loadFavoriteState, loadPlayInfo and loadAlarmState each decrement it exactly once on every
     * path, success or error. Only the call that brings it to 0 runs showMenu, so the menu is
     * built once, with all three results in. loadSleepMinutes does not take part: its value
     * restarts the sleep timer row's countdown when it lands. Adding another counted load means
     * raising the starting value too.
     */
    AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Track source string of the current showing. It picks the provider name shown in toasts and
     * is passed to the navigator for artist, album and playlist actions.
     */
    private String source = "";
    PlayMoreAdapter adapter;

    public PlayMoreDialog(Context context) {
        new Handler(Looper.getMainLooper());
        this.context = context;
        // Inflated with a null parent, so the width and height set on the popup below decide its
        // size.
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_playview_more_options, null);
        setContentView(contentView);
        // initViews must run before setupListeners, which registers on the adapter created there,
        // and before applyTheme, which colors the views found there.
        initViews();
        setupListeners();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside do not close the popup. Being focusable lets it take key input, so it
        // closes through the cancel button, a row click or the back key.
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        applyTheme();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        recyclerView = contentView.findViewById(R.id.vlist);
        bottomLayout = contentView.findViewById(R.id.vbottom);
        splitLine = contentView.findViewById(R.id.vspilt);

        // The adapter starts empty. Rows arrive only through refreshItems, once the state has
        // loaded or, in immediate mode, straight away.
        adapter = new PlayMoreAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        cancelButton.setText(SkinStrings.getString("content_Cancel"));
    }

    /**
     * 从收藏中移除
     *
     */
    private void removeFavorite(Activity activity) {
        if (activity == null) {
            return;
        }
        // The loading overlay has a 15-second timeout, so it clears even if the handler never
        // calls back. Both callbacks hide it as soon as they run.
        WAApplication.instance.showLoadingWithTimeout(activity, true, null, 15000);
        actionHandler.removeFavorite(new SourceCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                // The toast is built on the UI thread whichever thread the callback uses. The
                // provider name comes from the source field at that moment: a remote-local or UPnP
                // server source gives an empty name, and the last check, which runs after the
                // others and so wins, swaps in a fixed display name.
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_The_Song_removed_from____favorites_successfully"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }

            @Override
            public void onError() {
                // Failure follows the same steps as success; only the message key differs.
                WAApplication.instance.showLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_The_Song_removed_from____favorites_failed"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }
        });
    }

    /**
     * 从我的音乐中移除
     *
     */
    private void removeFromMyMusic(Activity activity) {
        if (activity == null) {
            return;
        }
        // Same overlay handling as removeFavorite, with a 15-second timeout and an immediate hide
        // on either callback.
        WAApplication.instance.showLoadingWithTimeout(activity, true, null, 15000);
        actionHandler.removeFromLibrary(new SourceCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                // Same provider-name rule as in removeFavorite; only the message keys differ
                // between this success path and the error path.
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_Removed_successfully_on___"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }

            @Override
            public void onError() {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_Removed_failed_on___"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }
        });
    }

    /**
     * Cancels any running countdown before starting a new one, so two timers never write to the
     * sleep row. showMenu and the sleep load's success both call this, and whichever lands later
     * restarts the countdown with the current value. A value of 0 gives a zero-length countdown
     * whose finish at once clears the row.
     */
    private void startShutdownTimer(Activity activity) {
        if (shutdownTimer != null) {
            shutdownTimer.cancel();
            shutdownTimer = null;
        }

        // The 1000 ms interval gives one row update per second.
        shutdownTimer = new ShutdownTimer(activity,
                sleepMinutes * 1000, 1000L);
        shutdownTimer.start();
    }

    /**
     * 查看专集
     *
     */
    private void viewAlbum(Activity activity) {
        if (activity == null) {
            return;
        }
        // The activity is only null-checked; the navigator receives just the track source.
        PlayMoreNavigator.getInstance()
                .viewAlbum(source);
    }

    /**
     * 查看艺术家
     *
     */
    private void viewArtist(Activity activity) {
        if (activity == null) {
            return;
        }
        PlayMoreNavigator.getInstance()
                .viewArtist(source);
    }

    /**
     * Observer callback with an empty body, so notifications change neither the state nor the
     * rows.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * 构建菜单项
     */
    private List<PlayMoreItem> buildMenuItems() {
        // With no device this returns null. Otherwise the list runs header, splitter, main rows,
        // preset rows and a closing bottom item, all built from the state fields at call time.
        if (deviceItem == null) {
            return null;
        }
        List<PlayMoreItem> items = new ArrayList<>();
        PlayMoreItem trackItem = new PlayMoreItem();
        String title = deviceItem.devInfoExt.albumInfo.title;
        trackItem.setTitle(title);
        String labelA = "";
        String labelB = "";
        String labelC = deviceItem.devInfoExt.albumInfo.album;
        // This local source shadows the field of the same name. Both hold the device's track
        // source, and only this method's checks use the local.
        String source = deviceItem.devInfoExt.getDlnaTrackSource();
        labelB = deviceItem.devInfoExt.albumInfo.artist;
        // For sources that b_2.k accepts, and only in Simplified Chinese, the artist part is
        // replaced by a skin string.
        if (b_2.k(source)) {
            if (LanguageUtils.isSimplifiedChinese()) {
                labelB = SkinStrings.getString("playview_tunein");
            }
        }
        // The subtitle is album and artist joined by a comma, or the artist alone. Album A with
        // artist B gives "A, B"; an empty album with artist B gives "B". After that,
        // getQualityText may append its suffix.
        if (!TextUtils.isEmpty(labelC.trim())) {
            labelA = labelC;
            if (!TextUtils.isEmpty(labelB.trim())) {
                labelA += ", " + labelB;
            }
        } else {
            labelA = labelB;
        }
        // isEmpty also covers null. When the album is empty and the artist is null, labelA is null
        // here, and resetting it keeps the append from writing the text null.
        if (TextUtils.isEmpty(labelA)) {
            labelA = "";
        }
        labelA += getQualityText(deviceItem.devInfoExt);
        trackItem.setSubtitle(labelA);
        trackItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM);
        items.add(trackItem);

        // The splitter item has only a group, with no title or type, and it separates the header
        // from the action rows.
        PlayMoreItem spiltItem = new PlayMoreItem();
        spiltItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_SPILT);
        items.add(spiltItem);

        buildMainItems(deviceItem, items);
        buildPresetItems(deviceItem, items);
        return items;
    }

    /**
     * 事件监听
     */
    private void setupListeners() {
        // Maps each row type to its action. The context is cast to Activity, so the dialog must be
        // built with an Activity context or a click throws ClassCastException. Every branch falls
        // through to the dismiss after the chain, so any row click closes the popup.
        adapter.setOnTypeClickListener(type -> {
            if (type == PlayMoreItem.EnumType.TYPE_FAV) {
                addToFavorites(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_FAV_REMOVE) {
                removeFavorite(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_PLAYLIST) {
                addToPlaylist(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC) {
                addToMyMusic(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE) {
                removeFromMyMusic(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_ARTIST) {
                viewArtist(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_ALBUM) {
                viewAlbum(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_RADIO) {
                playRadio(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_ALARM) {
                openAlarmSettings(((Activity) context));
            } else if (type == PlayMoreItem.EnumType.TYPE_SLEEP) {
                // Sleep and EQ dismiss first, then open their own popup anchored on this content
                // view at the bottom center.
                dismiss();
                SleepTimerPopup sleepTimerPopup =
                        new SleepTimerPopup(context, contentView);
                sleepTimerPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (type == PlayMoreItem.EnumType.TYPE_PRESET) {
                openPreset(((Activity) context), contentView, searchUrl);
            } else if (type == PlayMoreItem.EnumType.TYPE_EQ) {
                dismiss();
                PresetEqDialog presetEqDialog = new PresetEqDialog(((Activity) context),
                        WAApplication.instance.selectedDevice);
                presetEqDialog.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            dismiss();
        });

        cancelButton.setOnClickListener(v -> dismiss());
    }

    // 统一显示菜单的逻辑
    private void showMenu(Activity activity, View parentView) {
        // Reached only from the load that brings pendingCount to 0. It hides the loading overlay,
        // then on the UI thread builds the rows from the loaded state, shows the popup if needed
        // and restarts the countdown. The EQ name load starts afterwards, and its result is
        // written into the EQ row if that row is bound.
        WAApplication.instance.showLoadingDialog(activity, false, null);
        activity.runOnUiThread(() -> {
            showWhenReady(activity, parentView, isFavorite, sleepMinutes, canSetAlarm, isInMyMusic);
            startShutdownTimer(activity);
        });

        loadEqName(activity);
    }

    /**
     * 加入播放列表
     *
     */
    private void addToPlaylist(Activity activity) {
        if (activity == null) {
            return;
        }
        // Delegates to the navigator with the track source; nothing here waits for a result.
        PlayMoreNavigator.getInstance()
                .addToPlaylist(source);
    }

    /**
     * 构建主要项目列表
     *
     * @param deviceItem  设备项
     * @param items 菜单项列表
     * @return 构建后的菜单项列表
     */
    private List<PlayMoreItem> buildMainItems(DeviceItem deviceItem, List<PlayMoreItem> items) {
        // Collects the optional action rows in a separate list so their corner groups can be set
        // by position before they are appended. Returns the same items list it was given.
        List<PlayMoreItem> others = new ArrayList<>();
        PlayMoreItem favItem = new PlayMoreItem();
        PlayMoreItem myItem = new PlayMoreItem();
        PlayMoreItem playlistItem = new PlayMoreItem();
        PlayMoreItem albumItem = new PlayMoreItem();
        PlayMoreItem radioItem = new PlayMoreItem();
        PlayMoreItem othersItem = new PlayMoreItem();
        String title = "";

        // 处理"添加到收藏"功能项
        if (menuEnabled[0] && favoriteEnabled) {
            // Builds the provider name for the title. Remote-local and UPnP server sources give an
            // empty name, and a match on the last marker gives a fixed name. The first two checks
            // read the untrimmed source type; the last reads the trimmed value.
            String providerSimple = deviceItem.devInfoExt.albumInfo.getSourceType().trim();
            if (deviceItem.devInfoExt.albumInfo.getSourceType().contains("_RemoteLocal")) {
                providerSimple = "";
            } else if (deviceItem.devInfoExt.albumInfo.getSourceType().contains("UPnPServer")) {
                providerSimple = "";
            }
            if (providerSimple.contains("Rhapsody")) {
                providerSimple = "Napster";
            }
            title = String.format(SkinStrings.getString("NewPlayView_Add_to____favorites"), providerSimple);
            favItem.setItemId(R.drawable.playmore_favorite_f_icon);
            favItem.setType(PlayMoreItem.EnumType.TYPE_FAV);
            // A known favorite turns the row into its remove form, with the filled icon, so a
            // click calls removeFavorite instead of addToFavorites.
            if (isFavorite) {
                favItem.setItemId(R.drawable.playmore_favorite_p_icon);
                title = String.format(SkinStrings.getString("NewPlayView_Remove_from____favorites"), providerSimple);
                favItem.setType(PlayMoreItem.EnumType.TYPE_FAV_REMOVE);
            }
            favItem.setTitle(title);
            others.add(favItem);
        }

        // 处理"添加到播放列表"功能项
        if (menuEnabled[1]) {
            playlistItem.setTitle(SkinStrings.getString("NewPlayView_Add_to_playlist"));
            playlistItem.setItemId(R.drawable.playmore_playlist_icon);
            playlistItem.setType(PlayMoreItem.EnumType.TYPE_PLAYLIST);
            others.add(playlistItem);
        }

        if (menuEnabled[2]) {
            String musicTitle = SkinStrings.getString("NewPlayView_Add_to_my_music");
            myItem.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC);
            // A track already in the library turns the row into its remove form, routed to
            // removeFromMyMusic.
            if (isInMyMusic) {
                musicTitle = SkinStrings.getString("NewPlayView_Remove_from_my_music");
                myItem.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE);
            }
            myItem.setTitle(musicTitle);
            myItem.setItemId(R.drawable.playmore_music_icon);
            others.add(myItem);
        }

        // 处理"查看艺术家"功能项
        String ArtistId = "";
        // ArtistId is read from the subclass when the album info is one. The row appears if that
        // ID or the AlbumInfo ArtistId is non-empty, or if the track source equals the one source
        // name tested, where no ID is needed.
        if (deviceItem.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            ArtistId = ((RhapsodyAlbumInfo) deviceItem.devInfoExt.albumInfo).ArtistId;
        }
        if (menuEnabled[3]) {
            if (!TextUtils.isEmpty(((AlbumInfo) deviceItem.devInfoExt.albumInfo).ArtistId)
                    || !TextUtils.isEmpty(ArtistId)
                    || deviceItem.devInfoExt.getDlnaTrackSource().equals("Prime")) {
                othersItem.setTitle(SkinStrings.getString("NewPlayView_View_artist"));
                othersItem.setItemId(R.drawable.playmore_artist_icon);
                othersItem.setType(PlayMoreItem.EnumType.TYPE_ARTIST);
                others.add(othersItem);
            }
        }

        // 处理"查看专辑"功能项
        String AlbumId = "";
        // AlbumId comes from the subclass, or, for one other source, from AlbumInfo itself. The
        // row test below also checks the AlbumInfo field directly, so either ID is enough.
        if (deviceItem.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            AlbumId = ((RhapsodyAlbumInfo) deviceItem.devInfoExt.albumInfo).AlbumId;
        } else if (deviceItem.devInfoExt.getDlnaTrackSource().equals("Qobuz")) {
            AlbumId = ((AlbumInfo) deviceItem.devInfoExt.albumInfo).AlbumId;
        }

        if (menuEnabled[4]) {
            if (!TextUtils.isEmpty(((AlbumInfo) deviceItem.devInfoExt.albumInfo).AlbumId)
                    || !TextUtils.isEmpty(AlbumId)
                    || deviceItem.devInfoExt.getDlnaTrackSource().equals("Prime")) {
                albumItem.setTitle(SkinStrings.getString("NewPlayView_View_album"));
                albumItem.setItemId(R.drawable.playmore_album_icon);
                albumItem.setType(PlayMoreItem.EnumType.TYPE_ALBUM);
                others.add(albumItem);
            }
        }

        // 处理"播放电台"功能项
        if (deviceItem.devInfoExt.getDlnaTrackSource().contains("Rhapsody")) {
            deviceItem.devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK");
        }
        // The radio row depends only on its switch.
        if (menuEnabled[5]) {
            radioItem.setTitle(SkinStrings.getString("NewPlayView_Play_Track_Radio"));
            radioItem.setItemId(R.drawable.playmore_radio_icon);
            radioItem.setType(PlayMoreItem.EnumType.TYPE_RADIO);
            others.add(radioItem);
        }

        // 设置项目组样式
        if (others.isEmpty()) {
            //  do nothing
        } else if (others.size() == 1) {
            // Rows are rounded by position. A single row is rounded all round. With more rows, the
            // first is rounded on top, the last at the bottom and the rest are plain, so three
            // rows give TOP, NORMAL, BOTTOM. An empty list adds nothing.
            others.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
        } else {
            for (int i = 0; i < others.size(); i++) {
                if (i == 0) {
                    others.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                } else if (i == others.size() - 1) {
                    others.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                } else {
                    others.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                }
            }
        }

        items.addAll(others);
        return items;
    }

    /**
     * 加载播放信息
     */
    private void loadPlayInfo(Activity activity, View parentView) {
        // Reads the play parameters cached per device uuid in PlayMoreStore. No request is made,
        // so this load counts down straight away.
        if (deviceItem == null) {
            return;
        }
        PlayMoreParams cachedParams = PlayMoreStore.getInstance().loadQueue(deviceItem.uuid);
        // Without a cache entry only canSetAlarm is cleared. searchUrl, hasPlayUrl and the other
        // fields keep their earlier values, and then the count is taken down.
        if (cachedParams == null) {
            canSetAlarm = false;
            if (pendingCount.decrementAndGet() == 0) {
                showMenu(activity, parentView);
            }
            return;
        }
        boolean spotify = deviceItem.devInfoExt.isSpotifyPlay();
        String source = deviceItem.devInfoExt.getDlnaTrackSource();

        // 获取搜索URL
        searchUrl = cachedParams.getName();
        albumInfos = cachedParams.getExtra();
        trackNumber = cachedParams.getLevel();

        // 判断是否有播放URL
        if (!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(source)) {
            hasPlayUrl = true;
        } else {
            hasPlayUrl = false;
        }

        // 判断是否可设置闹钟
        if ((!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(source)) || spotify) {
            canSetAlarm = true;
        } else {
            canSetAlarm = false;
        }

        lastPlayIndex = cachedParams.getVisible();

        // 设置当前页
        String currentPageStr = cachedParams.getFavorite();
        // parseInt throws NumberFormatException for null as well as for non-numeric text, so both
        // fall back to 0. Total pages below follows the same rule.
        try {
            currentPage = Integer.parseInt(currentPageStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            currentPage = 0;
        }

        // 设置总页数
        String totalPageStr = cachedParams.getFlag();
        try {
            totalPages = Integer.parseInt(totalPageStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            totalPages = 0;
        }
        userId = cachedParams.getShareUrl();
        trackTitle = cachedParams.getImageUrl();

        if (pendingCount.decrementAndGet() == 0) {
            showMenu(activity, parentView);
        }
    }

    /**
     * 刷新菜单项状态
     *
     * @param favoriteState   收藏状态
     * @param shutdownMinutes 定时关机秒数
     * @param alarmEnabled    闹钟是否启用
     * @param myMusicState    我的音乐状态
     */
    public void refreshItems(boolean favoriteState, int shutdownMinutes, boolean alarmEnabled, boolean myMusicState) {
        // Overwrites the four state fields, then rebuilds the whole list from scratch and notifies
        // the adapter. This is a full redraw, so rows such as sleep and EQ lose any text written
        // into them until the next update.
        isFavorite = favoriteState;
        sleepMinutes = shutdownMinutes;
        canSetAlarm = alarmEnabled;
        isInMyMusic = myMusicState;
        // 重新构建菜单项
        List<PlayMoreItem> items = buildMenuItems();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消关闭计时器
     */
    public void cancelShutdownTimer() {
        // Stops the countdown and drops it. With no timer running it does nothing.
        if (shutdownTimer != null) {
            shutdownTimer.cancel();
            shutdownTimer = null;
        }
    }

    private void applyTheme() {
        // The list background must be a GradientDrawable or the cast throws. With no background
        // the method returns before the bottom bar, split line and cancel text are colored.
        GradientDrawable drawable = (GradientDrawable) recyclerView.getBackground();
        if (drawable == null) {
            return;
        }
        int colorA = config.ThemeColors.rowBgColorA;
        int colorB = config.ThemeColors.rowBgColorB;
        int colorC = config.ThemeColors.rowBgColorC;
        // Three-stop gradient from the theme's row colors. The last stop also colors the bottom
        // bar so it joins the list.
        drawable.setColors(new int[]{colorA, colorB, colorC});
        recyclerView.setBackground(drawable);


        bottomLayout.setBackgroundColor(colorC);
        // The split line uses the menu text color at 20% alpha.
        splitLine.setBackgroundColor(SkinStrings.adjustAlpha(0.2f, config.ThemeColors.menuTextColor));
        cancelButton.setTextColor(config.ThemeColors.menuTextColor);
    }

    /**
     * 添加到我的音乐
     *
     */
    private void addToMyMusic(Activity activity) {
        if (activity == null) {
            return;
        }
        // Same overlay handling as the other library and favorite actions: a 15-second timeout,
        // and an immediate hide on either callback.
        WAApplication.instance.showLoadingWithTimeout(activity, true, null, 15000);
        actionHandler.addToLibrary(new SourceCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                // Same provider-name rule as in removeFavorite, with the library's
                // added-successfully and added-failed message keys.
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_Added_successfully_on___"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }

            @Override
            public void onError() {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_Added_failed_on___"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }
        });
    }

    /**
     * 获取音质文本描述
     *
     * @param deviceInfo 设备信息
     * @return 音质文本描述
     */
    private String getQualityText(DeviceInfoExt deviceInfo) {
        // Only tracks whose source contains the one source name tested get a suffix; all others
        // return the empty string.
        String quality = "";
        boolean isQobuz = deviceInfo.getDlnaTrackSource().contains("Qobuz");
        if (!isQobuz) {
            return quality;
        }

        int qualityValue = ((AlbumInfo) deviceInfo.albumInfo).quality;
        // A quality of 0 is read as 1, so 0 and 1 both give the MP3 suffix, 2 to 4 give the CD
        // suffix and the two high-resolution suffixes, and any other value leaves the string
        // empty. Each suffix starts with a comma and a space because it is appended to the
        // subtitle.
        if (qualityValue == 0) {
            qualityValue = 1;
        }

        switch (qualityValue) {
            case 1:
                quality = ", MP3 QUALITY";
                break;
            case 2:
                quality = ", CD QUALITY";
                break;
            case 3:
                quality = ", Hi-RES / 96.0 kHz";
                break;
            case 4:
                quality = ", Hi-RES / 192.0 kHz";
                break;
            default:
                break;
        }
        return quality;
    }

    /**
     * 加载睡眠定时秒数
     */
    private void loadSleepMinutes(Activity activity, View parentView) {
        // Not counted in pendingCount. With no device it only hides the loading overlay.
        if (deviceItem == null) {
            WAApplication.instance.showLoadingDialog(activity, false, null);
            return;
        }
        DeviceActions.getShutdown(deviceItem, new DeviceActions.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // A result that is not an integer becomes 0, which the countdown shows as an empty
                // row.
                int minutes = 0;
                try {
                    minutes = Integer.parseInt(result);
                } catch (NumberFormatException ignored) {

                }
                sleepMinutes = minutes;
                // Restarts the countdown on the UI thread, since this may land before or after
                // showMenu has started one.
                activity.runOnUiThread(() -> startShutdownTimer(activity));
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure only zeroes the value. A running countdown keeps going until the next
                // restart.
                sleepMinutes = 0;
            }
        });
    }

    /**
     * 构建预设项目列表
     */
    private List<PlayMoreItem> buildPresetItems(DeviceItem deviceItem, List<PlayMoreItem> items) {
        // Second row group, with the same positional rounding as the main rows. It is always
        // closed by a bottom item, even when the group is empty.
        List<PlayMoreItem> presets = new ArrayList<>();
        PlayMoreItem presetItem = new PlayMoreItem();
        PlayMoreItem alarmItem = new PlayMoreItem();
        PlayMoreItem sleepItem = new PlayMoreItem();
        PlayMoreItem eqSettingItem = new PlayMoreItem();
        PlayMoreItem bottomItem = new PlayMoreItem();

        // 添加预设项
        if (menuEnabled[6] && !config.FeatureFlags.presetHidden && hasPlayUrl) {
            presetItem.setTitle(SkinStrings.getString("content_Preset"));
            presetItem.setItemId(R.drawable.playmore_preset);
            presetItem.setType(PlayMoreItem.EnumType.TYPE_PRESET);
            presets.add(presetItem);
        }

        // 添加闹钟设置项
        if (menuEnabled[7] && canSetAlarm && config.FeatureFlags.alarmAvailable) {
            if (isAlarmSupported(deviceItem) || config.FeatureFlags.alarmForAll) {
                alarmItem.setTitle(SkinStrings.getString("NewPlayView_Alarm"));
                alarmItem.setItemId(R.drawable.playmore_alarm_icon);
                alarmItem.setType(PlayMoreItem.EnumType.TYPE_ALARM);
                presets.add(alarmItem);
            }
        }

        // 添加睡眠定时器项
        if (menuEnabled[8]) {
            sleepItem.setTitle(SkinStrings.getString("NewPlayView_Sleep_Timer"));
            sleepItem.setItemId(R.drawable.playmore_sleep_icon);
            sleepItem.setType(PlayMoreItem.EnumType.TYPE_SLEEP);
            // The sleep row is built whenever its switch is on, but it is added only when the
            // feature is not hidden.
            if (!config.FeatureFlags.sleepTimerHidden) {
                presets.add(sleepItem);
            }
        }

        // 添加均衡器设置项
        if (!TextUtils.isEmpty(deviceItem.devStatus.EQ_support)) {
            eqSettingItem.setTitle(SkinStrings.getString("setting_EQ"));
            eqSettingItem.setItemId(R.drawable.playmore_eq_icon);
            eqSettingItem.setType(PlayMoreItem.EnumType.TYPE_EQ);
            presets.add(eqSettingItem);
        }

        // 设置预设项目组样式
        if (presets.isEmpty()) {
            // do nothing
        } else if (presets.size() == 1) {
            presets.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
        } else {
            for (int i = 0; i < presets.size(); i++) {
                if (i == 0) {
                    presets.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                } else if (i == presets.size() - 1) {
                    presets.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                } else {
                    presets.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                }
            }
        }

        items.addAll(presets);
        bottomItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM);
        items.add(bottomItem);
        return items;
    }

    /**
     * 加载我的音乐状态
     *
     */
    private void loadAlarmState(Activity activity, View parentView) {
        // Asks the handler's checkRemovable and stores the answer in isInMyMusic, which chooses
        // between the add and remove library rows. Either path counts down once, and an error
        // reads as not in the library.
        actionHandler.checkRemovable(new SourceCallback() {
            @Override
            public void onError() {
                int remaining = pendingCount.decrementAndGet();
                isInMyMusic = false;
                if (remaining == 0) {
                    showMenu(activity, parentView);
                }
            }

            @Override
            public void onSuccess(boolean enabled) {
                int remaining = pendingCount.decrementAndGet();
                isInMyMusic = enabled;
                if (remaining == 0) {
                    showMenu(activity, parentView);
                }
            }
        });
    }

    /**
     * 打开闹钟设置
     *
     */
    private void openAlarmSettings(Activity activity) {
        // When the device's special play-mode check is true, only a marker extra is passed.
        // Otherwise the play context gathered by loadPlayInfo is packed into a SourceItemBase.
        // Either way the device is then stored as the application's last device.
        if (deviceItem.devInfoExt.isSpotifyPlay()) {
            Intent intent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("presetalarmItem", "spotify");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            WAApplication.instance.showLoadingDialog(activity, false, null);
            SourceItemBase sourceItem = new SourceItemBase();
            sourceItem.SearchUrl = searchUrl;
            sourceItem.Name = trackTitle;
            sourceItem.Source = source;
            // isDigitsOnly is true for an empty string, hence the extra isEmpty test. "3" gives 3,
            // while "x" or "" gives 1. TrackNumber below falls back to 0 the same way.
            sourceItem.LastPlayIndex = TextUtils.isDigitsOnly(lastPlayIndex) && !lastPlayIndex.isEmpty() ? Integer.parseInt(lastPlayIndex) : 1;
            sourceItem.CurrentPage = currentPage;
            sourceItem.TotalPages = totalPages;
            sourceItem.Quality = "" + ((AlbumInfo) deviceItem.devInfoExt.albumInfo).quality;
            sourceItem.userID = userId;
            sourceItem.albumInfos = albumInfos;
            sourceItem.TrackNumber = TextUtils.isDigitsOnly(trackNumber) && !trackNumber.isEmpty() ? Integer.parseInt(trackNumber) : 0;
            Intent intent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bundle = new Bundle();
            // Bundle keys match by exact string, so this spelling must stay in step with whatever
            // reads the extra.
            bundle.putSerializable("sourcItemBase", sourceItem);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        WAApplication.instance.lastDevice = deviceItem;
    }

    private void loadEqName(Activity activity) {
        // Asks the device for its EQ band state and writes the preset name into the EQ row once
        // the rows exist.
        DeviceActions.getEqBand(deviceItem, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Anything other than an HttpResponse2 goes to onFailure, which only calls the
                // base handler, so the row keeps its current text.
                if (data == null || !(data instanceof HttpResponse2)) {
                    onFailure(new Exception("fail"));
                    return;
                }
                String response = ((HttpResponse2) data).body;
                // 解析EQ名称
                try {
                    JSONObject json = new JSONObject(response);
                    // An EQStat of Off, an empty name or the name None all clear the row; a name
                    // such as Rock is shown as is. A response without a Name key leaves the row
                    // untouched.
                    boolean eqOff = (json.has("EQStat") && json.getString("EQStat").equals("Off"));
                    if (json.has("Name")) {
                        String eqName = json.getString("Name");
                        // Written on the UI thread and looked up by tag, because the row is
                        // created by the adapter and may not be bound yet.
                        activity.runOnUiThread(() -> {
                            TextView view = getEqView();
                            if (view != null) {
                                if (eqOff || TextUtils.isEmpty(eqName) || eqName.equals("None")) {
                                    view.setText("");
                                } else {
                                    view.setText(eqName);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Rebuilds the rows from the passed state. In immediate mode showDialog has already shown the
     * popup, so only the rows change. Otherwise the popup is shown here, and any exception from
     * showAtLocation is printed instead of thrown.
     */
    private void showWhenReady(Activity activity, View parentView, boolean favoriteState, int shutdownMinutes, boolean alarmEnabled, boolean myMusicState) {
        if (activity == null) {
            return;
        }
        refreshItems(favoriteState, shutdownMinutes, alarmEnabled, myMusicState);
        if (!config.FeatureFlags.showPlayMoreImmediately) {
            try {
                showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载收藏状态
     *
     */
    public void loadFavoriteState(Activity activity, View parentView) {
        // Counted load: each path decrements once, and the path that reaches 0 calls showMenu. An
        // error clears both isFavorite and favoriteEnabled, which hides the favorite row.
        actionHandler.isFavorite(new SourceCallback() {
            @Override
            public void onError() {
                int remaining = pendingCount.decrementAndGet();
                isFavorite = false;
                favoriteEnabled = false;
                if (remaining == 0) {
                    showMenu(activity, parentView);
                }
            }

            @Override
            public void onSuccess(boolean favorite) {
                int remaining = pendingCount.decrementAndGet();
                isFavorite = favorite;
                favoriteEnabled = true;
                if (remaining == 0) {
                    showMenu(activity, parentView);
                }
            }
        });
    }

    /**
     * 添加到喜爱列表
     */
    private void addToFavorites(Activity activity) {
        if (activity == null) {
            return;
        }
        // Same 15-second overlay and provider-name toast as removeFavorite, with the
        // added-to-favorites message keys.
        WAApplication.instance.showLoadingWithTimeout(activity, true, null, 15000);
        actionHandler.addFavorite(new SourceCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_The_Song_added_to____favorites_successfully"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }

            @Override
            public void onError() {
                WAApplication.instance.showLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String tempSource = source;
                    if (source.contains("_RemoteLocal")) {
                        tempSource = "";
                    } else if (source.contains("UPnPServer")) {
                        tempSource = "";
                    }
                    if (source.contains("Rhapsody")) {
                        tempSource = "Napster";
                    }
                    String text = String.format(SkinStrings.getString("NewPlayView_The_Song_added_to____favorites_failed"), tempSource);
                    WAApplication.instance.showToastAsync(activity, true, text);
                });
            }
        });
    }

    /**
     * 关机计时器
     */
    class ShutdownTimer extends CountDownTimer {
        /**
         * Inner class, so its ticks can call updateShutdownView on the dialog. The activity is
         * kept only to post work to its UI thread.
         */
        private Activity activity;

        public ShutdownTimer(Activity activity, long millisInFuture, long interval) {
            super(millisInFuture, interval);
            this.activity = activity;
        }

        @Override
        public void onTick(long l) {
            // Milliseconds left divided by 1000 gives whole seconds, truncated: 59,999 ms shows as
            // 59, that is 00:59. The variable is named minutes but holds seconds.
            int minutes = (int) (l / 1000L);
            activity.runOnUiThread(
                    () -> updateShutdownView(minutes)
            );
        }

        @Override
        public void onFinish() {
            // Finish passes 0, which clears the row instead of showing 00:00.
            activity.runOnUiThread(
                    () -> updateShutdownView(0)
            );
        }
    }

    /**
     * 更新定时关机剩余时间显示
     */
    private void updateShutdownView(int shutdownSeconds) {
        // Formats the seconds as mm:ss or hh:mm:ss and writes them into the tagged sleep row. It
        // does nothing if that row is not bound, and shows an empty row for 0 or less.
        String formatted = formatDuration(shutdownSeconds);
        TextView view = getShutdownView();
        if (view == null) {
            return;
        }
        if (shutdownSeconds <= 0) {
            view.setText("");
        } else {
            view.setText(formatted);
        }
    }

    /**
     * 显示菜单
     *
     * @param view 父视图
     */
    public void showDialog(Activity activity, View view) {
        // Entry point for each showing. It does nothing when no device is selected.
        deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) {
            return;
        }
        source = deviceItem.devInfoExt.getDlnaTrackSource();
        String trackTitle = deviceItem.devInfoExt.albumInfo.title;

        if (actionHandler != null) {
            actionHandler = null;
        }
        // A new handler for each showing, chosen by the track source and a second device flag. Its
        // enabled flags replace menuEnabled, so which rows can appear follows the current source.
        actionHandler = PlaySourceFactory.create(deviceItem.devInfoExt.getDlnaTrackSource(), deviceItem.devInfoExt.isAlexaOrPandora());
        actionHandler.setDevice(deviceItem);
        menuEnabled = actionHandler.getEnabledFlags();

        // 待查询的数量，由于有了查询的异步如：
        // 加载收藏状态 查询时 ： loadFavoriteState
        // 加载当前播放信息 ： loadPlayInfo
        // 加载我的音乐状态 ： loadAlarmState
        // 所以显示时用一个值做状态标记，由于异步可能的不同回调导致菜单还在加载就显示出来了
        pendingCount.set(3);

        if (activity != null && view != null && deviceItem != null) {
            // Immediate mode shows the popup at once with whatever state the fields still hold
            // from the last showing, and showMenu later only refreshes the rows. Otherwise a
            // loading overlay with a 20-second timeout stays up until showMenu hides it.
            if (config.FeatureFlags.showPlayMoreImmediately) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshItems(isFavorite, sleepMinutes, canSetAlarm, isInMyMusic);
                        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
            } else {
                WAApplication.instance.showLoadingWithTimeout(activity, true, null, 20000);
            }
            // Loads start only after the login check succeeds; favorite, play info and library
            // state are counted, sleep time is not. On error only the overlay is hidden, so in
            // non-immediate mode the popup does not appear for this call.
            actionHandler.checkLogin(new SourceCallback() {
                @Override
                public void onError() {
                    WAApplication.instance.showLoadingDialog(activity, false, "");
                }

                @Override
                public void onSuccess(boolean result) {
                    loadFavoriteState(activity, view);
                    loadPlayInfo(activity, view);
                    loadAlarmState(activity, view);
                    loadSleepMinutes(activity, view);
                }
            });
        }
    }

    public TextView getEqView() {
        // Finds the EQ row's text by tag among the list's attached views. Returns null if no such
        // view is bound or if it is not a TextView.
        final View view = recyclerView.findViewWithTag("getEQView");
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    public TextView getShutdownView() {
        // Same lookup as getEqView, for the sleep row's text, which the countdown writes every
        // second.
        final View view = recyclerView.findViewWithTag("getShutdownView");
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    /**
     * 打开预设设置
     *
     */
    private void openPreset(Activity activity, View parentView, String searchUrl) {
        if (activity == null) {
            return;
        }
        // Passes the cached search URL and track title from loadPlayInfo to the handler's preset
        // flow.
        actionHandler.playPreset(activity, parentView, searchUrl, trackTitle);
    }

    /**
     * Packs the device status capability, plm_support and streams into BitmaskFlags and returns
     * what hasFlagE reports for 21. A null device gives false.
     */
    private boolean isAlarmSupported(DeviceItem device) {
        if (device == null) {
            return false;
        }
        DeviceProperty devStatus = device.devStatus;
        int streams = devStatus.streams;
        int plm_support = devStatus.plm_support;
        int capability = devStatus.capability;
        BitmaskFlags flags = new BitmaskFlags(capability, plm_support, streams);
        return BitmaskUtil.hasFlagE(flags, 21);
    }

    /**
     * 睡眠定时时间格式化
     */
    private String formatDuration(long seconds) {
        // Splits the seconds into hours, minutes and seconds with two-digit padding, and drops the
        // hour part when it is 0: 65 gives 01:05, and 3725 gives 01:02:05.
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long remainingSeconds = seconds % 60L;

        if (hours <= 0) {
            return (minutes < 10 ? "0" : "") + minutes + ":" + (remainingSeconds < 10 ? "0" : "") + remainingSeconds;
        }
        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (remainingSeconds < 10 ? "0" : "") + remainingSeconds;
    }

    /**
     * 广播电台
     */
    private void playRadio(Activity activity) {
        if (activity == null) {
            return;
        }
        // The overlay clears on either result and no toast is shown, so the outcome is not
        // reported in this popup.
        WAApplication.instance.showLoadingWithTimeout(activity, true, null, 15000);
        actionHandler.createStation(new SourceCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.showLoadingDialog(activity, false, null);
            }

            @Override
            public void onError() {
                WAApplication.instance.showLoadingDialog(activity, false, null);
            }
        });
    }
}
