/*
 * Loads and edits a speaker's Alexa settings (language, request sounds, skill linking, cloud
 * device list and a beta switch) as a list screen. A caller first hands over the device through
 * the static setter. onCreate then builds the item list, wires the adapter listeners and applies
 * the skin. initViews starts three device queries at once. Their callbacks fill shared fields and
 * item flags, and count completions until onRequestFinished hides the loading dialog. List
 * refreshes go through uiHandler, which gives the adapter only the items flagged visible; the full
 * item list stays in settingItems.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.skin.SkinStrings;
import com.skin.SkinTextHelper;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.alexa.DeviceAccountBinder;
import com.galsaza.action.command.CommandBuilder;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.SettingItemAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.AlexaSettingItem;
import com.galsaza.model.alexa.AlexaSettingItem.SETTINGITEM_ID;
import com.galsaza.model.alexa.LanguageLocale;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.AlexaLanguageDialog;
import com.galsaza.view.dlg.AlexaLanguageListener;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity whose data comes from the static currentDevice and whose row state lives in
 * settingItems, redrawn through uiHandler message 0.
 */
public class AlexaSettingsActivity extends Activity {
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    View headerView;
    LinearLayout contentLayout;
    RecyclerView recyclerView;
    /**
     * Full set of rows, including hidden ones; the adapter only ever receives the visible subset
     * built by getVisibleItems, so adapter positions do not match indexes here.
     */
    List<AlexaSettingItem> settingItems = new ArrayList<>();
    SettingItemAdapter settingAdapter = null;
    /**
     * Static so another screen can set it before this activity starts; every loader and setter
     * returns early when it is null, and onDestroy clears it.
     */
    private static DeviceItem currentDevice;
    /**
     * Raw response body of the sound query, kept as received before parseSoundSettings reads it.
     */
    String alexaSoundState = "";
    /**
     * Short language name shown as the language row description; an empty value makes
     * onRequestFinished disable that row and blank its text.
     */
    String alexaLanguage = "";
    
    // Request completion tracking
    private int completedRequests = 0;
    /**
     * Completion counter for the parallel loads started by loadAllData; it is never reset, so it
     * keeps growing if a loader runs again later.
     */
    private int expectedRequests = 0;

    /**
     * Single message code 0 means "redraw the list"; posting it lets callbacks and setters request
     * a refresh without touching the adapter directly.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (settingAdapter != null) {
                    // The list is hidden in initViews until the first refresh, so the user never
                    // sees rows before any data has arrived.
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // A fresh filtered list is passed each time, so rows hidden by setItemVisible
                    // disappear and newly visible ones appear after the next message 0.
                    List<AlexaSettingItem> visibleItems = getVisibleItems();
                    settingAdapter.setItems(visibleItems);
                    settingAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alexa_settings_layout);
        // initViews must run before setListeners, because the listeners are attached to
        // settingAdapter and backButton, which initViews creates or looks up.
        initViews();
        setListeners();
        // Runs after initPageView (called from initViews), so when customSkinTheme is on, its
        // title colour and header background replace the ones set there.
        applySkinTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static device makes a later screen instance load nothing until
        // setCurrentDevice is called again.
        if (currentDevice != null) {
            currentDevice = null;
        }
        // Drops pending refresh messages and the delayed finish posted by setAlexaBetaEnable, so
        // none of them run after the activity is gone.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Applies theme colours to the page background, title, header and content area, and sets the
     * skinned back arrow as a left compound drawable on the back button.
     */
    public void initPageView(View container) {
        View mainContent = container;
        mainContent.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.white));
        titleView.setTextColor(ThemeColors.cardTextColor);
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listBgColor);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ThemeColors.cardBgColor);
        }
        // getSkinDrawable receives a normal and a highlighted resource name with two colours; when
        // it returns null, the back button keeps its layout look.
        Drawable drawableSkin = SkinStrings.getSkinDrawable(WAApplication.instance, "global_back_default_an", ThemeColors.buttonBgColor,
                "global_back_highlighted_an", ThemeColors.captionColor);
        if (drawableSkin != null) {
            if (backButton != null) {
                // Compound drawables are drawn only when they have bounds, so the drawable's
                // minimum size is used here.
                drawableSkin.setBounds(0, 0, drawableSkin.getMinimumWidth(), drawableSkin.getMinimumHeight());
                backButton.setCompoundDrawables(drawableSkin, null, null, null);
                backButton.setBackground(null);
            }
        }
        // Left-aligned title mode re-anchors the back container to the parent's left edge and
        // places the title to its right, each with its own margin dimension.
        if (FeatureFlags.leftAlignedTitle) {
            View rl_back = container.findViewById(R.id.rl_back);
            if (rl_back != null) {
                RelativeLayout.LayoutParams rl_back_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl_back_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rl_back_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl_back_layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                rl_back.setLayoutParams(rl_back_layoutParams);
            }
            View vtitle = container.findViewById(R.id.vtitle);
            if (vtitle != null) {
                RelativeLayout.LayoutParams vtitle_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                vtitle_layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                vtitle_layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                vtitle_layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(vtitle_layoutParams);
            }
        }
    }

    /**
     * Posts one redraw only when the request sound row is present; buildSettingItems always adds
     * that row, so in practice this always refreshes.
     */
    public void refreshSettingList() {
        if (settingItems != null && 0 != settingItems.size()) {
            int iSize = settingItems.size();
            for (int i = 0; i < iSize; i++) {
                AlexaSettingItem item = settingItems.get(i);
                // equals on the enum id gives the same result as the == comparison used elsewhere,
                // since enum constants are single instances.
                if (item.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND)) {
                    uiHandler.sendEmptyMessage(0);
                    break;
                }
            }
        }
    }

    /**
     * Must be called before the activity starts, because initViews reads the device to decide on
     * the beta row and to start loading.
     */
    public static void setCurrentDevice(DeviceItem item) {
        currentDevice = item;
    }

    /**
     * Looks up the views, titles the page, builds the rows and attaches the adapter, then keeps
     * the list hidden while loadAllData fetches device state.
     */
    public void initViews() {
        contentLayout = findViewById(R.id.content);
        headerView = findViewById(R.id.vheader);
        backButton = findViewById(R.id.vback);
        titleView = findViewById(R.id.vtitle);
        moreButton = findViewById(R.id.vmore);
        // The header's right button has no use on this screen; INVISIBLE keeps its space so the
        // header layout does not shift.
        moreButton.setVisibility(View.INVISIBLE);
        SkinTextHelper.setText(titleView, SkinStrings.getString("devicelist_AMAZON_ALEXA_SETTINGS"), 0);
        recyclerView = findViewById(R.id.recycle_view);

        // Theming runs before the title is translated, and before the adapter is attached.
        initPageView(contentLayout);
        if (FeatureFlags.transformTitleText) {
            String title = titleView.getText().toString();
            titleView.setText(SkinStrings.translate(title));
        }
        settingAdapter = new SettingItemAdapter(this);
        // buildSettingItems appends to settingItems and returns that same list, so the adapter
        // initially holds every row, hidden ones included, until the first handler refresh filters
        // them.
        List<AlexaSettingItem> items = buildSettingItems();
        settingAdapter.setItems(items);

        LinearLayoutManager manger = new LinearLayoutManager(this);
        manger.setOrientation(LinearLayoutManager.VERTICAL);

        DividerItemDecoration itemDe = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDe.setDrawable(new ColorDrawable(WAApplication.appResources.getColor(R.color.color_9B9B9B)));
        recyclerView.addItemDecoration(itemDe);
        recyclerView.setLayoutManager(manger);
        recyclerView.setAdapter(settingAdapter);

        // Made visible again only by uiHandler message 0.
        recyclerView.setVisibility(View.GONE);

        // Start all data loading
        loadAllData();
    }

    /**
     * With no device, nothing is requested, no loading dialog appears and the list stays hidden.
     */
    private void loadAllData() {
        if (currentDevice == null) {
            return;
        }
        // This dialog stays up until onRequestFinished sees all expected responses.
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("content_Loading____"));
        
        // Set number of requests we're waiting for
        expectedRequests = 3; // language, sound, status
        
        // Start all requests in parallel
        loadAlexaLanguage();
        // The three queries run concurrently and may finish in any order; each callback increments
        // completedRequests once, so the third response triggers the finish step.
        loadAlexaSound();
        loadAlexaStatus();
    }

    /**
     * Runs once the counter reaches the expected total. Example: after language and sound respond,
     * completedRequests is 2 and nothing happens; the status response makes it 3 and the UI
     * updates.
     */
    private void onRequestFinished() {
        if (completedRequests >= expectedRequests) {
            // Clamping keeps the counter at the target. A later loadAlexaLanguage after a language
            // change raises it to 4, so this block runs again: it hides the dialog and redraws
            // with the new language.
            completedRequests = expectedRequests;
            WAApplication.instance.showLoadingDialog(this, false, null);
            
            // Update UI with loaded data
            AppLogger.info("AMAZON-ALEXA", "AlexaSettingsActivity:updateItemsValues++");
            // A non-empty language enables the language row and shows the short name; otherwise
            // the row is disabled with a blank description.
            if (!TextUtils.isEmpty(alexaLanguage)) {
                setLanguageItem(true, alexaLanguage);
            } else {
                setLanguageItem(false, "");
            }
            // Together with refreshItem this can post up to two redraw messages; each rebuilds the
            // visible list the same way.
            refreshSettingList();
            // Only posts a redraw when the skill row exists, which depends on showAlexaSkillItems
            // in buildSettingItems.
            refreshItem(SETTINGITEM_ID.ID_ENABLE_SKILL);
        }
    }

    /**
     * Posts a full redraw when a row with the given id exists. It does not redraw just that row,
     * because the handler replaces the whole adapter list.
     */
    private void refreshItem(SETTINGITEM_ID id) {
        if (settingItems != null && 0 != settingItems.size()) {
            int iSize = settingItems.size();
            for (int i = 0; i < iSize; i++) {
                AlexaSettingItem item = settingItems.get(i);
                if (item.getId() == id) {
                    uiHandler.sendEmptyMessage(0);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the rows of settingItems whose visible flag is set, in their original order, in a new
     * list; with null or empty settingItems it returns an empty list.
     */
    private List<AlexaSettingItem> getVisibleItems() {
        List<AlexaSettingItem> items = new ArrayList<>();
        if (settingItems != null) {
            for (AlexaSettingItem item : settingItems) {
                if (item.isbVisible()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Only changes the flag on the first row with that id; callers must post message 0 (directly
     * or through a later refresh) before the change shows on screen.
     */
    private void setItemVisible(boolean bVisible, AlexaSettingItem.SETTINGITEM_ID id) {
        if (settingItems != null && 0 != settingItems.size()) {
            int iSize = settingItems.size();
            for (int i = 0; i < iSize; i++) {
                AlexaSettingItem item = settingItems.get(i);
                if (item.getId() == id) {
                    item.setbVisible(bVisible);
                    break;
                }
            }
        }
    }

    /**
     * When access PINs are required and the device has not passed the check, a toast is shown
     * instead of the dialog.
     */
    private void showLanguageDialog() {
        if (FeatureFlags.requireAccessPin && !currentDevice.checkAccessPin) {
            ToastUtils.b(SkinStrings.getString("you don't have the permission to access this device"));
            return;
        }
        // The chosen locale's code is sent to the device; the dialog itself sends nothing.
        AlexaLanguageDialog dialog = new AlexaLanguageDialog(this, new AlexaLanguageListener() {
            @Override
            public void onLanguageSelected(LanguageLocale language) {
                setAlexaLanguage(language.localeCode);
            }
        });
        dialog.show();
    }

    /**
     * Appends rows to settingItems without clearing it, so calling it twice would duplicate rows.
     * Rows that need device answers start hidden or disabled.
     */
    private List<AlexaSettingItem> buildSettingItems() {
        if (null == settingItems) {
            settingItems = new ArrayList<AlexaSettingItem>();
        }

        AlexaSettingItem aset_1 = new AlexaSettingItem();
        aset_1.setTitle(SkinStrings.getString("alexa_Choose_Alexa_Language"));
        aset_1.setDesc("");
        // Starts disabled; onRequestFinished enables it once a language has been read from the
        // device.
        aset_1.setInEnable(false);
        aset_1.setbVisible(true);
        aset_1.setId(SETTINGITEM_ID.ID_LAN);
        aset_1.setType(1);
        settingItems.add(aset_1);

        AlexaSettingItem aset_req = new AlexaSettingItem();
        aset_req.setTitle(SkinStrings.getString("alexa_Request_Sounds"));
        aset_req.setDesc(SkinStrings.getString("alexa_Play_a_sound_when_you_say_something_to_Alexa"));
        aset_req.setInEnable(false);
        aset_req.setInChecked(false);
        // Hidden until parseSoundSettings finds the device reports a prompt setting.
        aset_req.setbVisible(false);
        aset_req.setId(SETTINGITEM_ID.ID_REQUEST_SOUND);
        aset_req.setType(2);
        settingItems.add(aset_req);

        // Skill and device-list rows exist only with this flag; loadAlexaStatus later shows them
        // for logged-in devices with MQTT support.
        if (FeatureFlags.showAlexaSkillItems) {
            AlexaSettingItem skillItem = new AlexaSettingItem();
            skillItem.setTitle("Link Skill");
            skillItem.setDesc("");
            skillItem.setInEnable(false);
            skillItem.setbVisible(false);
            skillItem.setId(SETTINGITEM_ID.ID_ENABLE_SKILL);
            skillItem.setType(1);
            settingItems.add(skillItem);

            // Cloud device list
            AlexaSettingItem loadDeviceListUI = new AlexaSettingItem();
            loadDeviceListUI.setTitle("Device List");
            loadDeviceListUI.setDesc("");
            loadDeviceListUI.setInEnable(false);
            loadDeviceListUI.setbVisible(false);
            loadDeviceListUI.setId(SETTINGITEM_ID.ID_DEVICE_LIST);
            loadDeviceListUI.setType(1);
            settingItems.add(loadDeviceListUI);
        }

        // Beta enable item
        if (FeatureFlags.alexaBetaSupported && currentDevice != null && !TextUtils.isEmpty(currentDevice.devStatus.alexa_beta_enable)) {
            // Only built when the device status carries a beta value; "1" means checked, and any
            // other non-empty value means unchecked.
            AlexaSettingItem betaItem = new AlexaSettingItem();
            betaItem.setTitle(SkinStrings.getString("Alexa Beta Enable"));
            betaItem.setDesc(SkinStrings.getString(""));
            betaItem.setInEnable(true);
            if (TextUtils.equals(currentDevice.devStatus.alexa_beta_enable, "1")) {
                betaItem.setInChecked(true);
            } else {
                betaItem.setInChecked(false);
            }
            betaItem.setbVisible(true);
            betaItem.setId(SETTINGITEM_ID.ID_ALEXA_ENABLE_BETA);
            betaItem.setType(2);
            settingItems.add(betaItem);
        }
        // Returns the field itself, so later flag changes on these objects are seen by
        // getVisibleItems.
        return settingItems;
    }

    /**
     * Sends the locale code, then reads the language back whether the write succeeded or failed,
     * so the row reflects what the device really holds.
     */
    private void setAlexaLanguage(String languageCode) {
        if (currentDevice == null) {
            return;
        }
        // An empty code sends nothing and shows no dialog.
        if (!TextUtils.isEmpty(languageCode)) {
            WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("adddevice_Setting____"));
            DeviceAccountBinder.setAlexaLanguage(currentDevice, languageCode, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    WAApplication.instance.showToastAsync(AlexaSettingsActivity.this, true,
                            SkinStrings.getString("adddevice_Successfully_Set"));
                    // Re-entering the counted loader pushes completedRequests past the target,
                    // which reruns onRequestFinished and redraws the language row once the reply
                    // arrives.
                    loadAlexaLanguage();
                    WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
                }

                @Override
                public void onFailure(Exception e) {
                    WAApplication.instance.showToastAsync(AlexaSettingsActivity.this, true,
                            SkinStrings.getString("adddevice_Set_fail"));
                    loadAlexaLanguage();
                    WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
                }
            });
        }
    }

    /**
     * Back closes the screen. The change listener handles toggle rows and the click listener
     * handles navigation rows, each branching on the row id rather than the position.
     */
    public void setListeners() {
        backButton.setOnClickListener(v -> {
            finish();
        });

        settingAdapter.setOnItemChangeListener(new SettingItemAdapter.OnItemChangeListener() {
            @Override
            public void onItemChanged(int position, AlexaSettingItem item) {
                if (item.getId() == SETTINGITEM_ID.ID_REQUEST_SOUND) {
                    int setState = 1;
                    // Toggles the last known prompt state. Examples: 1 gives 0, 0 gives 1, and the
                    // initial -1 gives 0, so an unknown state is always written as off.
                    setState = (promptState + 1) % 2;
                    setRequestSoundState(setState);
                    // The row mirrors the switch at once; the async reply in setRequestSoundState
                    // then sets it to the confirmed or reverted value.
                    setRequestSoundChecked(item.isInChecked());

                } else if (item.getId() == SETTINGITEM_ID.ID_VOICE_CONTROL) {
                    setVoiceControl(item.isInChecked());
                    setVoiceControlItem(item.isInChecked());
                } else if (item.getId() == SETTINGITEM_ID.ID_ALEXA_ENABLE_BETA) {
                    setAlexaBetaEnable(item.isInChecked());
                    // Optimistic update of the row; setAlexaBetaEnable finishes the screen after
                    // success rather than restoring the row on failure.
                    setBetaEnableChecked(item.isInChecked());
                }
            }
        });

        // Click handling for rows that open dialogs or other screens; the request sound row is
        // changed through its switch only, so clicks on it are ignored.
        settingAdapter.setOnItemClickListener(new SettingItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AlexaSettingItem item) {
                SETTINGITEM_ID id = item.getId();
                if (id == SETTINGITEM_ID.ID_LAN) {
                    // With both flags on, the language is fixed and the row does not react to
                    // clicks.
                    if (FeatureFlags.showAlexaSkillItems && FeatureFlags.lockAlexaLanguage) {
                        return;
                    }
                    showLanguageDialog();
                } else if (id == SETTINGITEM_ID.ID_REQUEST_SOUND) {
                    return;
                }  else if (id == SETTINGITEM_ID.ID_ENABLE_SKILL) {
                    Intent intent = new Intent(AlexaSettingsActivity.this, AccountLoginActivity.class);
                    intent.putExtra("IOT_FROM_LOCAL_SETTING", true);
                    // The device is passed as an intent extra, so the DeviceItem class must
                    // support being put in an Intent.
                    intent.putExtra("IOT_CURRENT_DEVICE", currentDevice);
                    intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                    startActivity(intent);

                } else if (id == SETTINGITEM_ID.ID_DEVICE_LIST) {
                    // The device list screen takes its device through a static setter as well, so
                    // the setter must run before startActivity.
                    CloudDeviceListActivity.setCurrentDevice(currentDevice);
                    Intent nIntent = new Intent(AlexaSettingsActivity.this, CloudDeviceListActivity.class);
                    startActivity(nIntent);

                } else if (id == SETTINGITEM_ID.ID_VOICE_CONTROL) {
                }
            }
        });
    }
    /**
     * Writes the prompt value (0 or 1) to the device. Only a confirmed reply updates promptState;
     * a failure flips the row back to the opposite of the requested value.
     */
    private void setRequestSoundState(int value) {
        if (currentDevice == null)
            return;
        // The dialog text reuses the "successfully set" string while the request is still pending.
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("alexa_Successfully_Set"));
        DeviceAccountBinder.setPromptState(currentDevice, value, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // The stored state advances only on success, so the next toggle computes from the
                // value the device accepted.
                promptState = value;
                if (value == 0) {
                    setRequestSoundChecked(false);
                } else if (value == 1) {
                    setRequestSoundChecked(true);
                }
                refreshSettingList();
                WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
                // Reverts the optimistic check. Example: asking for 0 (off) and failing sets the
                // row back to checked.
                if (value == 0) {
                    setRequestSoundChecked(true);
                } else if (value == 1) {
                    setRequestSoundChecked(false);
                }
                refreshSettingList();
            }
        });
    }

    /**
     * Updates only the in-memory row; callers post a redraw separately.
     */
    private void setRequestSoundChecked(boolean enable) {
        if (settingItems == null || 0 == settingItems.size()) {
            return;
        }
        int iSize = settingItems.size();
        for (int i = 0; i < iSize; i++) {
            AlexaSettingItem aset = settingItems.get(i);
            if (!aset.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_REQUEST_SOUND)) {
                continue;
            }
            aset.setInChecked(enable);
            break;
        }
    }

    /**
     * Sets the first voice control row's check and its "always on" or "on only with sound bar"
     * description, then posts a redraw even if no such row exists.
     */
    private void setVoiceControlItem(boolean enable) {
        if (settingItems == null || 0 == settingItems.size()) {
            return;
        }
        int iSize = settingItems.size();
        for (int i = 0; i < iSize; i++) {
            AlexaSettingItem aset = settingItems.get(i);
            if (!aset.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_VOICE_CONTROL)) {
                continue;
            }
            aset.setInChecked(enable);
            if (enable) {
                aset.setDesc(SkinStrings.getString("alexa_Always_ON"));
            } else {
                aset.setDesc(SkinStrings.getString("alexa_ON_only_when_sound_bar_is_ON"));
            }
            break;
        }

        // Redraws unconditionally, unlike the checked-state helpers, which leave redraws to their
        // callers.
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * With customSkinTheme on, it overrides title, header and content backgrounds. The content
     * uses either a solid colour or a full image drawable, chosen by solidContentBackground.
     */
    public void applySkinTheme() {
        if (FeatureFlags.customSkinTheme) {
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.textColorSecondary);
            }

            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.panelBgColor);
            }

            Drawable cDrawable = null;
            if (FeatureFlags.solidContentBackground) {
                cDrawable = new ColorDrawable(ThemeColors.contentBgColor);
            } else {
                cDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (cDrawable != null) {
                contentLayout.setBackground(cDrawable);
            }
        }
    }

    /**
     * Last prompt value read from or confirmed by the device: 0 or 1 after a reply, -1 before any
     * is known.
     */
    private int promptState = -1;

    /**
     * Updates only the beta row's check; the screen closes after a successful write, so no redraw
     * is posted here.
     */
    private void setBetaEnableChecked(boolean enable) {
        if (settingItems == null || 0 == settingItems.size()) {
            return;
        }
        int iSize = settingItems.size();
        for (int i = 0; i < iSize; i++) {
            AlexaSettingItem aset = settingItems.get(i);
            if (!aset.getId().equals(AlexaSettingItem.SETTINGITEM_ID.ID_ALEXA_ENABLE_BETA)) {
                continue;
            }
            aset.setInChecked(enable);
            break;
        }
    }

    /**
     * Sends the beta switch as an integer command to the application's last device, then after
     * success waits 3 seconds, asks the service to refresh that device and closes this screen.
     */
    private void setAlexaBetaEnable(boolean enable) {
        if (currentDevice == null)
            return;
        // The countdown dialog caps the wait at 15 seconds; success or failure hides it earlier
        // through showLoadingDialog(false).
        WAApplication.instance.showCountdownDialog(this, 15000L, SkinStrings.getString("setting_Please_wait"));

        // The command goes to the application-wide last device, not currentDevice; currentDevice
        // only gates whether anything is sent.
        DeviceItem device = WAApplication.instance.lastDevice;
        if (null == device) {
            WAApplication.instance.showLoadingDialog(this, false, null);
            return;
        }
        // false maps to 0 and true to 1.
        DeviceActions.setIntCommand(device, enable == false ? 0 : 1, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // An empty reply is handled as a failure with a null exception, which only hides
                // the dialog and logs nothing.
                if (data == null) {
                    onFailure(null);
                    return;
                }
                HttpResponse2 rsp = (HttpResponse2) data;
                if (rsp == null) {
                    onFailure(null);
                    return;
                }
                AppLogger.info("AMAZON-ALEXA", "setAmazonAlexaEnableBetaId onSuccess:" + rsp.body);
                // The delay gives the device time to apply the change before the service re-reads
                // its state by uuid and IP.
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
                        WAApplication.service.updateDevice(device.uuid, device.IP);
                        finish();
                    }
                }, 3000L);
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
                if (null != error) {
                    AppLogger.info("AMAZON-ALEXA", "setAmazonAlexaEnableBetaId failed:" + error.getMessage());
                }
            }
        });
    }

    /**
     * Sends the voice control key with "0" or "1" through CommandBuilder to the last device; the
     * reply is only logged and the row is not reverted on failure.
     */
    private void setVoiceControl(boolean enable) {
        if (currentDevice == null)
            return;
        WAApplication.instance.showCountdownDialog(this, 15000L, SkinStrings.getString("alexa_Successfully_Set"));

        DeviceItem device = WAApplication.instance.lastDevice;
        if (null == device) {
            WAApplication.instance.showLoadingDialog(this, false, null);
            return;
        }
        final String keyValue = "voice control";
        final String valueStr = enable == false ? "0" : "1";
        // Key and value are joined into the device command string by CommandBuilder.
        String cmdString = CommandBuilder.build(keyValue, valueStr);
        DeviceActions.sendUpdateCheckCommand(device, cmdString, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The dialog is hidden before the reply is checked, so a null reply passed to
                // onFailure hides it a second time.
                WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
                if (data == null) {
                    onFailure(null);
                    return;
                }
                HttpResponse2 rsp = (HttpResponse2) data;
                if (rsp == null) {
                    onFailure(null);
                    return;
                }
                AppLogger.info("AMAZON-ALEXA", "setVendorData onSuccess:" + rsp.body);
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (null != error) {
                    AppLogger.info("AMAZON-ALEXA", "setVendorData failed:" + error.getMessage());
                }
                WAApplication.instance.showLoadingDialog(AlexaSettingsActivity.this, false, null);
            }
        });
    }

    /**************************************************************
     * AMAZON-ALEXA START
     **************************************************************/

    void loadAlexaStatus() {
        // Counted loader: reads the account status under the "ALEXA" key and shows or hides the
        // skill and device-list rows. Every reply, success or failure, increments
        // completedRequests once and calls onRequestFinished.
        if (currentDevice == null) {
            return;
        }
        DeviceAccountBinder.getAlexaStatus(currentDevice, "ALEXA", new DeviceAccountBinder.AccountStatusCallback() {
            @Override
            public void onSuccess(AlexaStatus status) {
                AppLogger.info("AMAZON-ALEXA", "getAlexaStatus:onSuccess:" + status.state);
                // Counted before any branch, so early returns below still add to the total.
                completedRequests++;
                String state = status.state;
                // Only "login" can reveal the skill rows; any other state hides them.
                if (state.equals("login")) {
                    // Firmware released before 20201028 skips the visibility updates, leaving the
                    // rows in their built, hidden state.
                    if (FeatureFlags.showAlexaSkillItems && currentDevice != null && com.galsaza.utils.VersionUtils.isBefore(
                            currentDevice.devStatus.release, "20201028")) {
                        onRequestFinished();
                        return;
                    } else {
                        if (FeatureFlags.mqttSkillSupported && currentDevice != null
                                && TextUtils.equals(currentDevice.devStatus.mqtt_support, "1")) {
                            setItemVisible(true, SETTINGITEM_ID.ID_ENABLE_SKILL);
                            if (FeatureFlags.showAlexaSkillItems) {
                                setItemVisible(true, SETTINGITEM_ID.ID_DEVICE_LIST);
                            }
                        } else {
                            setItemVisible(false, SETTINGITEM_ID.ID_ENABLE_SKILL);
                            if (FeatureFlags.showAlexaSkillItems) {
                                setItemVisible(false, SETTINGITEM_ID.ID_DEVICE_LIST);
                            }
                        }
                    }
                } else {
                    // Not logged in: the skill row is hidden, and the device list row too when it
                    // was built.
                    setItemVisible(false, SETTINGITEM_ID.ID_ENABLE_SKILL);
                    if (FeatureFlags.showAlexaSkillItems) {
                        setItemVisible(false, SETTINGITEM_ID.ID_DEVICE_LIST);
                    }
                }
                // Request completed (success)
                onRequestFinished();
            }

            @Override
            public void onFailed(int requestCode, Exception e) {
                AppLogger.info("AMAZON-ALEXA", "getAlexaStatus:onFailed:" + e.getLocalizedMessage());
                // Request completed (failure)
                completedRequests++;
                onRequestFinished();
            }
        });
    }

    /**
     * Counted loader for the device's language. "unknown command" yields an empty language; any
     * other body is reduced by LanguageLocale.getShortLanguageName and stored for
     * onRequestFinished to display.
     */
    private void loadAlexaLanguage() {
        DeviceItem item = currentDevice;
        if (item == null) {
            return;
        }
        DeviceAccountBinder.fetchAlexaLanguage(item, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Incremented on every reply, so a later reload after setAlexaLanguage also pushes
                // the counter past the target.
                completedRequests++;
                
                if (data == null) {
                    setLanguageItem(false, "");
                    onRequestFinished();
                    return;
                }
                HttpResponse2 rsp = (HttpResponse2) data;
                if (rsp == null) {
                    setLanguageItem(false, "");
                    return;
                }
                String language = rsp.body;
                AppLogger.info("AMAZON-ALEXA", "getAlexaLan:onSuccess:" + language);
                // This body means the device did not recognise the query, so the language is
                // treated as unknown and the row ends up disabled.
                if (language.equals("unknown command")) {
                    alexaLanguage = "";
                } else {
                    String shortLan = LanguageLocale.getShortLanguageName(language);
                    alexaLanguage = shortLan;
                }
                // Request completed (success)
                onRequestFinished();
            }

            @Override
            public void onFailure(Exception error) {
                AppLogger.info("AMAZON-ALEXA", "getAlexaLan:onFailure:" + error.getLocalizedMessage());
                // Request completed (failure)
                completedRequests++;
                onRequestFinished();
            }
        });
    }

    /**
     * Counted loader for the sound settings; the raw body is stored and handed to
     * parseSoundSettings, which decides whether the request sound row appears.
     */
    void loadAlexaSound() {
        DeviceItem item = currentDevice;
        if (item == null) {
            return;
        }
        DeviceAccountBinder.fetchAlexaSound(item, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Counted first, so a null reply still finishes without changing the rows.
                completedRequests++;
                
                if (data == null) {
                    onRequestFinished();
                    return;
                }
                HttpResponse2 rsp = (HttpResponse2) data;
                if (rsp == null) {
                    onFailure(null);
                    return;
                }
                // Kept in a field as received; only parseSoundSettings interprets it.
                alexaSoundState = rsp.body;
                AppLogger.info("AMAZON-ALEXA", "getDeviceAlexaSound onSuccess:" + alexaSoundState);
                parseSoundSettings(alexaSoundState);
                // Request completed (success)
                onRequestFinished();
            }

            @Override
            public void onFailure(Exception error) {
                AppLogger.info("AMAZON-ALEXA", "getDeviceAlexaSound onFailed:" + error.getLocalizedMessage());
                // Request completed (failure)
                completedRequests++;
                onRequestFinished();
            }
        });
    }

    /**
     * Sets the enabled flag and description of the language row, then posts a redraw even if no
     * such row exists.
     */
    private void setLanguageItem(boolean enable, String desc) {
        if (settingItems == null || 0 == settingItems.size()) {
            return;
        }
        int iSize = settingItems.size();
        for (int i = 0; i < iSize; i++) {
            AlexaSettingItem aset = settingItems.get(i);
            if (!aset.getId().equals(SETTINGITEM_ID.ID_LAN)) {
                continue;
            }
            aset.setInEnable(enable);
            aset.setDesc(desc);
            break;
        }
        // Message 0 also shows the list if it is still hidden, so a language-only update can be
        // the first one the user sees.
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Reads the JSON keys hands_free and have_prompt to decide whether the request sound row is
     * shown and checked. Example: {"hands_free":1,"have_prompt":0} with no flags set shows the row
     * unchecked and sets promptState to 0.
     */
    private void parseSoundSettings(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            int hasHandsFree = -1;
            int havePrompt = -1;
            if (jsonObject.has("hands_free")) {
                hasHandsFree = jsonObject.getInt("hands_free");
            }
            if (jsonObject.has("have_prompt")) {
                havePrompt = jsonObject.getInt("have_prompt");
                // Only a present key updates promptState, so a reply without have_prompt keeps the
                // previous value.
                promptState = havePrompt;
            }
            // Devices of this project type never show the request sound row, whatever the JSON
            // says.
            if (currentDevice != null && DeviceProperty.isMuzoMiniProject(currentDevice.devStatus.project)) {
                setItemVisible(false, SETTINGITEM_ID.ID_REQUEST_SOUND);
            } else if (FeatureFlags.requestSoundWithoutHandsFree) {
                if (jsonObject.has("have_prompt")) {
                    setItemVisible(true, SETTINGITEM_ID.ID_REQUEST_SOUND);
                    boolean isChecked = (havePrompt == 1 ? true : false);
                    setRequestSoundChecked(isChecked);
                } else {
                    setItemVisible(false, SETTINGITEM_ID.ID_REQUEST_SOUND);
                }
            } else {
                // Missing or non-1 hands_free hides the row even if have_prompt is present.
                if (jsonObject.has("hands_free") && hasHandsFree == 1) {
                    if (jsonObject.has("have_prompt")) {
                        setItemVisible(true, SETTINGITEM_ID.ID_REQUEST_SOUND);
                        boolean isChecked = (havePrompt == 1 ? true : false);
                        setRequestSoundChecked(isChecked);
                    } else {
                        setItemVisible(false, SETTINGITEM_ID.ID_REQUEST_SOUND);
                    }
                } else {
                    setItemVisible(false, SETTINGITEM_ID.ID_REQUEST_SOUND);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON, or a key whose value getInt cannot read, hides the row instead of
            // leaving it in an earlier state.
            setItemVisible(false, SETTINGITEM_ID.ID_REQUEST_SOUND);
        }

    }

    /**************************************************************
     * AMAZON ALEXA END
     **************************************************************/

}
