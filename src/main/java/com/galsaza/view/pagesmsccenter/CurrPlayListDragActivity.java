/*
 * Shows the selected device's playback queue as a drag-sortable list and lets the user play,
 * remove, reorder or clear tracks, or save the queue as a preset. onResume posts refreshTask, and
 * refreshView picks one of three modes from the device's play medium: a title header for SPOTIFY,
 * an empty list for media it does not list, or a loadQueue browse that refills albumList and
 * rebuilds the adapter. albumList, currentIndex and firstVisiblePos are shared by the adapter, the
 * drop and remove listeners, the queue callbacks and RemoveQueueItemTask, and results from the
 * queue service are applied through Runnables posted on handler. From onCreate to onDestroy the
 * activity observes MenuSlideManager and AlbumInfoManager. It reloads when the queue of the
 * selected device changes and moves the highlight when album info updates.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsaza.statistics.AnalyticsTracker;
import com.skin.SkinStrings;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.views.view.dslv.back.DragSortListView;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.action.tidal.TidalManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ViewUtils;
import com.galsaza.utils.WifiInfoUtils;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.page.PageView;
import com.galsaza.view.pageview.PageViewInitializer;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioNetLoginType;
import com.galsaza.view.pagesmsccontent.radionet.util.RadioNetUserStore;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

/**
 * Implements Observer so the two manager singletons can push queue and album changes, and PageView
 * so initPageView can style the root layout.
 */
public class CurrPlayListDragActivity extends Activity implements Observer, PageView {
    TextView emptyView = null;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread. Message 1, sent by the edit button, sets the button label and drag enabling from
     * editMode. The queue callbacks post their UI work here as Runnables.
     */
    Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (CurrPlayListDragActivity.this.editMode) {
                    CurrPlayListDragActivity.this.editButton.setText(SkinStrings.getString("devicelist_Confirm"));
                    CurrPlayListDragActivity.this.playListView.setDragEnabled(true);
                } else {
                    CurrPlayListDragActivity.this.editButton.setText(SkinStrings.getString("Edit"));
                    CurrPlayListDragActivity.this.playListView.setDragEnabled(false);
                }
            }
        }
    };
    private BaseAdapter adapter = null;
    /**
     * Rows in queue order. Row i is queue item i+1 for deleteQueueItems. Refilled by loadQueue and
     * changed in place by drop, clearQueue and RemoveQueueItemTask, which reaches it through the
     * package-visible field.
     */
    List<AlbumInfo> albumList = new ArrayList();
    DragSortListView playListView;
    /**
     * Set from the now-playing title in SPOTIFY mode. It is the header text and the base of the
     * preset name.
     */
    private String queueTitle = "";
    private Resources resources = null;
    /**
     * One-based position of the playing track, 0 when unknown. It comes from LastPlayIndex or from
     * syncCurrentIndex, and the adapter highlights row currentIndex - 1.
     */
    private int currentIndex = 0;
    /**
     * Toggled by the edit button. While true, the list allows dragging and the button reads as a
     * confirm.
     */
    private boolean editMode = false;
    private Button backButton;
    private Button moreButton;
    private TextView titleView;
    private TextView queueHeaderView;
    TextView countView;
    ImageView modeIcon;
    Button clearButton;
    Button editButton;
    ConfirmDialog confirmDialog;
    RelativeLayout headerLayout2;
    /**
     * Scroll position saved before an adapter rebuild and restored afterwards with setSelection
     * when it is still inside the list.
     */
    int firstVisiblePos = 0;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_curr_playlist_drag);
        // Observers are registered before the views exist. Their callbacks post to handler, so the
        // posted work runs after onCreate has finished building the views.
        MenuSlideManager.getInstance().addObserver(this);
        AlbumInfoManager.getInstance().addObserver(this);
        // initViews must come first: bindListeners attaches listeners to the buttons and list that
        // initViews looks up.
        initViews();
        bindListeners();
        initAfterViews();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Unregisters from both singletons so they stop calling back into a finished activity.
        MenuSlideManager.getInstance().deleteObserver(this);
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen. Posting defers the refresh until after onResume
        // returns.
        this.handler.post(this.refreshTask);
    }

    @Override // java.util.Observer
    public void update(Observable observable, Object data) {
        // Menu messages go to handleMenuMessage. Album updates re-match currentIndex against the
        // now-playing track and redraw so the highlight follows it. Other AlbumMessage types are
        // ignored.
        if (data instanceof MessageMenuObject) {
            handleMenuMessage((MessageMenuObject) data);
        } else if (data instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) data;
            if (message.getType().equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CurrPlayListDragActivity.this.syncCurrentIndex();
                        CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleText;
        TextView artistText;
        TextView durationText;
        ImageView coverImage;
        ImageView removeButton;

        ViewHolder() {
        }
    }

    /**
     * Builds a new adapter over albumList and also stores it in adapter, so later
     * notifyDataSetChanged calls reach the attached one. Callers that replace the adapter save
     * firstVisiblePos first and call setSelection afterwards.
     */
    final BaseAdapter createAdapter() {
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override // android.widget.Adapter
            public int getCount() {
                return CurrPlayListDragActivity.this.albumList.size();
            }

            @Override // android.widget.Adapter
            public Object getItem(int position) {
                return CurrPlayListDragActivity.this.albumList.get(position);
            }

            @Override // android.widget.Adapter
            public long getItemId(int position) {
                // Ids are plain positions, so a row's id changes when rows are moved or removed.
                return position;
            }

            @Override // android.widget.Adapter
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                ViewHolder holder;
                // A new row is inflated only when there is no recycled view; otherwise the holder
                // comes back from the view's tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(CurrPlayListDragActivity.this).inflate(R.layout.item_curr_queue, (ViewGroup) null);
                    holder.coverImage = (ImageView) view.findViewById(R.id.iv_icon);
                    holder.titleText = (TextView) view.findViewById(R.id.vsong_name);
                    holder.artistText = (TextView) view.findViewById(R.id.vsinger_name);
                    holder.durationText = (TextView) view.findViewById(R.id.vduration);
                    holder.removeButton = (ImageView) view.findViewById(R.id.click_remove);
                    ImageView iv_drag = (ImageView) view.findViewById(R.id.drag_handle);
                    RelativeLayout containerLayout = (RelativeLayout) view.findViewById(R.id.list_display_view_container);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }
                // Background and style are applied again on each bind, because a recycled row may
                // come from any earlier position.
                holder.removeButton.setBackgroundResource(R.drawable.select_icon_search_del_history);
                ViewUtils.applyStyle((ViewGroup) view);
                AlbumInfo info = CurrPlayListDragActivity.this.albumList.get(position);
                holder.titleText.setText(info.title);
                // The subtitle joins artist and album with a hyphen, e.g. artist "A" and album "B"
                // show "A-B".
                holder.artistText.setText(info.artist + "-" + info.album);
                long duration = info.duration;
                // Durations of 0 or 1 count as unknown and show blank. Other values are
                // milliseconds, so 215000 is passed as 215 seconds to ModelUtil.toTimeString.
                if (duration == 0 || duration == 1) {
                    holder.durationText.setText("");
                } else {
                    holder.durationText.setText(ModelUtil.toTimeString(duration / 1000));
                }
                DeviceItem deviceItem = WAApplication.instance.selectedDevice;
                // Without a selected device the row returns early, with no title colour and no
                // cover loaded.
                if (deviceItem == null) {
                    return view;
                }
                DeviceInfoExt ext = deviceItem.devInfoExt;
                AlbumInfo curInfo = ext.albumInfo;
                String artist = curInfo.artist;
                String album = curInfo.album;
                String title = curInfo.title;
                int color = ThemeColors.switchOnColor;
                // With currentIndex in 1..size, only row currentIndex - 1 gets switchOnColor and
                // all others white. For example, currentIndex 3 highlights row 2. Out of range,
                // including 0, colours every title with switchOnColor.
                if (CurrPlayListDragActivity.this.currentIndex > 0 && CurrPlayListDragActivity.this.currentIndex <= CurrPlayListDragActivity.this.albumList.size()) {
                    if (position == CurrPlayListDragActivity.this.currentIndex - 1) {
                        holder.titleText.setTextColor(color);
                    } else {
                        int currentTextColor = CurrPlayListDragActivity.this.resources.getColor(R.color.white);
                        holder.titleText.setTextColor(currentTextColor);
                    }
                } else {
                    holder.titleText.setTextColor(color);
                }
                // Covers are requested as squares of the width_60 dimension. global_images serves
                // as both placeholder and error image, and the source image is kept in the disk
                // cache.
                int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
                ImageLoadConfig.OverrideSize overSize = new ImageLoadConfig.OverrideSize(size, size);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(overSize).build();
                // Loading goes through the application context rather than the activity.
                GlideLoader.load(CurrPlayListDragActivity.this.getApplicationContext(), holder.coverImage, info.albumArtURI, config, null);
                return view;
            }
        };
        this.adapter = baseAdapter;
        return baseAdapter;
    }

    /**
     * Opens the simple preset dialog for the whole queue, using the now-playing cover and
     * queueTitle plus a local time string as the queue name. Reached only from moreButton, which
     * refreshView makes visible only in SPOTIFY mode and only when FeatureFlags.hidePresetButton
     * is false.
     */
    private void saveQueueAsPreset() {
        BaseAdapter baseAdapter = this.adapter;
        // Does nothing until an adapter has been created, that is before the first refresh.
        if (baseAdapter == null) {
            return;
        }
        DeviceItem selectedItem = WAApplication.instance.selectedDevice;
        PresetModeItem item = new PresetModeItem();
        item.activity = this;
        item.parent = this.playListView;
        item.search_id = 0L;
        item.searchUrl = "";
        item.title = this.queueTitle;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = selectedItem.devInfoExt.albumInfo.albumArtURI;
        // Hands over the live albumList reference, so later changes to the list are visible
        // through the item.
        item.albumlist = this.albumList;
        item.queueName = this.queueTitle + PresetModeItem.getLocalFormatTime();
        item.sourceType = "SPOTIFY";
        item.isRadio = false;
        new PubPresetFuc().showSimplePresetDialog(item);
    }

    /**
     * Browses the device's current queue. On success it replaces albumList's contents, sets
     * currentIndex from LastPlayIndex, rebuilds the adapter and keeps the scroll position; on
     * failure it empties the list. Called from refreshView and when the queue of the selected
     * device changes.
     */
    private void loadQueue() {
        DlnaQueueManager.browseCurrentQueue(new DeviceService.CurrentQueueCallback() {
            @Override // com.galsaza.service.DeviceService.CurrentQueueCallback
            public void onSuccess(final SourceCurrentQueueItem result) {
                // Drops every pending Runnable and message on handler, such as a queued refresh or
                // edit-mode message, before posting this result.
                CurrPlayListDragActivity.this.handler.removeCallbacksAndMessages(null);
                WAApplication.instance.showLoadingDialog(CurrPlayListDragActivity.this, false, null);
                CurrPlayListDragActivity.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Both a null result and an empty track list give a zero count, an empty
                        // list and disabled Clear and Edit buttons.
                        if (result == null) {
                            CurrPlayListDragActivity.this.countView.setText("0 " + SkinStrings.getString("mymusic__Song"));
                            if (CurrPlayListDragActivity.this.albumList != null) {
                                CurrPlayListDragActivity.this.albumList.clear();
                            }
                            CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
                            CurrPlayListDragActivity.this.setButtonsEnabled(false);
                        } else if (result.tracksList.size() <= 0) {
                            CurrPlayListDragActivity.this.countView.setText("0 " + SkinStrings.getString("mymusic__Song"));
                            if (CurrPlayListDragActivity.this.albumList != null) {
                                CurrPlayListDragActivity.this.albumList.clear();
                            }
                            CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
                            CurrPlayListDragActivity.this.setButtonsEnabled(false);
                        } else {
                            try {
                                CurrPlayListDragActivity.this.currentIndex = 0;
                                // LastPlayIndex is one-based, like currentIndex: "3" highlights
                                // row 2. An empty value leaves 0, and a value that does not parse
                                // is caught and also gives 0.
                                if (StringUtils.isNotEmpty(result.LastPlayIndex)) {
                                    CurrPlayListDragActivity.this.currentIndex = Integer.parseInt(result.LastPlayIndex);
                                }
                            } catch (Exception e) {
                                CurrPlayListDragActivity.this.currentIndex = 0;
                            }
                            // Captures the old list's scroll position before its rows are cleared,
                            // for the setSelection at the end.
                            if (CurrPlayListDragActivity.this.albumList != null) {
                                CurrPlayListDragActivity currPlayListDragActivity = CurrPlayListDragActivity.this;
                                currPlayListDragActivity.firstVisiblePos = currPlayListDragActivity.playListView.getFirstVisiblePosition();
                                CurrPlayListDragActivity.this.albumList.clear();
                            } else {
                                CurrPlayListDragActivity.this.albumList = new ArrayList();
                            }
                            for (int i = 0; i < result.tracksList.size(); i++) {
                                AlbumInfo item = result.tracksList.get(i);
                                // Each track takes the queue's Name as its sourceType, which
                                // playItem and the removal replay later pass to playQueueIndex.
                                item.sourceType = result.Name;
                                CurrPlayListDragActivity.this.albumList.add(item);
                            }
                            // Shows the empty text and disables the buttons when the browse
                            // returned no usable rows.
                            if (CurrPlayListDragActivity.this.albumList.size() <= 0) {
                                CurrPlayListDragActivity.this.emptyView.setVisibility(View.VISIBLE);
                                CurrPlayListDragActivity.this.setButtonsEnabled(false);
                            } else {
                                CurrPlayListDragActivity.this.emptyView.setVisibility(View.GONE);
                                CurrPlayListDragActivity.this.setButtonsEnabled(true);
                            }
                            // More than one track uses the plural label, while 0 or 1 uses the
                            // singular, e.g. "1 Song" and "7 Songs".
                            if (CurrPlayListDragActivity.this.albumList.size() > 1) {
                                CurrPlayListDragActivity.this.countView.setText(CurrPlayListDragActivity.this.albumList.size() + " " + SkinStrings.getString("mymusic__Songs"));
                            } else {
                                CurrPlayListDragActivity.this.countView.setText(CurrPlayListDragActivity.this.albumList.size() + " " + SkinStrings.getString("mymusic__Song"));
                            }
                            CurrPlayListDragActivity.this.playListView.setAdapter(CurrPlayListDragActivity.this.createAdapter());
                            // findCurrentTrackIndex is used only for this log line; the highlight
                            // comes from currentIndex.
                            AppLogger.log("PLAYER-UI", "selection: " + CurrPlayListDragActivity.this.findCurrentTrackIndex());
                            // Restores the scroll only if it still fits. A saved position of 40
                            // with 10 new rows leaves the list at the top.
                            if (CurrPlayListDragActivity.this.firstVisiblePos < CurrPlayListDragActivity.this.albumList.size()) {
                                CurrPlayListDragActivity.this.playListView.setSelection(CurrPlayListDragActivity.this.firstVisiblePos);
                            }
                        }
                    }
                });
            }

            @Override // com.galsaza.service.DeviceService.CurrentQueueCallback
            public void onFailure(Throwable error) {
                // A failed browse empties the list, shows a zero count and disables the buttons.
                // The loading dialog is hidden in both outcomes.
                CurrPlayListDragActivity.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (CurrPlayListDragActivity.this.albumList != null) {
                            CurrPlayListDragActivity.this.albumList.clear();
                        }
                        CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
                        CurrPlayListDragActivity.this.countView.setText("0 " + SkinStrings.getString("mymusic__Song"));
                        CurrPlayListDragActivity.this.setButtonsEnabled(false);
                    }
                });
                WAApplication.instance.showLoadingDialog(CurrPlayListDragActivity.this, false, null);
            }
        });
    }

    /**
     * Deletes queue items 1 through size in one request, both bounds one-based and inclusive. For
     * example, 12 rows send (1, 12). Success empties the list and closes the screen; failure only
     * hides the loading dialog and leaves the rows.
     */
    private void clearQueue() {
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("playview_Loading____"));
        DlnaQueueManager.deleteQueueItems(1, this.albumList.size(), new ActionCallback() {
            @Override // com.galsaza.service.callback.ActionCallback
            public void onSuccess(Map resultMap) {
                CurrPlayListDragActivity.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        WAApplication.instance.showLoadingDialog(CurrPlayListDragActivity.this, false, null);
                        if (CurrPlayListDragActivity.this.albumList != null) {
                            CurrPlayListDragActivity.this.albumList.clear();
                        }
                        CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
                        CurrPlayListDragActivity.this.countView.setText("0 " + SkinStrings.getString("mymusic__Song"));
                        CurrPlayListDragActivity.this.finish();
                    }
                });
            }

            @Override // com.galsaza.service.callback.ActionCallback
            public void onFailure(Throwable error) {
                WAApplication.instance.showLoadingDialog(CurrPlayListDragActivity.this, false, null);
            }
        });
    }

    public void initAfterViews() {
        onSetupDone();
    }

    @Override // com.galsaza.view.page.PageView
    public void initPageView(View rootView) {
        // Delegates root-view styling to PageViewInitializer.
        new PageViewInitializer().initPageView(rootView);
    }

    public void initViews() {
        // Resources are cached here for the white colour used by the adapter and the clear dialog.
        this.resources = WAApplication.instance.getResources();
        this.moreButton = (Button) findViewById(R.id.vmore);
        this.backButton = (Button) findViewById(R.id.vback);
        this.titleView = (TextView) findViewById(R.id.vtitle);
        this.emptyView = (TextView) findViewById(R.id.emtpy_textview);
        this.playListView = (DragSortListView) findViewById(R.id.dslvList);
        // The preset button stays hidden until refreshView decides the mode.
        this.moreButton.setVisibility(View.GONE);
        this.moreButton.setBackgroundResource(R.drawable.select_icon_msc_preset);
        RelativeLayout headerLayout1 = (RelativeLayout) findViewById(R.id.vheader);
        this.headerLayout2 = (RelativeLayout) findViewById(R.id.vheader2);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.relayout3);
        RelativeLayout headerLayout3 = (RelativeLayout) findViewById(R.id.relayout2);
        this.countView = (TextView) findViewById(R.id.tv_num);
        this.modeIcon = (ImageView) findViewById(R.id.iv_mode);
        this.clearButton = (Button) findViewById(R.id.btn_clear);
        this.editButton = (Button) findViewById(R.id.btn_edit);
        this.clearButton.setText(SkinStrings.getString("Clear"));
        this.editButton.setText(SkinStrings.getString("Edit"));
        this.titleView.setText(SkinStrings.getString("playview_Current").toUpperCase());
        initPageView(findViewById(R.id.vparentview));
        this.emptyView.setText(SkinStrings.getString("playview_No_playlist_info_available"));
        // dropListener and removeListener are field initialisers, so they are already set when
        // onCreate calls this.
        this.playListView.setDropListener(this.dropListener);
        this.playListView.setRemoveListener(this.removeListener);
        // Dragging starts off and is turned on only through the edit button's handler message.
        this.playListView.setDragEnabled(false);
        // The play-mode icon is set only here, once per creation of the activity.
        updatePlayModeIcon();
    }

    /**
     * Posted from onResume so that refreshView runs on handler after the resume completes.
     */
    final Runnable refreshTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            CurrPlayListDragActivity.this.refreshView();
        }
    };

    /**
     * Does nothing without a selected device. Otherwise it chooses between SPOTIFY mode, an empty
     * state for unlisted media, and a full queue browse through loadQueue.
     */
    public void refreshView() {
        DeviceItem selectedItem = WAApplication.instance.selectedDevice;
        if (selectedItem == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = selectedItem.devInfoExt;
        // Matches when either the play medium or the track source equals "SPOTIFY" ignoring case.
        // This mode browses no queue: it shows a title header and disables Clear and Edit.
        if (deviceInfoExt.getDlnaPlayMedium().toUpperCase().equals("SPOTIFY") || selectedItem.devInfoExt.getDlnaTrackSource().toUpperCase().equals("SPOTIFY")) {
            if (FeatureFlags.hidePresetButton) {
                this.moreButton.setVisibility(View.INVISIBLE);
            } else {
                this.moreButton.setVisibility(View.VISIBLE);
            }
            if (this.headerLayout2 != null) {
                this.headerLayout2.setVisibility(View.GONE);
            }
            setButtonsEnabled(false);
            findViewById(R.id.vline2).setVisibility(View.GONE);
            AlbumInfo curInfo = (AlbumInfo) selectedItem.devInfoExt.albumInfo;
            this.queueTitle = curInfo.title;
            // The header is created once. Later refreshes only change its text and rebuild the
            // adapter.
            if (this.queueHeaderView != null) {
                this.queueHeaderView.setText(this.queueTitle);
                this.playListView.setAdapter(createAdapter());
                return;
            }
            TextView textView = new TextView(this);
            textView.setText(this.queueTitle);
            // Padding and text size are in pixels, the size taken from the font_18 dimension.
            textView.setPadding(15, 15, 15, 15);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setTextColor(ThemeColors.primaryColor);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.select_libg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.font_18));
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.icon_current_playqueue_spotify);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            // The header is added before setAdapter, the order that older ListView versions
            // require.
            this.playListView.addHeaderView(textView);
            this.queueHeaderView = textView;
            this.playListView.setAdapter(createAdapter());
            return;
        }
        this.moreButton.setVisibility(View.INVISIBLE);
        // Only SONGLIST-LOCAL, SONGLIST-LOCAL_TF and SONGLIST-NETWORK (exact case) or QPLAY (any
        // case) are browsed. Any other medium gets the empty state, the mode icon is hidden and no
        // request is sent.
        if (!(deviceInfoExt.getDlnaPlayMedium().equals("SONGLIST-LOCAL") | false | deviceInfoExt.getDlnaPlayMedium().equals("SONGLIST-LOCAL_TF") | deviceInfoExt.getDlnaPlayMedium().equals("SONGLIST-NETWORK") | deviceInfoExt.getDlnaPlayMedium().toUpperCase().equals("QPLAY"))) {
            this.countView.setText("0 " + SkinStrings.getString("mymusic__Song"));
            setButtonsEnabled(false);
            this.modeIcon.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            if (this.albumList != null) {
                this.albumList.clear();
            }
            this.playListView.setAdapter(createAdapter());
            return;
        }
        // Clears the old rows and attaches an empty adapter before the browse starts, so stale
        // tracks never show while it loads. The loading dialog shown next is hidden by loadQueue's
        // callbacks.
        this.emptyView.setVisibility(View.INVISIBLE);
        if (this.albumList != null) {
            this.albumList.clear();
        }
        this.playListView.setAdapter(createAdapter());
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("playview_Loading____"));
        this.firstVisiblePos = 0;
        loadQueue();
    }

    /**
     * Sets currentIndex to i + 1 for the first row whose title, album and artist all equal the
     * now-playing track. A match on row 0 gives 1, and no match leaves currentIndex unchanged.
     */
    private void syncCurrentIndex() {
        AlbumInfo curInfo = WAApplication.instance.selectedDevice.devInfoExt.albumInfo;
        String artist = curInfo.artist;
        String album = curInfo.album;
        String title = curInfo.title;
        for (int i = 0; i < this.albumList.size(); i++) {
            AlbumInfo tmpInfo = this.albumList.get(i);
            if (title.equals(tmpInfo.title) && album.equals(tmpInfo.album) && artist.equals(tmpInfo.artist)) {
                this.currentIndex = i + 1;
                return;
            }
        }
    }

    private void showClearDialog() {
        // A dialog that is already showing is dismissed first, so only one clear dialog exists at
        // a time.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        this.confirmDialog = new ConfirmDialog(this, R.style.CustomDialog);
        this.confirmDialog.show();
        this.confirmDialog.setTitleText("");
        this.confirmDialog.setTextGravity(1);
        this.confirmDialog.setMessage(SkinStrings.getString("Clear_Queue"));
        this.confirmDialog.setMessageColor(this.resources.getColor(R.color.white));
        this.confirmDialog.setCancelText(SkinStrings.getString("content_Cancel"));
        this.confirmDialog.setConfirmButton(SkinStrings.getString("Clear"), this.resources.getColor(R.color.white));
        this.confirmDialog.setButtonsVisible(true);
        this.confirmDialog.setCanceledOnTouchOutside(false);
        // Confirm closes the dialog and clears the whole queue. Cancel only closes it.
        this.confirmDialog.setResponseCallback(new ConfirmDialog.ResponseCallback() {
            @Override // com.galsaza.view.dlg.ConfirmDialog.ResponseCallback
            public void onConfirm() {
                CurrPlayListDragActivity.this.confirmDialog.dismiss();
                CurrPlayListDragActivity.this.clearQueue();
            }

            @Override // com.galsaza.view.dlg.ConfirmDialog.ResponseCallback
            public void onCancel() {
                CurrPlayListDragActivity.this.confirmDialog.dismiss();
            }
        });
    }

    /**
     * Chooses the mode icon from getDlnaPlayMode: 0 and unknown values give the loop-list icon, 1
     * the single-loop icon, and 2 and 3 the shuffle icon. Each is tinted with menuTextColor. A
     * drawable that fails to load leaves the icon unchanged, and without a device nothing happens.
     */
    private void updatePlayModeIcon() {
        Drawable playModelIcon;
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        int mode = deviceInfoExt.getDlnaPlayMode();
        switch (mode) {
            case 0:
                Drawable img = SkinStrings.loadDrawable(WAApplication.instance, 0, "audioplay_currlist_looplist");
                if (img != null) {
                    playModelIcon = SkinStrings.tintDrawable(WAApplication.instance, img, ThemeColors.menuTextColor);
                    this.modeIcon.setBackgroundDrawable(playModelIcon);
                }
                return;
            case 1:
                Drawable img2 = SkinStrings.loadDrawable(WAApplication.instance, 0, "audioplay_currlist_loopsingle");
                if (img2 != null) {
                    playModelIcon = SkinStrings.tintDrawable(WAApplication.instance, img2, ThemeColors.menuTextColor);
                    this.modeIcon.setBackgroundDrawable(playModelIcon);
                }
                return;
            case 2:
                Drawable img3 = SkinStrings.loadDrawable(WAApplication.instance, 0, "audioplay_currlist_shuffle");
                if (img3 != null) {
                    playModelIcon = SkinStrings.tintDrawable(WAApplication.instance, img3, ThemeColors.menuTextColor);
                    this.modeIcon.setBackgroundDrawable(playModelIcon);
                }
                return;
            case 3:
                Drawable img4 = SkinStrings.loadDrawable(WAApplication.instance, 0, "audioplay_currlist_shuffle");
                if (img4 != null) {
                    playModelIcon = SkinStrings.tintDrawable(WAApplication.instance, img4, ThemeColors.menuTextColor);
                    this.modeIcon.setBackgroundDrawable(playModelIcon);
                }
                return;
            default:
                Drawable img5 = SkinStrings.loadDrawable(WAApplication.instance, 0, "audioplay_currlist_looplist");
                if (img5 != null) {
                    playModelIcon = SkinStrings.tintDrawable(WAApplication.instance, img5, ThemeColors.menuTextColor);
                    this.modeIcon.setBackgroundDrawable(playModelIcon);
                }
                return;
        }
    }

    /**
     * Converts the zero-based row to the one-based queue item and deletes just that item, so row 4
     * sends (5, 5). albumList is changed only after the device confirms, in RemoveQueueItemTask.
     */
    private void removeItem(int position) {
        List<AlbumInfo> list = this.albumList;
        if (list == null || list.size() <= 0) {
            return;
        }
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("playview_Please_wait"));
        int start = position + 1;
        DlnaQueueManager.deleteQueueItems(start, start, new DeleteQueueItemCallback(this, position));
    }

    public void bindListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CurrPlayListDragActivity.this.showClearDialog();
            }
        });
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Flips editMode, lets handler message 1 update the label and drag state, and
                // redraws the rows.
                CurrPlayListDragActivity.this.editMode = !CurrPlayListDragActivity.this.editMode;
                CurrPlayListDragActivity.this.handler.sendEmptyMessage(1);
                CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CurrPlayListDragActivity.this.saveQueueAsPreset();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CurrPlayListDragActivity.this.finish();
            }
        });
        this.playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row plays it; playItem ignores rows it cannot play.
                CurrPlayListDragActivity.this.playItem(position);
            }
        });
    }

    /**
     * TYPE_FRAGMENT_HIDE redraws the list. TYPE_PLAYQUEUE_CHANGED with a PlayQueueMessage reloads
     * the queue only when its device uuid equals the selected device's uuid. Every other message
     * is ignored.
     */
    private void handleMenuMessage(MessageMenuObject obj) {
        if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (this.handler == null) {
                return;
            }
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (CurrPlayListDragActivity.this.adapter != null) {
                        CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (obj.getType() != MessageMenuType.TYPE_PLAYQUEUE_CHANGED || !(obj.getMessage() instanceof PlayQueueMessage)) {
        } else {
            // Any exception here is swallowed, including one raised when no device is selected, so
            // the queue simply is not reloaded.
            try {
                DeviceItem curItem = WAApplication.instance.selectedDevice;
                PlayQueueMessage msg = (PlayQueueMessage) obj.getMessage();
                if (curItem.uuid.equals(msg.getDeviceUuid())) {
                    loadQueue();
                }
            } catch (Exception e) {
            }
        }
    }

    private void playItem(int position) {
        // Positions past the end and rows whose sourceType contains "SPOTIFY" are ignored. For
        // other rows it reports the source, asks the device to play and then closes the screen.
        if (this.albumList.size() <= position || this.albumList.get(position).sourceType.contains("SPOTIFY")) {
            return;
        }
        reportSourceStatus(this.albumList.get(position).source);
        int index = position;
        // Unlike the delete calls, playQueueIndex takes the 0-based list position.
        DlnaQueueManager.playQueueIndex(this.albumList.get(position).sourceType, index);
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CurrPlayListDragActivity.this.finish();
            }
        });
    }

    /**
     * Reports to AnalyticsTracker the grade, the selected device's uuid, a user name, "1" and the
     * source name. With no selected device the id is "unknow". A null source reports nothing.
     */
    private void reportSourceStatus(String sourceName) {
        String deviceId;
        // grade stays 1 only when the source has a known account; otherwise 0 with an empty user name
        String userName = "";
        int grade = 1;
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem != null) {
            deviceId = deviceItem.devStatus.uuid;
        } else {
            deviceId = "unknow";
        }
        if (sourceName == null) {
            return;
        }
        // c only selects the account check below; names not listed keep -1 and fall to the default
        // branch with grade 0. Codes 3 and 4 share one branch, which passes sourceName to
        // RhapsodyLoginStore.
        int c = -1;
        switch (sourceName) {
            case "iHeartRadio":
                c = 1;
                break;
            case "RadioNet":
                c = 6;
                break;
            case "Qobuz":
                c = 2;
                break;
            case "Tidal":
                c = 5;
                break;
            case "AldiLife":
                c = 4;
                break;
            case "Rhapsody":
                c = 3;
                break;
            case "Deezer":
                c = 0;
                break;
            default:
                break;
        }
        switch (c) {
            case 0:
                // In this branch and the QobuzSession branch the user name is kept even when msg
                // is not "Auto_Define", which still drops grade to 0. The other branches take a
                // name only when the check passes.
                if (DeezerManager.getInstance().getUserInfo() == null) {
                    grade = 0;
                    break;
                } else {
                    String userName3 = DeezerManager.getInstance().getUserInfo().user_name;
                    if (DeezerManager.getInstance().getUserInfo().msg == null || !DeezerManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                        grade = 0;
                    }
                    userName = userName3;
                    break;
                }
            case 1:
                NIHeartRadioGetUserInfoItem item = IHeartRadioAccount.getInstance().getUserInfo();
                // A missing item or a msg other than "Auto_Define" gives grade 0 with an empty
                // name.
                if (item == null || item.msg == null || !item.msg.equals("Auto_Define")) {
                    grade = 0;
                    break;
                } else {
                    userName = item.name;
                    break;
                }
            case 2:
                if (QobuzSession.getInstance().getUserInfo() == null) {
                    grade = 0;
                    break;
                } else {
                    String userName4 = QobuzSession.getInstance().getUserInfo().username;
                    if (QobuzSession.getInstance().getUserInfo().msg == null || !QobuzSession.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                        grade = 0;
                    }
                    userName = userName4;
                    break;
                }
            case 3:
            case 4:
                RhapsodyGetUserInfoItem rhapsodyItem = RhapsodyLoginStore.getInstance().getUserInfo(sourceName);
                if (rhapsodyItem == null || rhapsodyItem.msg == null || !rhapsodyItem.msg.equals("Auto_Define")) {
                    grade = 0;
                    break;
                } else {
                    userName = rhapsodyItem.username;
                    break;
                }
            case 5:
                TiDalGetUserInfoItem tidalItem = TidalManager.getInstance().getUserInfo();
                if (tidalItem == null || tidalItem.msg == null || !tidalItem.msg.equals("Auto_Define")) {
                    grade = 0;
                    break;
                } else {
                    userName = tidalItem.userId;
                    break;
                }
            case 6:
                // Grade 1 and the stored "username" apply only when the saved login type equals
                // RadioNetLoginType.ACCOUNT.
                String userIdSource = RadioNetUserStore.getLoginType(getApplicationContext());
                HashMap<String, String> map = RadioNetUserStore.getUserInfo(getApplicationContext());
                if (userIdSource.equals(RadioNetLoginType.ACCOUNT)) {
                    userName = map.get("username");
                    break;
                }
                grade = 0;
                break;
            default:
                grade = 0;
                break;
        }
        AnalyticsTracker.getInstance().report(grade, deviceId, userName, "1", sourceName);
    }

    /**
     * Returns the zero-based index of the first row whose trimmed playUri equals the device's
     * trimmed track URI. When the track source equals the compared constant, the URI's host is
     * first replaced with this phone's IP. No match returns 0, the same value as a match on row 0.
     */
    public int findCurrentTrackIndex() {
        DeviceItem selectedItem = WAApplication.instance.selectedDevice;
        String uri = selectedItem.devInfoExt.getDlnaTrackURI();
        if (WAApplication.instance.selectedDevice.devInfoExt.getDlnaTrackSource().equals(org.teleal.cling.c.a.a.z.a.b)) {
            String selfip = WifiInfoUtils.getDeviceIpAddress(WAApplication.instance);
            if (selfip != null) {
                uri = PresetDialog.replaceHost(selfip, uri);
            }
        }
        for (int i = 0; i < this.albumList.size(); i++) {
            if (this.albumList.get(i).playUri.trim().equals(uri.trim())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Null checks allow calls before initViews has found the buttons.
     */
    void setButtonsEnabled(boolean enabled) {
        if (this.clearButton != null) {
            this.clearButton.setEnabled(enabled);
        }
        if (this.editButton != null) {
            this.editButton.setEnabled(enabled);
        }
    }

    private void onSetupDone() {
    }

    /**
     * Moves a row within albumList after a drag, rebuilds the adapter, re-matches currentIndex
     * because row numbers have shifted, and restores the scroll. No request to the device is made
     * in this method.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override // com.views.view.dslv.back.DragSortListView.DropListener
        public void drop(int from, int to) {
            // Dropping a row on its own place, or dropping into an empty list, changes nothing.
            if (from == to || CurrPlayListDragActivity.this.albumList == null || CurrPlayListDragActivity.this.albumList.size() <= 0) {
                return;
            }
            AlbumInfo data = CurrPlayListDragActivity.this.albumList.get(from);
            CurrPlayListDragActivity currPlayListDragActivity = CurrPlayListDragActivity.this;
            currPlayListDragActivity.firstVisiblePos = currPlayListDragActivity.playListView.getFirstVisiblePosition();
            // Remove then insert: dragging from 1 to 4 in six rows takes row 1 out and puts it at
            // index 4 of the shortened list.
            CurrPlayListDragActivity.this.albumList.remove(from);
            CurrPlayListDragActivity.this.adapter.notifyDataSetChanged();
            CurrPlayListDragActivity.this.albumList.add(to, data);
            CurrPlayListDragActivity.this.playListView.setAdapter(CurrPlayListDragActivity.this.createAdapter());
            CurrPlayListDragActivity.this.syncCurrentIndex();
            if (CurrPlayListDragActivity.this.firstVisiblePos < CurrPlayListDragActivity.this.albumList.size()) {
                CurrPlayListDragActivity.this.playListView.setSelection(CurrPlayListDragActivity.this.firstVisiblePos);
            }
        }
    };
    /**
     * A swipe or click removal waits for the device through removeItem; the row stays in albumList
     * until the delete succeeds.
     */
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override // com.views.view.dslv.back.DragSortListView.RemoveListener
        public void remove(int which) {
            if (CurrPlayListDragActivity.this.albumList != null && CurrPlayListDragActivity.this.albumList.size() > 0) {
                CurrPlayListDragActivity.this.removeItem(which);
            }
        }
    };
}
