/*
 * Shows an information and settings list for the device in WAApplication.instance.lastDevice, and
 * turns list taps and switch changes into device commands. Opening the page, and each
 * UPDATE_DEVICE_PROPERTIES local broadcast, runs refreshDeviceInfo. It asks DeviceActions for the
 * device's properties, going through the group parent when the device is a slave.
 * DevicePropertyCallback writes the reply back into lastDevice, and buildInfoList turns it into
 * InfoItem rows for DeviceInfoAdapter. Row types are small integers shared by labelMap,
 * buildInfoList and the click switch in bindListeners. Most commands that change network, language
 * or firmware state end by closing the page: after a fixed delay, after RetryTimer polling, or on
 * the reply.
 */
package com.galsaza.view.pagesdevconfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wifi.password.PasswordStore;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.backup.BackupCheckListener;
import com.galsaza.action.backup.BackupFirmwareChecker;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.toggle.SwitchActions;
import com.galsaza.action.version.VersionFormatter;
import com.galsaza.adapter.DeviceInfoAdapter;
import com.galsaza.app.ActivityTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.InfoItem;
import com.galsaza.model.bitmask.BitmaskFlags;
import com.galsaza.model.bitmask.BitmaskUtil;
import com.galsaza.model.changelog.RootResultItem;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.ActivityHelper;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateHelper;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState;
import com.galsaza.utils.InputValidator;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiConfigStore;
import com.galsaza.utils.WifiStateUtils;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.ProjectConfig;
import com.galsaza.utils.silenceupgrade.SilenceTimeUtils;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeManager;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeStore;
import com.galsaza.utils.ViewUtils;
import com.galsaza.view.dlg.ActionSheet;
import com.galsaza.view.dlg.AliasEditorDialog;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.DevicePasswordDialog;
import com.galsaza.view.dlg.LanguageDialog;
import com.zentalia.lpmsrecyclerview.progressindicator.LoadingDialog;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.dlg.MessageDlgHelper;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.api.BTTransmitterApi;
import com.galsaza.view.pagesdevconfig.bt_transmitter.api.BTTransmitterController;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.zentalia.ota.view.DeviceUpgradeActivity;

import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance works on WAApplication.instance.lastDevice, and most handlers read that field
 * again when they run. If another screen changes it while this page is open, later commands go to
 * the new device.
 */
public class AboutDeviceActivity extends Activity {

    /**
     * Both fields are set to this in onCreate. showUpgradeDialog hands activity to MessageDlgItem,
     * and checkFirmwareUpdate starts the upgrade page through context.
     */
    public Activity activity;
    public Context context;

    /**
     * Built in initViews as a non-cancelable dialog and released in onDestroy. Progress on this
     * page is mostly shown through WAApplication's own loading and countdown dialogs.
     */
    LoadingDialog loadingDialog;
    View headerView;
    Button backButton = null;
    Button moreButton;
    TextView titleView = null;
    ListView listView = null;
    RelativeLayout contentLayout;
    /**
     * Holds the property object from the most recent successful fetch. PropertyApplyTask sets it
     * at the same moment it replaces lastDevice.devStatus.
     */
    DeviceProperty deviceProperty;
    /**
     * Created in initViews, which must run before bindListeners because that method registers
     * every switch callback on this adapter.
     */
    DeviceInfoAdapter adapter = null;
    /**
     * Created during construction, so its delayed runnables run on the main thread. onDestroy
     * removes all pending callbacks, which drops any 3-second delayed exits still queued.
     */
    Handler handler = new Handler();
    /**
     * Becomes true only when a property fetch succeeds and false when one fails. The list's
     * item-click handler ignores taps while it is false, so rows built from cached status cannot
     * be acted on.
     */
    boolean propertyLoaded = false;
    /**
     * Maps an InfoItem type code to its row label. fillLabels fills it before the first fetch, and
     * buildInfoList looks labels up by the same byte codes. onDestroy nulls it, so it must not be
     * read after destruction.
     */
    HashMap<Byte, String> labelMap = new HashMap<>();
    /**
     * Replaced with a fresh list on every buildInfoList call and handed to the adapter whole.
     */
    private List<InfoItem> infoItems;
    /**
     * Created in initManagers. The WiFi password dialog stores the entered password here under the
     * device's ssidName before sending it.
     */
    PasswordStore configHelper;
    /**
     * Recomputed by buildInfoList from status.silenceUpgradeTime: true when that string is
     * non-empty. It decides whether the time-window row is shown.
     */
    private boolean silenceUpgradeEnabled;
    /**
     * Formatted start and end of the silent upgrade window, filled by buildInfoList.
     * handleSilenceUpgradeToggle saves them as "start-end" when the switch is turned off.
     */
    private String silenceStartTime = "";
    private String silenceEndTime = "";
    private String zipCode = "";

    /**
     * Assigned each time showWifiPasswordDialog runs. The password timeout dismisses whichever
     * dialog was assigned last.
     */
    private DevicePasswordDialog passwordDialog;

    /**
     * A 30-second timeout with 1-second ticks. Ticks do nothing; only onFinish matters. It starts
     * when a WiFi password is submitted, and exitPage or onDestroy cancel it.
     */
    private CountDownTimer passwordTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // On timeout, the loading dialog and password dialog are closed and the page exits, as
            // the failure path does, whether or not the device ever replies.
            AppLogger.log("APP-UI", "---AboutDeviceActivity doSetDevicePassword timeout");
            WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, false, null);
            // passwordDialog is always set here, because the timer is only started from inside
            // that dialog's listener.
            passwordDialog.dismiss();
            exitPage();
        }
    };
    MessageDialog restoreDialog;
    WifiConfigStore wifiConfig = null;
    ImageView logoView;
    /**
     * Listens on the local broadcast manager only. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    BroadcastReceiver deviceUpdateReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Refreshes without the 30-second countdown dialog, so property updates pushed
                    // from elsewhere reload the list quietly. The listView check skips updates
                    // that arrive before the views exist.
                    if (intent.getAction().equals("UPDATE_DEVICE_PROPERTIES") && listView != null) {
                        refreshDeviceInfo(false);
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helper references must be set before initViews, because later dialogs and the
        // upgrade helper read them.
        this.context = this;
        this.activity = this;
        setContentView(R.layout.act_about_device);

        ViewUtils.initStatusBar(this);

        // Order matters. initViews creates the adapter and labelMap entries and starts the first
        // fetch. bindListeners attaches callbacks to that adapter. initManagers then builds the
        // password store and applies the theme to views that now exist.
        initViews();
        bindListeners();
        initManagers();

        // The tracker registration is undone in exitPage. The receiver registered below is
        // unregistered in onDestroy.
        ActivityTracker.getInstance().addActivity(this);

        // 注册广播接收器，监听音响特性变化
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(
                        deviceUpdateReceiver,
                        new IntentFilter("UPDATE_DEVICE_PROPERTIES"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.log("APP-UI", "Device Info destroy");

        // Each release step below is null-guarded, so onDestroy is safe to run even if
        // initialization stopped part way.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (labelMap != null) {
            labelMap.clear();
            labelMap = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (restoreDialog != null) {
            restoreDialog.dismiss();
            restoreDialog = null;
        }

        // Drops the delayed exitPage runnables posted by the language and empty-password paths, so
        // they cannot finish an activity that is already destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (configHelper != null) {
            configHelper = null;
        }

        // Cancels the password timeout and nulls the timer. Its onFinish can then no longer
        // dismiss a dialog or exit a destroyed page, and later setPasswordTimerRunning calls do
        // nothing.
        setPasswordTimerRunning(false);

        // 取消广播接收器注册
        LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(this);
        // Unregistering is the counterpart of the registration in onCreate. Without it, the
        // receiver would keep calling refreshDeviceInfo on this destroyed activity.
        if (localManager != null && deviceUpdateReceiver != null) {
            localManager.unregisterReceiver(deviceUpdateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Broadcasts a RefreshEvent on the default EventBus so other subscribers can reload device
     * state. Only RetryTimer calls it, right before the page exits.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Common exit for command paths. It stops the password timeout first so it cannot fire later,
     * hides the global loading dialog, leaves the activity tracker and finishes with the left-push
     * animation.
     */
    private void exitPage() {
        setPasswordTimerRunning(false);
        WAApplication.instance.showLoadingDialog(this, false, null);
        ActivityTracker.getInstance().removeActivity(this);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Creates the WiFi config store on first use and deletes the saved config for the current
     * device's ssidName. It runs after a new WiFi password is accepted and after a successful
     * reply in rebootDevice.
     */
    private void deleteWifiConfig() {
        if (wifiConfig == null) {
            wifiConfig = new WifiConfigStore(WAApplication.instance);
        }
        AppLogger.log("APP-UI", "AboutDev Activity delete wConfig");
        wifiConfig.deleteConfig(WAApplication.instance.lastDevice.ssidName);
    }

    /**
     * Opens ContainerActivity with a FRAGMENT_TAG extra that selects the silent-upgrade screen. It
     * is used by the time-window row and whenever no saved window exists.
     */
    private void openSilenceUpgradePage() {
        startActivity(new Intent(this, ContainerActivity.class)
                .putExtra(
                        "FRAGMENT_TAG", "silence_upgrade_fragment"));
    }

    /**
     * Same container, but the FRAGMENT_TAG selects the DNS configuration screen. It is reached
     * from row type 24.
     */
    private void openDnsConfig() {
        startActivity(new Intent(this, ContainerActivity.class)
                .putExtra(
                        "FRAGMENT_TAG", "config_dns"));
    }

    /**
     * Finds the views, sets up the title and adapter, fills labelMap and starts the first property
     * fetch with a progress countdown. It must run before bindListeners and initManagers.
     */
    public void initViews() {
        WAApplication.instance.getResources();

        // One restore dialog is built here and reused each time the restore row is tapped. Its
        // listener is set again on each show.
        restoreDialog = new MessageDialog(this);
        contentLayout = (RelativeLayout) findViewById(R.id.vcontent);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        moreButton = (Button) findViewById(R.id.vmore);
        titleView = (TextView) findViewById(R.id.vtitle);
        listView = (ListView) findViewById(R.id.vlist);
        logoView = (ImageView) findViewById(R.id.iv_logo);

        // 右侧更多按钮默认隐藏
        moreButton.setVisibility(View.INVISIBLE);

        initListAdapter();

        // 支持多语言
        titleView.setText(SkinStrings.getString("devicelist_Speaker_Info"));
        // The title is read back from the view so that, when FeatureFlags.formatTitle is on,
        // SkinStrings.formatText works on exactly the text just set.
        String titleName = titleView.getText().toString();
        if (FeatureFlags.formatTitle) {
            titleName = SkinStrings.formatText(titleName);
            titleView.setText(titleName);
        }

        adapter = new DeviceInfoAdapter(this.getApplicationContext());
        listView.setAdapter(adapter);

        // 加载等待进度对话框
        loadingDialog = new LoadingDialog(AboutDeviceActivity.this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Below, labelMap is filled before refreshDeviceInfo starts the asynchronous fetch,
        // because the reply ends in buildInfoList, which reads every row label from the map.
        loadingDialog.setCancelable(false);

        // 初始化labelMap
        fillLabels(labelMap);

        // 获取设备属性
        refreshDeviceInfo(true);
    }

    /**
     * Runs after initViews and bindListeners. The theme code reaches into views found in
     * initViews.
     */
    public void initManagers() {
        configHelper = new PasswordStore(this);

        ActivityHelper.init(this);

        // 刷新皮肤
        refreshTheme();
    }

    /**
     * Returns true and shows an error dialog when the freshly looked-up device reports a backup
     * build. The caller then skips the normal update check. A null device returns false, so the
     * caller falls through to checkFirmwareUpdate.
     */
    public boolean handleFirmwareBackupError(final DeviceItem device) {
        boolean result = false;
        if (device == null) {
            return result;
        }
        DeviceProperty status = device.devStatus;
        // Confirming the dialog runs BackupFirmwareChecker. On success it opens the upgrade page;
        // otherwise it sends the user to the add-device flow. Cancel only closes the dialog.
        boolean isBuildBackup = status.isBuildBackup();
        if (isBuildBackup) {

            result = true;
            getResources();

            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(SkinStrings.getString("devicelist_Firmware_occurs_error__please_upgrade"));
            dialog.setCancelButtonVisible(true);
            dialog.setConfirmButtonVisible(true);
            dialog.setListener(
                    new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog) {
                            dialog.dismiss();
                            BackupFirmwareChecker.check(
                                    AboutDeviceActivity.this,
                                    device,
                                    new BackupCheckListener() {

                                        @Override
                                        public void onResult(boolean success) {
                                            if (device == null) {
                                                return;
                                            }
                                            if (success) {
                                                WAApplication.instance.lastDevice = device;
                                                // Marks the next upgrade as coming from the backup
                                                // path before the device is handed to the upgrade
                                                // helper and the upgrade page is opened.
                                                FirmwareUpdateState.fromBackup = true;
                                                FirmwareUpdateHelper.setUpgradeDevice(device);
                                                Intent intent =
                                                        new Intent(
                                                                AboutDeviceActivity.this,
                                                                DeviceUpgradeActivity.class);
                                                startActivity(intent);
                                            } else {
                                                WAApplication.instance.lastDevice = device;

                                                Intent intent =
                                                        new Intent(
                                                                AboutDeviceActivity.this,
                                                                com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.class);
                                                // CLEAR_TOP brings back an existing add-device
                                                // activity in the task and drops the activities
                                                // above it, instead of stacking a second copy.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    });
            dialog.show();
        }

        return result;
    }

    /**
     * Sends the chosen language code with a null callback, so no reply is awaited. The loading
     * dialog stays for a fixed 3 seconds, then the page exits. It does nothing when there is no
     * last device.
     */
    private void applyLanguageAndExit(String languageCode) {
        if (WAApplication.instance.lastDevice == null) {
            return;
        }
        WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, true, SkinStrings.getString(""));
        String language = languageCode;
        DeviceActions.sendQueryCommand(WAApplication.instance.lastDevice, language, null);
        // The exit is posted on handler. onDestroy clears handler, which drops this runnable if
        // the page is destroyed within the 3 seconds.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, false, null);
                        exitPage();
                    }
                },
                3000);
    }

    /**
     * Keys are the InfoItem type codes used by buildInfoList and the click switch. For example, a
     * row with type 3 gets the firmware version label and opens the update check when tapped.
     */
    private void fillLabels(Map<Byte, String> labels) {
        // 设备配置项
        String back_upgrade = SkinStrings.getString("devicelist_Automatic_Upgrade");
        String upgrade_time_selection = SkinStrings.getString("devicelist_Upgrade_Time_Selection");
        String device_setting = SkinStrings.getString("devicelist_Speaker_Name");
        String firmware_version = SkinStrings.getString("devicelist_Firmware_Version");
        String hardware_version = SkinStrings.getString("devicelist_Hardware_Version");
        String ethernet = SkinStrings.getString("devicelist_Ethernet_IP");
        String language = SkinStrings.getString("devicelist_Audio_Prompts_Language");
        String wifi_password = SkinStrings.getString("devicelist_Wi_Fi_password");
        String pwd_protection = SkinStrings.getString("devicelist_Add_Password_Protection");
        String restore = SkinStrings.getString("devicelist_Restore_Factory_Settings");
        String wifi_status = SkinStrings.getString("devicelist_Wi_Fi_Status");
        String hostspot = SkinStrings.getString("devicelist_Personal_Hotspot");
        String hide_ssid = SkinStrings.getString("devicelist_Need_Hide_SSID");
        String zipcode = SkinStrings.getString("devicelist_ZipCode");
        String build_date = SkinStrings.getString("devicelist_Build_Date");
        String wifi_rssi = SkinStrings.getString("devicelist_Wi_Fi_Strength");
        String networked_automatic_playback = SkinStrings.getString("devicelist_Networked_automatic_playback");
        String version = SkinStrings.getString("setting_Ver");
        String dnsConfig = SkinStrings.getString("Configure DNS");

        labels.put((byte) 0, device_setting);
        labels.put((byte) 13, wifi_rssi);
        labels.put((byte) 3, firmware_version);
        labels.put((byte) 2, hardware_version);
        labels.put((byte) 6, ethernet);
        labels.put((byte) 9, language);
        labels.put((byte) 5, "");
        labels.put((byte) 10, wifi_password);
        labels.put((byte) 21, pwd_protection);
        labels.put((byte) 11, restore);
        labels.put((byte) 8, wifi_status);
        labels.put((byte) 1, "SSID");
        labels.put((byte) 15, hostspot);
        labels.put((byte) 14, hide_ssid);
        labels.put((byte) 4, "UUID");
        labels.put((byte) 23, "Serial Number");
        labels.put((byte) 7, build_date);
        labels.put((byte) 12, "MAC");
        labels.put((byte) 18, networked_automatic_playback);
        labels.put((byte) 22, version);
        labels.put((byte) 24, dnsConfig);

        // Labels for rows 19 and 20 exist only with FeatureFlags.silenceUpgrade on. That matches
        // buildInfoList, which only builds those rows under the same flag.
        if (FeatureFlags.silenceUpgrade) {
            labels.put((byte) 19, back_upgrade);
            labels.put((byte) 20, upgrade_time_selection);
        }
    }

    /**
     * Returns null for a null item. buildInfoList only calls it when isLanguageSupported accepts
     * the device's language mask.
     */
    private String getDisplayLanguage(DeviceItem item) {
        if (item == null) {
            return null;
        }
        String language = item.devStatus.language;
        // When override is off, the reported language is upper-cased if BitmaskUtil.hasFlagE
        // reports any of the listed indexes. Otherwise it is returned as reported.
        if (isLanguageSupported(item.devStatus.languages)) {
            if (FeatureFlags.languageOverride && FeatureFlags.languageOverrideEnabled) {
                language = "".toUpperCase();
            } else {
                // 配置语言支持标志的情况下
                BitmaskFlags f = new BitmaskFlags(item.devStatus.languages);
                if (BitmaskUtil.hasFlagE(f, 1)) {
                    language = language.toUpperCase();
                } else if (BitmaskUtil.hasFlagE(f, 2)) {
                    language = language.toUpperCase();
                } else if (BitmaskUtil.hasFlagE(f, 3)) {
                    language = language.toUpperCase();
                } else if (BitmaskUtil.hasFlagE(f, 5)) {
                    language = language.toUpperCase();
                } else if (BitmaskUtil.hasFlagE(f, 6)) {
                    language = language.toUpperCase();
                } else if (BitmaskUtil.hasFlagE(f, 7)) {
                    language = language.toUpperCase();
                } else if (BitmaskUtil.hasFlagE(f, 8)) {
                    language = language.toUpperCase();
                }
            }
        }
        return language;
    }

    /**
     * true restarts the 30-second timeout from zero by cancelling before starting. false cancels
     * it and discards the timer for good, so once it has been stopped, later calls with true do
     * nothing.
     */
    private void setPasswordTimerRunning(boolean running) {
        if (passwordTimer == null) {
            return;
        }
        if (running) {
            passwordTimer.cancel();
            passwordTimer.start();
        } else {
            passwordTimer.cancel();
            passwordTimer = null;
        }
    }

    private void initListAdapter() {}

    /** The speaker's name page (AliasSettingActivity) for this page's speaker, the last one. */
    private void onDeviceNameClick() {
        startActivity(new Intent(this, AliasSettingActivity.class));
    }

    private void prepareLanguageItem(InfoItem item) {}

    private void onZipCodeClick() {}

    /**
     * Reads lastDevice without a null check, so callers must check it first, as rebootDevice does.
     * The two capability words are combined into one BitmaskFlags, and index 17 is tested through
     * hasLegacyFlagA.
     */
    private boolean hasBtTransmitterCapability() {
        DeviceProperty devStatus = WAApplication.instance.lastDevice.devStatus;
        int cap1 = devStatus.capability;
        int cap2 = devStatus.cap1;
        BitmaskFlags capEx = new BitmaskFlags(cap1, cap2);
        return BitmaskUtil.hasLegacyFlagA(capEx, 17);
    }

    /**
     * Two colour schemes chosen by FeatureFlags.alternateTheme. Both make the content view fit
     * system windows and colour the status bar to match the header. Divider, back-button tint and
     * optional left-aligned title are applied after either branch.
     */
    private void applyTheme() {
        if (FeatureFlags.alternateTheme) {
            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.panelBgColor);
            }
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.textColorSecondary);
            }

            ViewUtils.setFitsSystemWindows(getWindow().getDecorView().findViewById(android.R.id.content), true);
            ViewUtils.setStatusBarColor(this, true, ThemeColors.panelBgColor);

            Drawable bgDrawable = null;
            // In the alternate scheme, the window background is a plain content colour when
            // colorWindowBackground is set, and the launch image drawable otherwise.
            if (FeatureFlags.colorWindowBackground) {
                bgDrawable = new ColorDrawable(ThemeColors.contentBgColor);
            } else {
                bgDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bgDrawable != null) {
                getWindow().setBackgroundDrawable(bgDrawable);
            }
        } else {
            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.listBgColor);
            }
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.cardTextColor);
            }

            ViewUtils.setFitsSystemWindows(getWindow().getDecorView().findViewById(android.R.id.content), true);
            ViewUtils.setStatusBarColor(this, true, ThemeColors.listBgColor);
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(ThemeColors.cardBgColor);
            }
        }

        // 列表区域
        listView.setDivider(new ColorDrawable(WAApplication.appResources.getColor(R.color.color_9B9B9B)));
        // One-pixel grey dividers between list rows, whichever scheme is active.
        listView.setDividerHeight(1);

        // 返回按钮
        Drawable drawable_back =
                SkinStrings.tintDrawable(SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back)),
                        SkinStrings.createColorStateList(ThemeColors.buttonBgColor, ThemeColors.captionColor));
        // The back icon is wrapped and tinted with a two-colour state list, so pressed and normal
        // states differ.
        if (drawable_back != null && backButton != null) {
            backButton.setBackground(drawable_back);
        }

        // When titleAlignLeft is on, the back-button container is pinned to the parent's left with
        // a width_5 margin, and the title is placed to its right with a width_10 margin, instead
        // of the layout file's positions.
        if (FeatureFlags.titleAlignLeft) {
            View layout_back = headerView.findViewById(R.id.rl_back);
            if (layout_back != null) {
                RelativeLayout.LayoutParams p1 =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                p1.addRule(RelativeLayout.CENTER_VERTICAL);
                p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                p1.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                layout_back.setLayoutParams(p1);
            }

            View title = headerView.findViewById(R.id.vtitle);
            if (title != null) {
                RelativeLayout.LayoutParams p2 =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                p2.addRule(RelativeLayout.CENTER_VERTICAL);
                p2.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                p2.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                title.setLayoutParams(p2);
            }
        }
    }

    /**
     * Single entry point for re-applying the theme. It delegates to applyTheme.
     */
    private void refreshTheme() {
        applyTheme();
    }

    /**
     * Returns true when the override flags are both on, when the mask is 0, or when exactly one of
     * bits 0 to 14 is set. For example, 4 (1 << 2) gives true and 6 (two bits) gives false, so
     * false means the device lists several languages.
     */
    private boolean isLanguageSupported(int languageMask) {
        if (FeatureFlags.languageOverride && FeatureFlags.languageOverrideEnabled) {
            return true;
        } else if (languageMask == 0) {
            return true;
        } else {
            // 仅设置了一个语言位
            for (int index = 0; index < 15; index++) {
                // Compares against each single-bit value 1, 2, 4 … 16384 in turn. Any mask with
                // two or more bits set, or with only higher bits, falls through to false.
                if (languageMask == (1 << index)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only works with FeatureFlags.ssidEditable on; it is reached by tapping row type 1, the
     * hotspot SSID. Empty input is rejected with a toast. Otherwise the trimmed text is sent, and
     * the page then polls and exits.
     */
    void showDeviceNameDialog(InfoItem item) {
        if (!FeatureFlags.ssidEditable) {
            return;
        }
        AliasEditorDialog dialog = new AliasEditorDialog(this);
        dialog.setTitle(SkinStrings.getString("devicelist_Device_SSID"));
        dialog.setCancelText(SkinStrings.getString("devicelist_Cancel"));
        dialog.setConfirmText(SkinStrings.getString("devicelist_Confirm"));
        dialog.setAlias("");
        dialog.setConfirmListener(
                new AliasEditorDialog.AliasConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String inputContent) {
                        if (StringUtils.isEmpty(inputContent)) {
                            WAApplication.instance.showToastAsync(
                                    AboutDeviceActivity.this,
                                    true,
                                    SkinStrings.getString("adddevice_Content_is_empty"));
                            return;
                        }
                        // The uuid is captured before the command is sent, so RetryTimer refreshes
                        // the device this command went to even if lastDevice changes meanwhile.
                        final DeviceItem lastDevice = WAApplication.instance.lastDevice;
                        final String uuid = lastDevice.uuid;
                        WAApplication.instance.showLoadingDialog(
                                AboutDeviceActivity.this, true, null);
                        DeviceActions.sendTextCommand(
                                lastDevice,
                                inputContent.trim(),
                                new ResponseCallback() {

                                    @Override
                                    public void onSuccess(Object result) {
                                        super.onSuccess(result);
                                        // On success, RetryTimer refreshes the device twice at
                                        // 3-second intervals and then exits. On failure the page
                                        // exits at once. Both paths finish the activity.
                                        new RetryTimer(uuid).startPolling();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        super.onFailure(e);
                                        exitPage();
                                    }
                                });
                    }
                });
        dialog.show();
    }

    /**
     * Uses the action sheet when FeatureFlags.languageActionSheet is on, and the LanguageDialog
     * otherwise. The LanguageDialog path sends the selection, closes the dialog, and exits 3
     * seconds later.
     */
    void showLanguageSelector(String language) {
        if (FeatureFlags.languageActionSheet) {
            showLanguageOptions(language);
        } else {
            LanguageDialog d = new LanguageDialog(this);
            d.setLanguage(language);
            d.setTitleText(SkinStrings.getString("devicelist_Choose_Language"));
            d.setListener(
                    new LanguageDialog.LanguageListener() {

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLanguageSelected(Dialog dialog, String language) {
                            DeviceActions.sendQueryCommand(WAApplication.instance.lastDevice, language, null);
                            // The delayed exit runs through handler, so onDestroy can drop it. The
                            // dialog itself is dismissed straight away, before the delay ends.
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            WAApplication.instance.showLoadingDialog(
                                                    AboutDeviceActivity.this, false, null);
                                            exitPage();
                                        }
                                    },
                                    3000);
                            dialog.dismiss();
                        }
                    });
            d.show();
        }
    }

    /**
     * Lists one sheet entry per language flag the device reports. It returns without showing
     * anything when there is no last device, when the mask is 0, or when isLanguageSupported
     * accepts it, which means a single language bit.
     */
    private void showLanguageOptions(final String language) {
        final DeviceItem lastDevice = WAApplication.instance.lastDevice;
        if (lastDevice == null) {
            return;
        }
        ActionSheet sheet = new ActionSheet(this);
        sheet.build();
        sheet.setCancelable(true);
        sheet.setCanceledOnTouchOutside(true);
        sheet.setTitle(SkinStrings.getString("devicelist_Change_the_device_language"));
        sheet.setCancelText(SkinStrings.getString("devicelist_Cancel"));
        // The sheet is built before the early returns below. In those cases it is created but
        // never shown.
        int flags = lastDevice.devStatus.languages;
        if (flags == 0) {
            return;
        }
        if (isLanguageSupported(flags)) {
            return;
        } else {

            // Every entry uses the same primary colour. Entries appear in the order written here,
            // not in flag-index order.
            int normalColor = ThemeColors.primaryColor;
            BitmaskFlags f = new BitmaskFlags(flags);
            // Chinese
            if (BitmaskUtil.hasFlagE(f, 1)) {
                sheet.addItem(
                        SkinStrings.getString("content_Chinese"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("")) {
                                    return;
                                }
                                applyLanguageAndExit("");
                            }
                        });
            }
            // English
            if (BitmaskUtil.hasFlagE(f, 2)) {
                sheet.addItem(
                        SkinStrings.getString("content_English"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("")) {
                                    return;
                                }
                                applyLanguageAndExit("");
                            }
                        });
            }
            // French
            if (BitmaskUtil.hasFlagE(f, 6)) {
                sheet.addItem(
                        SkinStrings.getString("content_French"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                // Tapping the language the device already reports returns without
                                // sending. Any other choice goes through applyLanguageAndExit,
                                // which sends the code and closes the page after 3 seconds.
                                if (language != null && language.equals("french")) {
                                    return;
                                }
                                applyLanguageAndExit("french");
                            }
                        });
            }
            // German
            if (BitmaskUtil.hasFlagE(f, 3)) {
                sheet.addItem(
                        SkinStrings.getString("content_German"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("")) {
                                    return;
                                }
                                applyLanguageAndExit("");
                            }
                        });
            }
            // Italian
            if (BitmaskUtil.hasFlagE(f, 8)) {
                sheet.addItem(
                        SkinStrings.getString("content_Italian"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("italian")) {
                                    return;
                                }
                                applyLanguageAndExit("italian");
                            }
                        });
            }
            // Japanese
            if (BitmaskUtil.hasFlagE(f, 12)) {
                sheet.addItem(
                        SkinStrings.getString("adddevice_Japanese"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("")) {
                                    return;
                                }
                                applyLanguageAndExit("");
                            }
                        });
            }
            // Portuguese
            if (BitmaskUtil.hasFlagE(f, 7)) {
                sheet.addItem(
                        SkinStrings.getString("content_Portuguese"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("portuguese")) {
                                    return;
                                }
                                applyLanguageAndExit("portuguese");
                            }
                        });
            }
            // Spanish
            if (BitmaskUtil.hasFlagE(f, 5)) {
                sheet.addItem(
                        SkinStrings.getString("content_Spanish"),
                        normalColor,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                if (language != null && language.equals("spanish")) {
                                    return;
                                }
                                applyLanguageAndExit("spanish");
                            }
                        });
            }
        }
        // Reached only when the mask has more than one language bit set.
        sheet.show();
    }

    /**
     * Turns the switch on first by setting the item's value to "1". An invalid password or cancel
     * sets it back to "0" and refreshes the adapter so the switch redraws off.
     */
    private void showPasswordProtectionDialog(final InfoItem item) {
        item.value = "1";
        final InputDialog inputDialog = new InputDialog(this, R.style.CustomDialog);
        // The dialog is shown before its texts and the view fields accessed at the end are set, so
        // those views exist when they are changed.
        inputDialog.show();
        inputDialog.setCancelable(false);
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setTitleText(SkinStrings.getString("devicelist_Add_Password_Protection"));
        inputDialog.setCancelText(SkinStrings.formatText(SkinStrings.getString("devicelist_Cancel")));
        inputDialog.setConfirmText(SkinStrings.formatText(SkinStrings.getString("devicelist_Confirm")));
        inputDialog.setInputListener(
                new InputDialog.InputListener() {
                    @Override
                    public void onInputConfirmed(String inputContent) {
                        // A valid password is sent with a null callback and a success toast is
                        // shown at once, without waiting for the device reply.
                        if (InputValidator.isValidPassword(inputContent)) {
                            DeviceActions.setEnabledFlag(
                                    WAApplication.instance.lastDevice, inputContent, null);
                            WAApplication.instance.showToastAsync(
                                    AboutDeviceActivity.this,
                                    true,
                                    SkinStrings.getString("devicelist_The_password_has_reset"));
                        } else {
                            item.value = "0";
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                        item.value = "0";
                        adapter.notifyDataSetChanged();
                    }
                });

        inputDialog.messageView.setVisibility(View.GONE);
        inputDialog.confirmButton.getPaint().setFakeBoldText(false);
        inputDialog.cancelButton.setTextColor(ThemeColors.primaryColor);
        inputDialog.confirmButton.setTextColor(ThemeColors.primaryColor);
    }

    private void clearDevicePassword() {
        DeviceActions.setEnabledFlag(WAApplication.instance.lastDevice, "", null);
        WAApplication.instance.showToastAsync(
                this, true, SkinStrings.getString("devicelist_The_password_has_closed"));
    }

    /**
     * Opens a full-screen password dialog for the device's hotspot. The ssidName is read once here
     * and used as the local password store key for both confirm paths.
     */
    void showWifiPasswordDialog(String ssid, String pwd) {
        final String ssidName = WAApplication.instance.lastDevice.ssidName;
        passwordDialog = new DevicePasswordDialog(this);
        passwordDialog.setListener(
                new DevicePasswordDialog.PasswordDialogListener() {
                    @Override
                    public void onPasswordConfirmed(final Dialog dialog, final String inputContent) {
                        AppLogger.log("APP-UI", "---AboutDeviceActivity doSetDevicePassword onSubmitWPAPSK");
                        // An invalid password only shows the minimum-length toast and keeps the
                        // dialog open. The device is never contacted in that case.
                        if (InputValidator.isValidPassword(inputContent)) {
                            WAApplication.instance.showLoadingDialog(
                                    AboutDeviceActivity.this,
                                    true,
                                    SkinStrings.getString("devicelist_Setting____"));
                            // The password is stored locally before the device confirms it, so a
                            // failed or timed-out request still leaves it saved under ssidName.
                            configHelper.savePassword(ssidName, inputContent);
                            // Starts the 30-second timeout before sending. A reply that never
                            // comes then ends in passwordTimer.onFinish, which exits the page.
                            setPasswordTimerRunning(true);
                            DeviceActions.setEnabledFlag(
                                    WAApplication.instance.lastDevice,
                                    inputContent,
                                    new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            super.onSuccess(result);

                                            AppLogger.log("APP-UI", "---AboutDeviceActivity doSetDevicePassword onSuccess");
                                            WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, false, null);
                                            dialog.dismiss();
                                            // The adapter is notified through handler, so the
                                            // redraw runs on the main thread whichever thread
                                            // delivers this callback.
                                            if (handler != null) {
                                                handler.post(
                                                        () -> adapter.notifyDataSetChanged());
                                            }

                                            // The saved WiFi configuration for this SSID is
                                            // deleted once the device accepts the new password.
                                            deleteWifiConfig();
                                            String hideSSID =
                                                    WAApplication.instance
                                                            .lastDevice
                                                            .devStatus
                                                            .SSIDStrategy
                                                            .equals("0")
                                                            ? "2"
                                                            : "0";
                                            if (WAApplication.instance
                                                    .lastDevice
                                                    .devStatus
                                                    .uuid
                                                    .startsWith("")) {
                                                hideSSID =
                                                        WAApplication.instance
                                                                .lastDevice
                                                                .devStatus
                                                                .SSIDStrategy
                                                                .equals("0")
                                                                ? "1"
                                                                : "0";
                                            }
                                            // 隐藏SSID
                                            setHideSsidMode(hideSSID, false);
                                            // exitPage also cancels passwordTimer, so the timeout
                                            // cannot fire after a success.
                                            exitPage();
                                        }

                                        @Override
                                        public void onFailure(Exception exception) {
                                            // Failure closes both dialogs and the page. The
                                            // password already written to the local store is kept.
                                            AppLogger.log("APP-UI", "---AboutDeviceActivity doSetDevicePassword onFailure:" + exception.toString());
                                            WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, false, null);
                                            dialog.dismiss();
                                            exitPage();
                                        }
                                    });
                        } else {
                            WAApplication.instance.showToastAsync(AboutDeviceActivity.this, true, SkinStrings.getString("devicelist_Password_length_needs_to_be_at_least_8"));
                        }
                    }

                    @Override
                    public void onPasswordEmpty(Dialog dialog) {
                        WAApplication.instance.showLoadingDialog(
                                AboutDeviceActivity.this, true, SkinStrings.getString("devicelist_Setting____"));
                        configHelper.savePassword(ssidName, "");
                        DeviceActions.setEnabledFlag(WAApplication.instance.lastDevice, "", null);
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        WAApplication.instance.showLoadingDialog(
                                                AboutDeviceActivity.this, false, null);
                                        exitPage();
                                    }
                                },
                                3000);
                        dialog.dismiss();
                    }

                    @Override
                    public void onBack(Dialog dialog) {
                        dialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                });
        passwordDialog.show();
        // The dialog window is sized to the full display width and height after show, so it covers
        // the page.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = passwordDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        passwordDialog.getWindow().setAttributes(lp);
    }

    /**
     * Reuses the restoreDialog built in initViews. Confirming runs rebootDevice, and cancel only
     * dismisses.
     */
    void showRestoreFactoryDialog() {
        restoreDialog.setMessage(SkinStrings.getString("devicelist_Restore_Factory_Settings"));
        restoreDialog.setButtonTexts(SkinStrings.getString("devicelist_Cancel"), SkinStrings.getString("devicelist_Confirm"));

        restoreDialog.setListener(
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        dialog.dismiss();
                        rebootDevice();
                    }
                });
        restoreDialog.show();
    }

    /**
     * Does nothing without a last device. The uuid is captured up front for the polling that
     * follows a successful reply.
     */
    private void rebootDevice() {
        final DeviceItem lastDevice = WAApplication.instance.lastDevice;
        if (lastDevice == null) {
            return;
        }
        final String deviceUuid = lastDevice.uuid;
        // On devices with the BT transmitter capability, the transmitter is first disconnected and
        // given a new status. Both calls pass null callbacks, so they are not awaited.
        if (hasBtTransmitterCapability()) {
            BTTransmitterApi controller = new BTTransmitterController();
            BTStatus param = new BTStatus();
            param.mServer = 0x08;
            controller.disconnectDevice(lastDevice, null, null);
            controller.setStatus(lastDevice, param, null);
        }
        // The extended loading dialog stays up until a failure hides it or RetryTimer hides it on
        // exit.
        WAApplication.instance.showLoadingDialogEx(this, true, true, SkinStrings.getString("devicelist_Rebooting____"));
        DeviceActions.getPowerState(
                lastDevice,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // On success the saved WiFi config is deleted and RetryTimer polls the
                        // device by uuid before leaving the page. On failure only the loading
                        // dialog is hidden and the page stays open.
                        deleteWifiConfig();
                        new RetryTimer(deviceUuid).startPolling();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, false, null);
                    }
                });
    }

    /**
     * When the device's update flag is 1, it offers the upgrade. It shows either a server
     * changelog dialog or a simple version dialog, chosen by FeatureFlags.otaChangelog. Any other
     * flag value only asks the device to check for updates.
     */
    void checkFirmwareUpdate(final DeviceItem device) {
        if (device.devInfoExt.getVerUpdateFlag() == 1) {
            if (FeatureFlags.otaChangelog) {
                // The changelog URL template comes from project config key check_ota_url.
                // showChangeLog fills it with the two version strings.
                String url = ProjectConfig.Companion.getInstance().getConfigValue("check_ota_url");
                showChangeLog(WAApplication.instance.lastDevice, url);
            } else {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setButtonTexts(SkinStrings.getString("devicelist_Not_now"), SkinStrings.getString("devicelist_Upgrade"));
                String mcu_ver_new = device.devStatus.mcu_ver_new;
                // An empty or "0" new MCU version falls back to the current MCU version. For
                // example, NewVer formatted as 4.6 with mcu_ver_new "0" and mcu_ver "12" gives the
                // text "… 4.6.12".
                if (TextUtils.isEmpty(mcu_ver_new) || mcu_ver_new.equals("0")) {
                    mcu_ver_new = device.devStatus.mcu_ver;
                }
                dialog.setMessage(SkinStrings.getString("devicelist_Find_new_version") + " " + VersionFormatter.format(WAApplication.instance.lastDevice.devStatus.NewVer) + (StringUtils.isEmpty(mcu_ver_new) ? "" : ("." + mcu_ver_new)));
                // With showNameInUpgradeDialog on, the dialog title is the device Name, or the
                // SSID name when Name is empty.
                if (FeatureFlags.showNameInUpgradeDialog) {
                    String devName = device.Name;
                    dialog.setDialogTitle(StringUtils.isEmpty(devName) ? device.ssidName : devName);
                }
                dialog.setListener(
                        new MessageDialog.MessageDialogListener() {

                            @Override
                            public void onCancelClick(Dialog dlg) {
                                dialog.dismiss();
                                // Both buttons mark the device's cancel-click state as true, so
                                // declining and accepting are recorded the same way.
                                WAApplication.instance.lastDevice.devStatus.setCancelClick(true);
                            }

                            @Override
                            public void onConfirmClick(Dialog dlg) {
                                dialog.dismiss();
                                WAApplication.instance
                                        .lastDevice
                                        .devStatus
                                        .setCancelClick(true);
                                FirmwareUpdateHelper.setUpgradeDevice(device);
                                Intent intent =
                                        new Intent(
                                                context,
                                                com.zentalia.ota.view.DeviceUpgradeActivity.class);
                                context.startActivity(intent);
                                // The upgrade page is started before this page finishes with the
                                // right-push animation, so the user lands on the upgrade page.
                                finish();
                                overridePendingTransition(0, R.anim.push_right_out);
                            }
                        });
                dialog.show();
            }
        } else {
            DeviceActions.startCheckUpdate(WAApplication.instance.lastDevice);
        }
    }

    /**
     * Builds the changelog request URL from the new primary version, or the current firmware when
     * the new one is empty or "0", and the MCU version with the same fallback. The upgrade dialog
     * is then shown with whatever text the reply yields.
     */
    private void showChangeLog(final DeviceItem device, String apiChangelogTemplate) {
        String primVer =
                VersionFormatter.format(
                        device.devStatus.NewVer);
        if (TextUtils.isEmpty(primVer) || primVer.equals("0")) {
            primVer =
                    VersionFormatter.format(
                            device.devStatus.firmware);
        }
        String secVer = device.devStatus.mcu_ver_new;
        if (TextUtils.isEmpty(secVer) || secVer.equals("0")) {
            secVer = device.devStatus.mcu_ver;
        }
        // The template needs two string placeholders, filled in order with the primary and
        // secondary versions.
        String url = String.format(apiChangelogTemplate, primVer, secVer);
        AppLogger.log("APP-UI", "AboutDeviceActivity getFWUpdateChangeLog url: " + url);

        // Display version is primary plus "." plus secondary when the secondary is non-empty. For
        // example, 4.6 and 12 give 4.6.12.
        final String fVer = primVer + (StringUtils.isEmpty(secVer) ? "" : ("." + secVer));
        DeviceActions.sendRawUrl(
                device,
                url,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);

                        String changeLog = "";
                        String notes = "";

                        if (result != null && result instanceof HttpResponse2) {
                            HttpResponse2 response = (HttpResponse2) result;
                            AppLogger.log("APP-UI", "AboutDeviceActivity getFWUpdateChangeLog success: " + response.body);

                            // A body that does not parse into RootResultItem still shows the
                            // upgrade dialog, with empty notes.
                            RootResultItem resultItem = JsonParser2.fromJson(response.body, RootResultItem.class);
                            if (resultItem == null) {
                                AppLogger.log("APP-UI", "AboutDeviceActivity getFWUpdateChangeLog failed: resultItem== null");
                                showUpgradeDialog(device, fVer, notes);
                                return;
                            }
                            String currentCountry = Locale.getDefault().getCountry();
                            String currentLanguage = Locale.getDefault().getLanguage();
                            AppLogger.log("APP-UI", "AboutDeviceActivity current Country:" + currentCountry + ", language: " + currentLanguage);

                            // The key is language-country from the default locale. For example,
                            // English in the United States gives "en-US". Only the first map in
                            // each list is read.
                            String lang_country = currentLanguage + "-" + currentCountry;

                            List<Map<String, String>> listChangeLog = resultItem.getChangelog();
                            if (listChangeLog != null && listChangeLog.size() > 0) {
                                Map<String, String> mapChangeLog = listChangeLog.get(0);
                                changeLog = mapChangeLog.get(lang_country);
                            }

                            List<Map<String, String>> listNote = resultItem.getNote();
                            if (listNote != null && listNote.size() > 0) {
                                Map<String, String> mapNote = listNote.get(0);
                                notes = mapNote.get(lang_country);
                            }

                            // Changelog and notes are joined with a blank line between them in one
                            // message.
                            showUpgradeDialog(device, fVer, changeLog + "\r\n\r\n" + notes);
                        } else {
                            AppLogger.log("APP-UI", "AboutDeviceActivity getFWUpdateChangeLog result other failed");
                            // Network failures and non-HttpResponse2 results also end in the
                            // upgrade dialog, so the user can always start the upgrade.
                            showUpgradeDialog(device, fVer, notes);
                        }
                    }

                    // 网络异常
                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);

                        AppLogger.log("APP-UI", "AboutDeviceActivity getFWUpdateChangeLog request failed: " + exception.getLocalizedMessage());
                        showUpgradeDialog(device, fVer, "");
                    }
                });
    }

    /**
     * Left-aligned message, the same colour for both buttons. Confirming records the cancel-click
     * state, opens the upgrade page and finishes this one. Cancel only dismisses.
     */
    private void showUpgradeDialog(final DeviceItem device, String version, String change_log) {
        MessageDlgItem _UpgradeDlgItem = new MessageDlgItem();
        // The activity field set in onCreate is what MessageDlgHelper uses as the dialog's host.
        _UpgradeDlgItem.activity = activity;
        _UpgradeDlgItem.title =
                SkinStrings.getString("devicelist_Find_new_version") + "\n" + version;
        _UpgradeDlgItem.message = change_log;
        _UpgradeDlgItem.btnConfimText = SkinStrings.getString("devicelist_Upgrade");
        _UpgradeDlgItem.btnConfimColor = ThemeColors.switchOnColor;
        _UpgradeDlgItem.message_gravity = Gravity.LEFT;
        _UpgradeDlgItem.btnCancelColor = ThemeColors.switchOnColor;
        _UpgradeDlgItem.btnCancelText = SkinStrings.getString("devicelist_Not_now");

        MessageDlgHelper.show(
                _UpgradeDlgItem,
                new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onCancel() {
                        AppLogger.log("APP-UI", "AboutDeviceActivity showUpgradeCustomDlg cancel");
                        MessageDlgHelper.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        AppLogger.log("APP-UI", "AboutDeviceActivity showUpgradeCustomDlg confirm");
                        MessageDlgHelper.dismiss();
                        device.devStatus.setCancelClick(true);

                        FirmwareUpdateHelper.setUpgradeDevice(device);
                        Intent intent =
                                new Intent(AboutDeviceActivity.this, DeviceUpgradeActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, R.anim.push_right_out);
                    }
                });
    }

    /**
     * Starts one property fetch for lastDevice. When progress is true, it first shows a 30-second
     * countdown dialog, which the reply handlers hide. It does nothing without a last device.
     */
    private void refreshDeviceInfo(boolean progress) {
        DeviceItem device = WAApplication.instance.lastDevice;
        if (device == null) {
            return;
        }
        if (progress) {
            WAApplication.instance.showCountdownDialog(AboutDeviceActivity.this, 30 * 1000, null);
        }
        // A slave normally is queried through its parent, found by matching the slave's Router
        // value against known uuids, with the slave passed along.
        if (!StringUtils.isEmpty(device.pendSlave)
                && device.pendSlave.equals("slave")) {
            if (FeatureFlags.wmrmSlaveProperty) {
                // With FeatureFlags.wmrmSlaveProperty, a slave that reports a wmrm_version is
                // queried directly like a master. Only one without it goes through the parent.
                if (TextUtils.isEmpty(device.devStatus.wmrm_version)) {
                    // If no parent is found, fetchDeviceProperty returns at once. No callback
                    // runs, so the countdown dialog is left to expire on its own.
                    DeviceItem mParent = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.Router);
                    fetchDeviceProperty(mParent, device);
                } else {
                    fetchDeviceProperty(device, null);
                }
            } else {
                DeviceItem mParent = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.Router);
                fetchDeviceProperty(mParent, device);
            }
        } else {
            fetchDeviceProperty(device, null);
        }
    }

    /**
     * Returns without a request for a null device. Otherwise the callback is bound to the device
     * actually queried, which may be the parent rather than lastDevice.
     */
    private void fetchDeviceProperty(DeviceItem device, DeviceItem slaveDevice) {
        if (device == null) {
            return;
        }
        DeviceActions.getSlaveDeviceProperty(device, slaveDevice, new DevicePropertyCallback(this, device));
    }

    /**
     * Rebuilds every row from the given status in a fixed order. The order is: optional
     * silent-upgrade section, WiFi status section, optional hotspot section, then other
     * information. The list is then handed to the adapter. Rows with type -1 are section headers.
     */
    private void buildInfoList(DeviceProperty status) {
        if (status == null) {
            return;
        }
        // Any exception while building, such as a null field read along the way, is caught and
        // printed. The adapter keeps its previous rows because setItems is the last step.
        try {
            // 标记分组标题
            String wifi_status = SkinStrings.getString("devicelist_Wi_Fi_Status");
            String hotspot_status = SkinStrings.getString("devicelist_Hotspot_Status");
            String other_information = SkinStrings.getString("devicelist_Other_Information");

            infoItems = new ArrayList<>();
            DeviceItem lastDevice = WAApplication.instance.lastDevice;
            if (FeatureFlags.silenceUpgrade) {
                // The silent-upgrade section is only for non-slave devices, and only when
                // FeatureFlags.silenceUpgrade is on.
                if (!lastDevice.pendSlave.equals("slave")) {
                    // 固件升级
                    if (!StringUtils.isEmpty(status.silenceUpgradeTime)) {
                        silenceUpgradeEnabled = true;
                    } else {
                        silenceUpgradeEnabled = false;
                    }
                    String backgroundUpgrade = SkinStrings.getString("devicelist_Upgrade");
                    InfoItem topInfo_1 = new InfoItem();
                    topInfo_1.type = -1;
                    topInfo_1.title = backgroundUpgrade;
                    topInfo_1.enabled = true;
                    topInfo_1.visible = true;
                    infoItems.add(topInfo_1);

                    // 总开关
                    InfoItem backgroundUpgradeSwitch = new InfoItem();
                    backgroundUpgradeSwitch.type = 19;
                    backgroundUpgradeSwitch.accessoryType = 0;
                    backgroundUpgradeSwitch.enabled = true;
                    if (silenceUpgradeEnabled) {
                        backgroundUpgradeSwitch.value = "1";
                    } else {
                        backgroundUpgradeSwitch.value = "0";
                    }
                    backgroundUpgradeSwitch.title = labelMap.get((byte) 19);
                    infoItems.add(backgroundUpgradeSwitch);

                    if (silenceUpgradeEnabled) {
                        // The stored window is "start-end". For example, "2-5" gives formatted
                        // start and end values, while a string with no dash leaves silenceEndTime
                        // unchanged and shows the start only.
                        String[] time = status.silenceUpgradeTime.split("-");
                        silenceStartTime = SilenceTimeUtils.formatTime(time[0]);
                        if (time.length > 1) {
                            silenceEndTime = SilenceTimeUtils.formatTime(time[1]);
                            // A window ending at midnight is shown as 24:00, so an end time does
                            // not look earlier than the start.
                            if (silenceEndTime.equals("00:00")) {
                                silenceEndTime = "24:00";
                            }
                        }
                        InfoItem backgroundUpgradePeriod = new InfoItem();
                        backgroundUpgradePeriod.type = 20;
                        if (time.length > 1) {
                            backgroundUpgradePeriod.value = silenceStartTime + "-" + silenceEndTime;
                        } else {
                            backgroundUpgradePeriod.value = silenceStartTime;
                        }
                        backgroundUpgradePeriod.title = labelMap.get((byte) 20);
                        backgroundUpgradePeriod.visible = true;
                        backgroundUpgradePeriod.enabled = true;
                        backgroundUpgradePeriod.accessoryType = 1;
                        infoItems.add(backgroundUpgradePeriod);
                    }
                }
            }

            // WiFi状态
            InfoItem topInfo_f1 = new InfoItem();
            topInfo_f1.type = -1;
            topInfo_f1.title = wifi_status;
            topInfo_f1.enabled = true;
            topInfo_f1.visible = true;
            infoItems.add(topInfo_f1);

            if (status.essid != null) {
                InfoItem f8 = new InfoItem();
                f8.type = 8;
                // The WiFi status row shows the connected network name after ByteCodec.decode.
                String essid = ByteCodec.decode(status.essid);
                f8.value = essid;
                f8.title = labelMap.get((byte) 8);
                f8.visible = true;
                f8.enabled = true;
                infoItems.add(f8);
            }

            if (status.rssi != null && !StringUtils.isEmpty(status.rssi)) {
                InfoItem f13 = new InfoItem();
                f13.type = 13;
                f13.title = labelMap.get((byte) 13);
                f13.visible = true;
                f13.enabled = false;
                // Signal strength is shown as a percentage from WifiStateUtils.rssiToPercent and
                // is not clickable, since enabled is false.
                f13.value = WifiStateUtils.rssiToPercent(status.rssi) + "%";
                infoItems.add(f13);
            }

            InfoItem f5 = new InfoItem();
            f5.type = 5;
            // This row shows the device IP, or an empty value when the device has none.
            f5.value = lastDevice.IP != null ? lastDevice.IP : "";
            f5.title = labelMap.get((byte) 5);
            f5.visible = true;
            f5.enabled = true;
            infoItems.add(f5);

            InfoItem f12 = new InfoItem();
            f12.type = 12;
            f12.value = status.mac != null ? status.mac : "";
            f12.title = labelMap.get((byte) 12);
            f12.visible = true;
            f12.enabled = true;
            infoItems.add(f12);

            // 热点状态
            InfoItem topInfo_f2 = new InfoItem();
            topInfo_f2.type = -1;
            topInfo_f2.title = hotspot_status;
            topInfo_f2.enabled = true;
            topInfo_f2.visible = true;
            // The hotspot header, the SSID row and the WiFi password row all use the same
            // condition. They are hidden when hideHotspot is on or the status has bHasgc4aVer.
            if (!FeatureFlags.hideHotspot && !status.bHasgc4aVer) {
                infoItems.add(topInfo_f2);
            }

            if (status.ssid != null) {
                InfoItem f1 = new InfoItem();
                f1.visible = true;
                // A slave's SSID row is disabled with no accessory. On a master it shows an arrow
                // only when the SSID is editable.
                if (lastDevice.pendSlave.endsWith("slave")) {
                    f1.accessoryType = 0;
                    f1.enabled = false;
                } else {
                    if (FeatureFlags.ssidEditable) {
                        f1.accessoryType = 1;
                    } else {
                        f1.accessoryType = 0;
                    }
                    f1.enabled = true;
                }
                f1.type = 1;
                f1.value = status.ssid;
                f1.title = labelMap.get((byte) 1);
                if (!FeatureFlags.hideHotspot && !status.bHasgc4aVer) {
                    infoItems.add(f1);
                }
            }

            // Hotspot controls are skipped when wifiMode is "1". Otherwise SSIDStrategy, when
            // present, takes priority over hideSSID for choosing between the hotspot row (15) and
            // the hide-SSID row (14).
            if (!TextUtils.equals(status.wifiMode, "1")) {
                if (!TextUtils.isEmpty(status.SSIDStrategy)) {
                    InfoItem f15 = new InfoItem();
                    f15.visible = true;
                    if (!FeatureFlags.hideHotspot) {
                        if (!status.bHasgc4aVer) {
                            // On slaves this row is configured as disabled but not added, so only
                            // masters get a hotspot switch.
                            if (lastDevice.pendSlave.endsWith("slave")) {
                                f15.accessoryType = 0;
                                f15.enabled = false;
                            } else {
                                f15.value = status.SSIDStrategy;
                                f15.accessoryType = 0;
                                f15.enabled = true;
                                f15.type = 15;
                                f15.title = labelMap.get((byte) 15);
                                infoItems.add(f15);
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(status.hideSSID)) {
                    InfoItem f14 = new InfoItem();
                    f14.visible = true;
                    if (!FeatureFlags.hideHotspot) {
                        if (!status.bHasgc4aVer) {
                            if (lastDevice.pendSlave.endsWith("slave")) {
                                f14.accessoryType = 0;
                                f14.enabled = false;
                            } else {
                                if (WAApplication.instance.lastDevice != null) {
                                    f14.value = status.hideSSID;
                                }
                                f14.accessoryType = 0;
                                f14.enabled = true;
                                f14.type = 14;
                                f14.title = labelMap.get((byte) 14);
                                infoItems.add(f14);
                            }
                        }
                    }
                }
            }

            // The WiFi password row (10) needs a non-slave device with a secure mode and an
            // SSIDStrategy. Without SSIDStrategy, the password-protection switch (21) is offered
            // instead, under the hotspot conditions.
            if (!lastDevice.pendSlave.equals("slave") && status.securemode != null) {
                if (!TextUtils.isEmpty(status.SSIDStrategy)) {
                    String secureMode = status.securemode.trim();
                    InfoItem f10 = new InfoItem();
                    f10.secureMode = secureMode;
                    secureMode.equals("0");
                    f10.title = labelMap.get((byte) 10);
                    // The item carries the current password, SSID and strategy from lastDevice,
                    // which PropertyApplyTask has just replaced with this status.
                    f10.value = WAApplication.instance.lastDevice.devStatus.psk;
                    f10.accessoryType = 1;
                    f10.type = 10;
                    f10.ssid = WAApplication.instance.lastDevice.devStatus.ssid;
                    f10.ssidStrategy = WAApplication.instance.lastDevice.devStatus.SSIDStrategy;
                    f10.visible = true;
                    f10.enabled = true;
                    if (!FeatureFlags.hideHotspot && !status.bHasgc4aVer) {
                        infoItems.add(f10);
                    }
                } else if (!TextUtils.equals(status.wifiMode, "1")
                        && !FeatureFlags.hideHotspot
                        && !status.bHasgc4aVer
                        && !TextUtils.isEmpty(status.hideSSID)) {
                    // Row 21's value is the secure mode string, which the adapter's switch
                    // reflects. Its click is handled as an on/off password toggle in
                    // bindListeners.
                    InfoItem f21 = new InfoItem();
                    f21.title = labelMap.get((byte) 21);
                    f21.type = 21;
                    f21.value = status.securemode;
                    f21.enabled = true;
                    infoItems.add(f21);
                }
            }

            InfoItem topInfo_f3 = new InfoItem();
            topInfo_f3.type = -1;
            topInfo_f3.title = other_information;
            topInfo_f3.enabled = true;
            topInfo_f3.visible = true;
            infoItems.add(topInfo_f3);

            InfoItem f0 = new InfoItem();
            f0.type = 0;
            f0.title = labelMap.get((byte) 0);
            f0.visible = true;
            f0.enabled = true;
            // A blank device name falls back to the hotspot SSID for the name row.
            if (lastDevice.Name.trim().length() == 0) {
                f0.value = status.ssid;
            } else {
                f0.value = lastDevice.Name;
            }
            infoItems.add(f0);

            if (status.firmware != null) {
                String firm = VersionFormatter.format(status.firmware);
                String mcuVer = status.mcu_ver;
                InfoItem f3 = new InfoItem();

                // Accessory type 2 marks the firmware row when an update is flagged or the device
                // runs a backup build. Both cases are handled by the firmware row click.
                if (lastDevice.devInfoExt.getVerUpdateFlag() == 1
                        || lastDevice.devStatus.isBuildBackup()) {
                    f3.accessoryType = 2;
                } else {
                    f3.accessoryType = 0;
                }
                f3.type = 3;
                // Firmware text is the formatted version plus "." and the MCU version when
                // present.
                f3.value = firm + (StringUtils.isEmpty(mcuVer) ? "" : ("." + mcuVer));
                f3.title = labelMap.get((byte) 3);
                f3.visible = true;
                f3.enabled = true;
                infoItems.add(f3);
            }

            if (status.getRelease() != null) {
                InfoItem f7 = new InfoItem();
                f7.type = 7;
                f7.value = status.getRelease();
                f7.title = labelMap.get((byte) 7);
                f7.visible = true;
                f7.enabled = true;
                infoItems.add(f7);
            }

            if (status.uuid != null) {
                InfoItem f4 = new InfoItem();
                f4.type = 4;
                f4.value = status.uuid;
                f4.title = labelMap.get((byte) 4);
                f4.visible = true;
                f4.enabled = true;
                infoItems.add(f4);
            }

            // The serial number row appears only when the device has one, and it is not clickable.
            if (!TextUtils.isEmpty(lastDevice.serialNum)) {
                InfoItem f23 = new InfoItem();
                f23.type = 23;
                f23.value = lastDevice.serialNum;
                f23.title = labelMap.get((byte) 23);
                f23.visible = true;
                f23.enabled = false;
                infoItems.add(f23);
            }

            // The language row is only for non-slave devices that report a language.
            if (!lastDevice.pendSlave.equals("slave")) {
                if (status.language != null) {
                    InfoItem f9 = new InfoItem();
                    f9.type = 9;

                    // The display value comes from getDisplayLanguage for single-language or empty
                    // masks, and is the reported language upper-cased otherwise.
                    if (isLanguageSupported(lastDevice.devStatus.languages)) {
                        f9.value = getDisplayLanguage(lastDevice);
                    } else {
                        f9.value = status.language.toUpperCase();
                    }
                    AppLogger.log("Device-Setting", "当前音箱语言：" + f9.value);

                    prepareLanguageItem(f9);

                    f9.title = labelMap.get((byte) 9);
                    f9.accessoryType = 1;
                    // With the action sheet in use, a single-language or empty mask drops the
                    // arrow, because showLanguageOptions shows nothing for such a mask.
                    if (FeatureFlags.languageActionSheet) {
                        if (isLanguageSupported(lastDevice.devStatus.languages)) {
                            f9.accessoryType = 0;
                        }
                    }
                    // FeatureFlags.hideLanguage leaves the row out of the list entirely rather
                    // than adding a hidden item.
                    if (FeatureFlags.hideLanguage) {
                        f9.visible = false;
                    } else { // 显示语言设置项
                        f9.visible = true;
                    }
                    if (f9.visible) {
                        f9.enabled = true;
                        infoItems.add(f9);
                    }
                }
            }

            if (!lastDevice.pendSlave.equals("slave")) {
                if (status.zipcode != null) {
                    InfoItem f17 = new InfoItem();
                    f17.type = 17;
                    f17.value = zipCode;
                    f17.title = labelMap.get((byte) 17);
                    f17.visible = true;
                    f17.enabled = true;
                    f17.accessoryType = 1;
                }
            }

            // The restore row is offered only to non-slave devices with a secure mode value.
            if (!lastDevice.pendSlave.equals("slave")) {
                if (status.securemode != null) {
                    InfoItem f11 = new InfoItem();
                    f11.type = 11;
                    f11.value = "";
                    f11.accessoryType = 1;
                    f11.title = labelMap.get((byte) 11);
                    f11.visible = true;
                    f11.enabled = true;
                    infoItems.add(f11);
                }
            }
            adapter.setItems(infoItems);
        } catch (Exception e) {
            // The failure is only printed, and no row is shown for it.
            e.printStackTrace();
        }
    }

    /**
     * Turning the switch off first saves the current window as "start-end" under the device uuid,
     * then cancels on the device. Turning it on goes to startSilenceUpgrade. Either outcome of the
     * cancel reloads the list with a progress dialog.
     */
    private void handleSilenceUpgradeToggle(boolean isChecked, Switch silentSwitch) {
        if (!isChecked) {
            // For example, a window shown as 02:00-05:00 is saved as "02:00-05:00", so turning the
            // switch on again can reuse it without the setup page.
            SilenceUpgradeStore.getInstance()
                    .saveTime(silenceStartTime + "-" + silenceEndTime, WAApplication.instance.lastDevice.uuid);

            SilenceUpgradeManager.cancel(
                    WAApplication.instance.lastDevice,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            refreshDeviceInfo(true);
                            AppLogger.log("APP-UI", "cancel silence upgrade successful");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            refreshDeviceInfo(true);
                            AppLogger.log("APP-UI", "cancel silence upgrade failde");
                        }
                    });
        } else {
            startSilenceUpgrade();
        }
    }

    /**
     * Re-enables silent upgrade with the window saved for this device uuid. With nothing saved, or
     * if the request fails, it opens the setup page so the user can pick a window. Success reloads
     * the list.
     */
    private void startSilenceUpgrade() {
        DeviceItem device = WAApplication.instance.lastDevice;
        String startTime = SilenceUpgradeStore.getInstance().getTime(device.uuid);
        if (StringUtils.isEmpty(startTime)) {
            openSilenceUpgradePage();
        } else {
            SilenceUpgradeManager.enable(
                    device,
                    startTime,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // 静默升级已开启
                            AppLogger.log("APP-UI", "silence upgrade successful");
                            refreshDeviceInfo(true);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            AppLogger.log("APP-UI", "silence upgrade failed");
                            openSilenceUpgradePage();
                        }
                    });
        }
    }

    /**
     * Attaches all handlers. The adapter must already exist, so this runs after initViews. The
     * back button finishes directly without exitPage, so the tracker entry is not removed on that
     * path.
     */
    public void bindListeners() {
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(0, R.anim.push_right_out);
                    }
                });

        // 密码保护开关点击，设置
        adapter.setOnSwitchClickListener(
                new DeviceInfoAdapter.OnSwitchClickListener() {
                    @Override
                    public void onSwitchClick(Switch b, boolean isChecked, InfoItem item) {
                        // A click on the WiFi password switch always opens the password dialog.
                        // The password-protection switch opens the input dialog when turned on and
                        // clears the password when turned off.
                        if (item.type == 10) {
                            showWifiPasswordDialog(item.value, item.secureMode);
                        } else if (item.type == 21) {

                            if (isChecked) {
                                showPasswordProtectionDialog(item);
                            } else {
                                clearDevicePassword();
                            }
                        }
                    }
                });

        // 隐藏SSID开关
        adapter.setOnSwitchChangeListener(
                new DeviceInfoAdapter.OnSwitchChangeListener() {
                    @Override
                    public void onSwitchChange(Switch b, boolean isChecked, InfoItem item) {
                        handleSwitchChange(b, isChecked, item);
                    }
                });

        // 静默升级
        adapter.setOnSwitchToggleListener(
                new DeviceInfoAdapter.OnSwitchToggleListener() {
                    @Override
                    public void onSwitchToggle(Switch b, boolean isChecked, InfoItem item) {
                        handleSilenceUpgradeToggle(isChecked, b);
                    }
                });

        adapter.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The generic checked-change handler ignores changes when no device is
                        // selected. Otherwise it sends a switch state with a null callback.
                        final DeviceItem lastDevice = WAApplication.instance.lastDevice;
                        if (lastDevice == null) {
                            return;
                        }

                        SwitchActions.setSwitchState(
                                lastDevice,
                                isChecked ? "" : "",
                                null);
                    }
                });

        // 设置项点击
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps are ignored until a property fetch has succeeded. Header rows (type
                        // -1) and display-only types match no case and do nothing.
                        if (!propertyLoaded) {
                            return;
                        }
                        // The position indexes the adapter's current rows, including headers, so
                        // it matches the row list from the last buildInfoList.
                        InfoItem item = adapter.getItems().get(position);
                        switch (item.type) {
                            case 0:
                                onDeviceNameClick();
                                break;
                            case 1:
                                showDeviceNameDialog(item);
                                break;
                            case 3:
                                // The device is looked up again by uuid in UpnpDeviceManager for
                                // the backup-build check. The update check itself still uses
                                // lastDevice.
                                DeviceItem lastDevice = WAApplication.instance.lastDevice;
                                DeviceItem newDevice =
                                        UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(lastDevice.uuid);
                                if (handleFirmwareBackupError(newDevice)) {
                                    return;
                                }
                                checkFirmwareUpdate(lastDevice);
                                break;
                            case 9:
                                // The language row's displayed value is passed on as the current
                                // language of the selection dialog.
                                showLanguageSelector(item.value.toString());
                                break;
                            case 11:
                                showRestoreFactoryDialog();
                                break;
                            case 20:
                                openSilenceUpgradePage();
                                break;
                            case 17:
                                onZipCodeClick();
                                break;
                            case 24:
                                openDnsConfig();
                                break;
                        }
                    }
                });
    }

    /**
     * Works out the new hotspot setting from the current device status and sends it. Row 14
     * toggles hideSSID between "0" and "1". Row 15 toggles SSIDStrategy, where "0" becomes "2" and
     * anything else becomes "0". Other rows resend the current hideSSID.
     */
    private void handleSwitchChange(Switch b, boolean isChecked, InfoItem item) {
        DeviceItem lastDevice = WAApplication.instance.lastDevice;
        String ssid = "";
        if (item.type == 14) {
            ssid = lastDevice.devStatus.hideSSID.equals("0") ? "1" : "0";
        } else if (item.type == 15) {
            ssid = lastDevice.devStatus.SSIDStrategy.equals("0") ? "2" : "0";
        } else {
            ssid = lastDevice.devStatus.hideSSID;
        }

        if (item.type == 14) {
            setHideSsidMode(ssid, false);
        }
        if (item.type != 14) {
            // Switching row 15 to "0" on a device with an empty psk opens the WiFi password dialog
            // instead of sending. For example, SSIDStrategy "2" with psk empty takes the dialog
            // path.
            if (item.type == 15 && ssid.equalsIgnoreCase("0") && lastDevice.devStatus.psk.isEmpty()) {
                showWifiPasswordDialog(item.value, item.secureMode);
            } else {
                setHideSsidMode(ssid, false);
            }
        }
    }

    /**
     * Sends the given mode with a callback. Success and failure both reload the list with a
     * progress dialog, and success also exits the page when isFinish is true.
     */
    void setHideSsidMode(String enable, final boolean isFinish) {
        AppLogger.log("APP-UI", "" + enable);
        DeviceActions.sendControlCommand(
                WAApplication.instance.lastDevice,
                enable,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        refreshDeviceInfo(true);
                        if (isFinish) {
                            exitPage();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        refreshDeviceInfo(true);
                    }
                });
    }

    /**
     * A java.util.Timer, so its task runs on the timer's own background thread, not the main
     * thread. One instance is created per command that needs polling, and it cancels itself after
     * its last run.
     */
    private final class RetryTimer extends Timer {

        /**
         * Counts task runs. It is atomic because it is updated from the timer thread.
         */
        AtomicInteger retryCount = new AtomicInteger(0);
        String deviceUuid;

        public RetryTimer(String deviceUuid) {
            this.deviceUuid = deviceUuid;
        }

        /**
         * The first run is immediate and later runs come every 3 seconds. At 0 s and 3 s the
         * device is refreshed by uuid. At 6 s the third run reaches 3, cancels the timer, hides
         * the loading dialog, posts a RefreshEvent and exits the page.
         */
        public void startPolling() {
            scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (retryCount.addAndGet(1) >= 3) {
                                cancel();
                                WAApplication.instance.showLoadingDialog(AboutDeviceActivity.this, false, null);
                                postRefreshEvent();
                                exitPage();
                            } else {
                                // Refreshes through WAApplication.service using the uuid captured
                                // when the command was sent.
                                WAApplication.service.refreshDevice(deviceUuid);
                            }
                        }
                    },
                    0,
                    3000);
        }
    }

    /**
     * Receives the property reply for refreshDeviceInfo. Success goes through the main thread into
     * PropertyApplyTask. Failure rebuilds the list from the device's cached status and leaves the
     * list not clickable.
     */
    private class DevicePropertyCallback implements DeviceActions.PropertyCallback {
        final AboutDeviceActivity activity;
        /**
         * The device that was queried, which may be a slave's parent. Its cached status is what
         * the failure path displays, and it is the target of the silent-upgrade time query.
         */
        final DeviceItem item;

        DevicePropertyCallback(AboutDeviceActivity activity, DeviceItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onSuccess3(String url, DeviceProperty deviceProperty) {
            // The reply is applied on the main thread, because the task changes activity state and
            // ends in buildInfoList, which updates the adapter.
            activity.runOnUiThread(new PropertyApplyTask(this, deviceProperty));
        }

        @Override
        public void onFailure(Throwable error) {
            AppLogger.log("APP-UI", "get Device Property failed: " + error.getLocalizedMessage());
            activity.propertyLoaded = false;
            WAApplication.instance.showLoadingDialog(activity, false, null);
            // This rebuild runs on whichever thread delivers the failure, without runOnUiThread.
            activity.buildInfoList(item.devStatus);
        }

        /**
         * Stores the fresh property as lastDevice's status and SSID name, then either fetches the
         * silent-upgrade time first or builds the list straight away. The list is built once on
         * every path.
         */
        private class PropertyApplyTask implements Runnable {
            final DevicePropertyCallback callback;
            final DeviceProperty property;

            PropertyApplyTask(DevicePropertyCallback callback, DeviceProperty property) {
                this.callback = callback;
                this.property = property;
            }

            @Override
            public void run() {
                callback.activity.propertyLoaded = true;
                callback.activity.deviceProperty = property;
                DeviceItem deviceItem = WAApplication.instance.lastDevice;
                DeviceProperty status = property;
                // Replacing lastDevice.devStatus here is why handlers such as handleSwitchChange
                // and the WiFi password flow see the values now on screen.
                deviceItem.devStatus = status;
                deviceItem.ssidName = status.ssid;

                if (FeatureFlags.fetchSilenceTime) {
                    // With FeatureFlags.fetchSilenceTime on, the list waits for the time query, so
                    // the silent-upgrade rows reflect the device's current window.
                    DeviceActions.getSilenceUpgradeTime(callback.item, new SilenceTimeCallback(this));
                } else {
                    WAApplication.instance.showLoadingDialog(callback.activity, false, null);
                    callback.activity.buildInfoList(property);
                }
            }

            /**
             * Both outcomes hide the loading dialog and build the list from the task's property.
             * Only a successful HttpResponse2 first fills in silenceUpgradeTime from its body.
             */
            private class SilenceTimeCallback extends ResponseCallback {
                final PropertyApplyTask task;

                SilenceTimeCallback(PropertyApplyTask task) {
                    super();
                    this.task = task;
                }

                @Override
                public void onFailure(Exception e) {
                    WAApplication.instance.showLoadingDialog(task.callback.activity, false, null);
                    task.callback.activity.buildInfoList(task.property);
                }

                @Override
                public void onSuccess(Object result) {
                    if (result != null && result instanceof HttpResponse2) {
                        String silenceTime =
                                SilenceTimeUtils.parseTime(
                                        ((HttpResponse2) result).body);
                        // The parsed window is written onto the same property object that
                        // PropertyApplyTask stored as lastDevice.devStatus, so both see it.
                        task.property.silenceUpgradeTime = silenceTime;
                        WAApplication.instance.showLoadingDialog(task.callback.activity, false, null);
                        task.callback.activity.buildInfoList(task.property);
                    } else {
                        WAApplication.instance.showLoadingDialog(task.callback.activity, false, null);
                        task.callback.activity.buildInfoList(task.property);
                    }
                }
            }
        }
    }

    /**
     * Event with no fields, posted on the default EventBus after RetryTimer finishes. It carries
     * no device identity, so subscribers must reload on their own.
     */
    public static class RefreshEvent {}
}
