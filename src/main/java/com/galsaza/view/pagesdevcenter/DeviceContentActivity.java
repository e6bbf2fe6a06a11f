/*
 * Shows the preset slots of the device stored in WAApplication.instance.lastDevice, along with the
 * name and source of what the device is playing now. Each onResume requests the device properties
 * under a loading dialog, then starts a preset query through KeyMappingCallback; a successful
 * result is posted to the shared handler as a ListUpdater, which calls showPresets to fill the
 * PresetAdapter. The current-queue title comes from Spotify album info or from the "CurrentQueue"
 * context, and is reloaded when MenuSlideManager reports TYPE_FRAGMENT_HIDE. Tapping a slot either
 * saves it as alarm content (fromAlarm) or plays that preset and queries the list again.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.PresetAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.MapParser;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInAlarm;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.c.a.a.x.b_2;

/**
 * Registers with MenuSlideManager as an Observer so that closing a slide-menu fragment reloads the
 * queue title.
 */
public class DeviceContentActivity extends Activity implements Observer {

    // Views
    View headerView;
    RelativeLayout contentLayout;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private ListView listView = null;

    /**
     * Shared with KeyMappingCallback, which clears every pending callback on it, including the 10
     * s loading-dialog timeout posted by requestDeviceStatus.
     */
    Handler handler = new Handler();
    /**
     * Set once in onCreate; requestDeviceStatus fills its devStatus, and showPresets later reads
     * devStatus.preset_key from it.
     */
    DeviceItem deviceItem = null;

    /**
     * Counts preset-query attempts: fetchKeyMapping increments it, KeyMappingCallback retries
     * while it is below 8 and sets it back to 0 when it stops, and onResume also sets it to 0.
     */
    int retryCount = 0;

    private PresetAdapter adapter;
    /**
     * First "_"-separated part of the current queue's ListName, which is also passed to the
     * adapter as the preset title.
     */
    private String presetListName;
    /**
     * Taken from the "fromAlarm" intent extra; it decides in setListeners whether a tap saves
     * alarm content or starts playback.
     */
    private boolean fromAlarm;

    /**
     * Without a device IP it only shows a failure toast; otherwise it shows a loading dialog and
     * chains the property request into fetchKeyMapping(false).
     */
    final void requestDeviceStatus(){
        if(deviceItem == null || StringUtils.isEmpty(deviceItem.IP)) {
            WAApplication.instance.showToastAsync(this, true, SkinStrings.getString("content_Fail"));
            return;
        }

        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("devicelist_Please_wait"));
        // Hides the dialog after 10 s if no callback did so first; a preset-query result clears
        // this runnable through removeCallbacksAndMessages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(DeviceContentActivity.this, false, null);
            }
        },10000);

        DeviceActions.getDeviceProperty(this.deviceItem, new DeviceActions.PropertyCallback() {
            @Override
            public void onSuccess3(String nameSpace, DeviceProperty devStatus) {
                AppLogger.log("Device-Setting", "get device status = " +nameSpace);
                deviceItem.devStatus = devStatus;
                // devStatus has to be stored before this call, because showPresets reads
                // preset_key from it when the result arrives.
                fetchKeyMapping(false);
            }

            @Override
            public void onFailure(Throwable error) {
                // The failure path closes the dialog right away instead of waiting for the 10 s
                // timeout.
                WAApplication.instance.showLoadingDialog(DeviceContentActivity.this, false, null);
                WAApplication.instance.showToastAsync(DeviceContentActivity.this, true, SkinStrings.getString("content_Fail"));
            }
        });
    }

    /**
     * Without panel theme and launch background it colours the header, title and content from the
     * list/card colours; otherwise it uses panel colours and puts a solid colour or the launch
     * image on the window. In both cases the back icon is tinted.
     */
    private void applyTheme() {
        if(!FeatureFlags.panelThemeEnabled && !FeatureFlags.launchBackgroundEnabled) {
            if(headerView != null) headerView.setBackgroundColor(ThemeColors.listBgColor);
            if(titleView != null) titleView.setTextColor(ThemeColors.cardTextColor);
            if(contentLayout != null) contentLayout.setBackgroundColor(ThemeColors.cardBgColor);
        } else {
            if(headerView != null) headerView.setBackgroundColor(ThemeColors.panelBgColor);
            if(titleView != null) titleView.setTextColor(ThemeColors.textColorSecondary);
            Drawable bkgd;
            if (FeatureFlags.plainColorBackground) {
                bkgd = new ColorDrawable(ThemeColors.contentBgColor);
            } else {
                bkgd = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }

            // The launch image replaces the window background, so contentLayout keeps its own
            // background in this branch.
            if(bkgd != null) getWindow().setBackgroundDrawable(bkgd);
        }
        Drawable d1 = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        // The state list is built from the button background and caption colours and used to tint
        // the back icon.
        ColorStateList csl = SkinStrings.createColorStateList(ThemeColors.buttonBgColor, ThemeColors.captionColor);
        d1 = SkinStrings.tintDrawable(d1, csl);
        if(d1 != null && backButton != null) backButton.setBackground(d1);
        // Moves the back area to the left edge with a 5 dp-dimen margin and places the title to
        // its right, instead of using the layout's own positions.
        if(FeatureFlags.leftAlignedTitle){
            View rlback = headerView.findViewById(R.id.rl_back);
            if(rlback != null){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                rlback.setLayoutParams(lp);
            }
            View vtitle = headerView.findViewById(R.id.vtitle);
            if(vtitle != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(lp);
            }
        }
    }

    private void refreshTheme() {
        applyTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads lastDevice only at creation, so a device chosen later does not change this screen.
        deviceItem = WAApplication.instance.lastDevice;

        setContentView(R.layout.act_dev_content);

        fromAlarm = getIntent().getBooleanExtra("fromAlarm", false);

        // Paired with deleteObserver in onDestroy; without it the manager would keep this finished
        // activity.
        MenuSlideManager.getInstance().addObserver(this);
        // Runs before initViews creates the adapter; the Spotify branch only touches the adapter
        // inside a posted runnable, which runs after onCreate has finished.
        loadCurrentQueue();
        initViews();
        setListeners();
        refreshView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MenuSlideManager.getInstance().deleteObserver(this);

        if (handler != null) {
            // Drops pending timeouts and retries so that none of them run against the destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Each return to the screen starts a new set of up to 8 attempts.
        retryCount = 0;
        requestDeviceStatus();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageObject = (MessageMenuObject) data;
            MessageMenuType messageType = messageObject.getType();
            // The adapter check skips events that arrive before initViews has created it.
            if (messageType == MessageMenuType.TYPE_FRAGMENT_HIDE && adapter != null) {
                loadCurrentQueue();
            }
        }
    }

    /**
     * For Spotify playback (by play medium or track source) the title comes from the album info's
     * subid and the queue is not browsed; for any other source it browses the "CurrentQueue"
     * context.
     */
    private void loadCurrentQueue() {
        if(deviceItem != null && deviceItem.devInfoExt != null && ("SPOTIFY".equalsIgnoreCase(deviceItem.devInfoExt.getDlnaPlayMedium())
                || "SPOTIFY".equalsIgnoreCase(deviceItem.devInfoExt.getDlnaTrackSource()))){
            final AlbumInfo albumInfo = deviceItem.devInfoExt.getAlbumInfo();
            if(albumInfo != null) {
                // Posted so that the adapter is updated on the handler's thread, after initViews
                // has created it.
                handler.post(() -> {
                    adapter.setPresetTitle(albumInfo.subid);
                    adapter.setSourceName("SPOTIFY");
                    adapter.notifyDataSetChanged();
                });
            }
            // Returns even when albumInfo is null, so a Spotify device never falls back to the
            // DLNA queue.
            return;
        }

        String queueName = "CurrentQueue";
        DlnaQueueManager.fetchQueueContext(deviceItem, queueName, new DlnaQueueManager.QueueContextCallback() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();

                AppLogger.log("MUZO-UI", "queueName browseQueue onFailed  " + queueName + ", e: " + error.getMessage());
            }

            @Override
            public void onSuccess(String entry) {
                if (StringUtils.isEmpty(entry)) {
                    return;
                }

                Map<?, ?> map = MapParser.parse(entry, "ListName");
                String listName = (String) map.get("ListName");
                // Only the part before the first underscore is kept, e.g. a ListName of "Jazz_2"
                // gives the title "Jazz".
                String[] listNames = listName.split("_");
                presetListName = listNames[0];
                adapter.setPresetTitle(presetListName);
                String source = (String) MapParser.parse(entry, "Source").get("Source");
                adapter.setSourceName(source);
                // The fields are set directly, but the list redraw is posted to the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void refreshView() {
        refreshTheme();
    }

    public void initViews() {
        contentLayout = (RelativeLayout) this.findViewById(R.id.vcontent);
        headerView = (View) this.findViewById(R.id.vheader);
        backButton = (Button) this.findViewById(R.id.vback);
        moreButton = (Button) this.findViewById(R.id.vmore);

        titleView = (TextView) this.findViewById(R.id.vtitle);
        listView = (ListView) this.findViewById(R.id.vlist);

        // This screen has no menu, but the button stays INVISIBLE rather than GONE so the header
        // layout keeps its space.
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(SkinStrings.getString("devicelist_Preset_Content"));

        adapter = new PresetAdapter(getApplicationContext());
        // Adds a dotted separator and a link to the Spotify preset help as list footers; the text
        // is fixed English unless localisation is switched on.
        if(FeatureFlags.showSpotifyPresetHelp) {
            TextView textView = new TextView(this);
            textView.setHeight((int) getResources().getDimension(R.dimen.width_50));
            textView.setWidth((int) getResources().getDimension(R.dimen.width_360));
            textView.setGravity(Gravity.CENTER);
            if(!FeatureFlags.localizeSpotifyHelpText) {
                textView.setText("How to preset Spotify?");
            } else {
                textView.setText(SkinStrings.getString("spotify_How_to_preset_Spotify"));
            }
            textView.setTextSize(16);
            textView.setTextColor(ThemeColors.primaryColor);
            textView.setOnClickListener((view) -> {
                Intent intent = new Intent(DeviceContentActivity.this, ContainerActivity.class);
                intent.putExtra("TAG_NEW_FRAGMENT", FragSpotifyInAlarm.class);
                startActivity(intent);
            });
            ImageView imageView = new ImageView(this);
            // A height of 1 keeps the separator image a thin line across the 360-dimen width.
            imageView.setMaxHeight(1);

            imageView.setMinimumWidth((int) getResources().getDimension(R.dimen.width_360));
            imageView.setImageResource(R.drawable.icon_seperator_dot_line);

            // Footers are added before showPresets calls setAdapter, and they appear in this
            // order: separator first, then the help link.
            listView.addFooterView(imageView);
            listView.addFooterView(textView);
            listView.setFooterDividersEnabled(false);
        }
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In alarm mode a tap saves the preset as alarm content instead of playing it.
        if (fromAlarm) {
            adapter.setOnItemClickListener(new PresetAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, b_2 item) {
                    // store the chosen preset as the alarm content
                    if (TextUtils.isEmpty(item.a)) {
                        String text = SkinStrings.getString("alarm_Content_is_empty__please_choose_a_valid_music");
                        WAApplication.instance.showToastAsync(DeviceContentActivity.this, true, text);
                        return;
                    }
                    AlarmContextItem alarm = new AlarmContextItem("PresetSongs", "");
                    alarm.setName(item.a);
                    // The adapter position starts at 0 and device presets start at 1, so position
                    // 0 is stored as preset 1.
                    alarm.setPresetIndex(position + 1);
                    AlbumInfoManager.getInstance().addItem(alarm);
                    finish();
                }
            });
        } else {
            if (adapter == null) return;
            adapter.setOnItemClickListener(new PresetAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, b_2 item) {
                    // A null item or one with an empty e_3 is ignored, so tapping an empty slot
                    // does nothing.
                    if (item == null || TextUtils.isEmpty(item.e_3)) {
                        return;
                    }

                    DeviceActions.startPresetPlay(deviceItem, position + 1); // preset from 1
                    // Static, so showPresets on this or a later instance scrolls back to the last
                    // played slot.
                    PresetAdapter.lastPosition = position;
                    // After 200 ms the presets are queried again so the list shows the device's
                    // state after the play command.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchKeyMapping(true);
                        }
                    }, 200);
                }
            });
        }
    }

    public void fetchKeyMapping(boolean refresh) {
        // Incremented before the query so that KeyMappingCallback.onError can compare the attempt
        // count with its limit.
        retryCount++;
        KeyMappingCallback callback = new KeyMappingCallback(this, refresh);
        DlnaQueueManager.queryDeviceQueueContext(deviceItem, callback);
    }

    final void showPresets(boolean refresh, List<b_2> tmpList) {
        // The device's preset_key count is capped at FeatureFlags.maxPresetCount; for example, a
        // preset_key of 12 with a cap of 10 gives 10.
        int count = deviceItem.devStatus.preset_key;
        if(count > FeatureFlags.maxPresetCount) {
            count = FeatureFlags.maxPresetCount;
        }
        // PresetDialog.filter builds the list shown to the user from the raw list and the capped
        // count.
        List<b_2> list = PresetDialog.filter(tmpList, count);
        if (adapter == null) return;
        adapter.setItems(list);
        // The adapter is attached here rather than in initViews, so the list stays empty until the
        // first preset result arrives.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSelection(PresetAdapter.lastPosition);
    }
}
