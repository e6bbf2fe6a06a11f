/*
 * Runs a device firmware upgrade screen with three steps (download, write, reboot), each shown as
 * a localized line with a red HTML tip, a progress bar and a percent or seconds label. onCreate
 * starts a FirmwareServer on port 5000, and initViews reads WAApplication.instance.lastDevice,
 * picks upgradeType and calls UpgradeStarter.startUpgrade with upgradeListener. Its onStarting
 * hands the same device to UpgradeCommandHelper.startUpgrade with noCommandListener. Both
 * listeners report through helpers that post UI changes to the main thread. Once writing
 * completes, a 130-second RebootCountdown and a StatusPollThread run side by side until the device
 * reports the expected version, time runs out, or the user confirms the message dialog and is sent
 * back to AboutDeviceActivity.
 */
package com.galsaza.view.pagesdevconfig;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.upgrade.UpgradeCommandHelper;
import com.galsaza.action.upgrade.UpgradeCommandListener;
import com.galsaza.action.upgrade.UpgradeStarter;
import com.galsaza.action.upgrade.UpgradeStatus;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.ActivityTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceRepository;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.service.DeviceService;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareServer;
import com.galsaza.utils.NetworkUtils;
import com.galsaza.utils.FirmwareUpdateWithApp.UpdateState;
import com.galsaza.utils.TipHtmlUtils;
import com.galsaza.view.page.PageView;
import com.galsaza.view.pageview.PageViewInitializer;
import com.zentalia.lpmsrecyclerview.progressindicator.LoadingDialog;
import com.galsaza.view.dlg.MessageDialog;

import java.util.Map;

import org.teleal.cling.model.meta.Device;

public class DeviceNewUpgradeActivity extends Activity implements PageView {

    /**
     * Created unstarted in initViews and started by onCompleted or onPercent(100); a Java Thread
     * object cannot be started a second time.
     */
    StatusPollThread statusThread;
    /**
     * Created in initViews with 130000 ms and a 1000 ms tick; started together with statusThread
     * and cancelled on success or on confirm.
     */
    RebootCountdown rebootTimer;
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    private ProgressBar downloadProgress = null;
    private ProgressBar upgradeProgress = null;
    private ProgressBar rebootProgress = null;
    private TextView downloadStepView = null;
    private TextView upgradeStepView = null;
    private TextView rebootStepView = null;
    private TextView downloadPercentView = null;
    private TextView upgradePercentView = null;
    private TextView rebootTimeView = null;
    View headerView;
    View parentView;
    String deviceName = "";
    String deviceUuid = "";
    private LoadingDialog loadingDialog = null;
    private MessageDialog confirmDialog = null;
    /**
     * Set when the user confirms the message dialog; from then on showDialogMessage shows nothing
     * more.
     */
    boolean confirmed = false;
    /**
     * Set on a version match or on timeout; showRebootCountdown stops redrawing the reboot step
     * once it is true.
     */
    boolean rebootDone = false;
    /**
     * Each format holds one %s that the step helpers fill with a red font-tagged tip before
     * Html.fromHtml renders it.
     */
    String downloadStepFormat = "";
    String upgradeStepFormat = "";
    String rebootStepFormat = "";
    /**
     * Not reassigned in this class, so the reboot step's tip stays an empty font tag.
     */
    String rebootStatusText = "";
    /**
     * Bytes of the current download chunk recorded in progress state 1 and subtracted from
     * doneSize in state 3, so written bytes are not counted twice.
     */
    long downloadedBytes = 0L;
    /**
     * Simulated download percent advanced by onProgressTick, 2 per tick and held at 80.
     */
    float progressPercent = 0.0f;
    /**
     * Built during field initialization, which happens while the activity is constructed on the
     * main thread, so every posted runnable runs on the UI thread.
     */
    android.os.Handler handler = new android.os.Handler();
    /**
     * Serves the file at config.FeatureFlags.firmwareFilePath on port 5000 while the activity
     * lives; stopped and cleared in onDestroy.
     */
    FirmwareServer firmwareServer = null;
    /**
     * Compared by StatusPollThread with the device's firmware after it has been lowercased and
     * stripped of "wiimu.".
     */
    String newFirmwareVersion = "";
    String newMcuVersion = "";
    /**
     * Chooses StatusPollThread's success test: 1 firmware match, 2 mcu match, 3 both, 4 build
     * "release"; any other value never matches.
     */
    int upgradeType = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Returning true marks HOME as handled so it does not reach the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initPageView(View mainView) {
        // Delegates page-wide setup of the root view to PageViewInitializer.
        new PageViewInitializer().initPageView(mainView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_new_upgrade);
        try {
            // If the server throws IOException it is only printed, firmwareServer stays null and
            // the upgrade flow continues without it.
            if (firmwareServer == null) {
                firmwareServer = new FirmwareServer(5000, new java.io.File(config.FeatureFlags.firmwareFilePath));
                // Logs the local IP with port 5000, the address at which the served file is
                // reachable.
                AppLogger.AppLogger.log("DeviceUpgradeActivity", NetworkUtils.getLocalIpAddress(this) + ":5000");
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // initViews must run first: it caches the views that the theming in beginUpgrade touches,
        // and it also starts the upgrade.
        initViews();
        onPageCreated();
        beginUpgrade();
        // Registering lets openAboutDevice later unregister this activity and pop the tracker back
        // to AboutDeviceActivity.
        ActivityTracker.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static flag UpdateState.keepRunning before the server is stopped.
        UpdateState.keepRunning = false;
        if (firmwareServer != null) {
            firmwareServer.stop();
            firmwareServer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is built lazily, once, in onResume; until then showDialogMessage does
        // nothing, which is why the offline message in initViews is posted.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.setTitle("");
            confirmDialog.setMessage("");
            // Only the confirm button is shown, so the cancel callback is reached only if the
            // dialog's own code calls it.
            confirmDialog.setCancelVisible(false);
            confirmDialog.setConfirmVisible(true);
            confirmDialog.setConfirmText(SkinStrings.localize("devicelist_Confirm"));
            confirmDialog.setListener(new MessageDialog.MessageDialogListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    confirmDialog.cancel();
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onConfirmClick(Dialog dialog) {
                    dialog.dismiss();
                    // Set before leaving so any message arriving during the pop is dropped by
                    // showDialogMessage.
                    confirmed = true;
                    openAboutDevice();
                }
            });
        }
    }

    private void openAboutDevice() {
        // Runs on the UI thread because the callers may be worker threads and the tracker changes
        // activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.galsaza.app.WAApplication.keepAlive = false;
                // Cancels the countdown and ends the poll loop; the loop only notices the cleared
                // flag after its current 5-second sleep.
                rebootTimer.cancel();
                statusThread.running = false;
                com.galsaza.app.ActivityTracker.getInstance().unregister(DeviceNewUpgradeActivity.this);
                com.galsaza.app.ActivityTracker.getInstance().popTo(com.galsaza.view.pagesdevconfig.AboutDeviceActivity.class);
            }
        });
    }

    private void clearCurrentDevice() {
        // Asks the application to search again for the last device by uuid; does nothing when no
        // device is set.
        DeviceItem lastDevice = WAApplication.instance.lastDevice;
        if (lastDevice != null) {
            WAApplication.instance.searchService(lastDevice.uuid);
        }
    }

    // Polls the device every 5 seconds until it reports the expected firmware after the reboot.
    class StatusPollThread extends Thread {
        /**
         * Cleared by a version match, by the countdown's onFinish or by openAboutDevice; each pass
         * checks it only before polling.
         */
        boolean running = true;

        @Override
        public void run() {
            super.run();
            while (running) {
                // While the device is rebooting this lookup can return null, in which case the
                // pass just sleeps and tries again.
                DeviceItem deviceItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceUuid);
                if (deviceItem != null) {
                    AppLogger.AppLogger.log("FIRMWARE-UPDATE", "isSearching ... deviceItem != null");
                    Device device = DeviceRepository.getInstance().getDeviceByUuid(deviceItem.uuid);
                    if (null != device) {
                        // The callback is asynchronous, so a reply may land after the loop has
                        // moved on and several requests can be pending at once; failures are
                        // ignored and the next pass retries.
                        DeviceService.getControlDeviceInfo(device, new ActionCallback() {
                            @Override
                            public void onSuccess(Map result) {
                                AppLogger.AppLogger.log("FIRMWARE-UPDATE", "isSearching  makeDlnaGetControlDeviceInfo  onSuccess");
                                if (result.containsKey("Status")) {
                                    // The "Status" value is parsed from JSON into a DeviceProperty
                                    // and stored on the item before any comparison reads it.
                                    DeviceProperty deviceProperty = DeviceProperty.withJsonConvert(result.get("Status").toString());
                                    deviceItem.devStatus = deviceProperty;
                                    AppLogger.AppLogger.log("FIRMWARE-UPDATE", "TimerThread    " + upgradeType + "     " + deviceItem.ssidName + "     " + deviceItem.devStatus.VersionUpdate + "     " + deviceItem.devStatus.build + "         " + deviceItem.devStatus.mcu_ver + "          " + newMcuVersion + "          " + deviceItem.devStatus.firmware.toLowerCase().replace("wiimu.", "") + "          " + newFirmwareVersion);
                                    boolean isSwitched = false;
                                    // Both sides are normalized the same way, e.g. a reported
                                    // "Wiimu.4.2.1" becomes "4.2.1" and matches a target built
                                    // from NewVer "WiiMu.4.2.1".
                                    if (upgradeType == 1 && deviceItem.devStatus.firmware.toLowerCase().replace("wiimu.", "").equals(newFirmwareVersion)) {
                                        isSwitched = true;
                                    }
                                    if (upgradeType == 2 && deviceItem.devStatus.mcu_ver.equals(newMcuVersion)) {
                                        isSwitched = true;
                                    }
                                    if (upgradeType == 3 && deviceItem.devStatus.mcu_ver.equals(newMcuVersion) && deviceItem.devStatus.firmware.toLowerCase().replace("wiimu.", "").equals(newFirmwareVersion)) {
                                        isSwitched = true;
                                    }
                                    // For a backup build, success means the device now reports a
                                    // "release" build.
                                    if (upgradeType == 4 && deviceItem.devStatus.build.equals("release")) {
                                        isSwitched = true;
                                    }
                                    // On a match: observers are notified, the success message is
                                    // shown, countdown redraws stop, the loop ends and the timer
                                    // is cancelled.
                                    if (isSwitched) {
                                        AppLogger.AppLogger.log("FIRMWARE-UPDATE", "device got: " + isSwitched);
                                        RightFragObservable.getInstance().notifyChanged();
                                        String string = SkinStrings.localize("devicelist_Update_successful");
                                        showDialogMessage(string);
                                        rebootDone = true;
                                        StatusPollThread.this.running = false;
                                        rebootTimer.cancel();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {

                            }
                        });
                    }
                }

                try {
                    // An interruption is only printed; the loop keeps going while running is true.
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only applies theme colors to the header, title, back button and background; the upgrade
     * itself is started in initViews.
     */
    private void applyThemeAndBeginUpgrade() {
        if (headerView != null) {
            headerView.setBackgroundColor(config.ThemeColors.listBgColor);
        }
        if (titleView != null) {
            titleView.setTextColor(config.ThemeColors.cardTextColor);
        }
        // The back icon is wrapped and tinted with a state list of the card text color and the
        // inactive color, though initViews hides the button.
        android.graphics.drawable.Drawable backDrawable = com.skin.SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        android.content.res.ColorStateList backTint = com.skin.SkinStrings.createStateList(config.ThemeColors.cardTextColor, config.ThemeColors.inactiveColor);
        backDrawable = com.skin.SkinStrings.tintDrawable(backDrawable, backTint);
        if (null != backDrawable && null != backButton) {
            backButton.setBackground(backDrawable);
        }
        // parentView is not null-checked, so initViews must have run before this.
        parentView.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.white));
    }

    /**
     * Caches the views, sets all three steps to "(Not started)", builds the timer and poll thread
     * unstarted, then chooses upgradeType and starts the upgrade or reports the device offline.
     */
    public void initViews() {
        ImageView vbg = (ImageView) findViewById(R.id.vbg);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        titleView = (TextView) findViewById(R.id.vtitle);
        moreButton = (Button) findViewById(R.id.vmore);
        parentView = findViewById(R.id.vparentview);
        downloadStepView = (TextView) findViewById(R.id.vdownload_step);
        upgradeStepView = (TextView) findViewById(R.id.vupgrade_step);
        rebootStepView = (TextView) findViewById(R.id.vreboat_step);
        downloadProgress = (ProgressBar) findViewById(R.id.vprogressbar_download);
        upgradeProgress = (ProgressBar) findViewById(R.id.vprogressbar_upgrade);
        rebootProgress = (ProgressBar) findViewById(R.id.vprogressbar_reboat);
        downloadPercentView = (TextView) findViewById(R.id.vdownload_percent);
        upgradePercentView = (TextView) findViewById(R.id.vupgrade_percent);
        rebootTimeView = (TextView) findViewById(R.id.vreboat_time);
        titleView.setText(SkinStrings.localize("devicelist_Device_update"));
        backButton.setVisibility(View.INVISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(parentView);
        downloadStepFormat = SkinStrings.localize("1.Download the firmware %s");
        upgradeStepFormat = SkinStrings.localize("2.Firmware upgrade %s");
        rebootStepFormat = SkinStrings.localize("3.Reboot device %s");
        // 130 * 1000 = 130000 ms, counted down in 1000 ms ticks; showRebootCountdown also assumes
        // 130 seconds.
        rebootTimer = new RebootCountdown(130 * 1000, 1000);
        statusThread = new StatusPollThread();
        // The red color is turned into a hex string so it can sit inside a font tag that
        // Html.fromHtml renders.
        String replaceColor = TipHtmlUtils.toHexColor(getResources().getColor(R.color.red));
        String content = downloadStepFormat;
        String tip = SkinStrings.localize("(Not started)");
        String contentTip = "<font color=" + replaceColor + ">" + tip + "</font>";
        downloadStepView.setText(Html.fromHtml(String.format(content, contentTip)));
        content = upgradeStepFormat;
        contentTip = "<font color=" + replaceColor + ">" + tip + "</font>";
        upgradeStepView.setText(Html.fromHtml(String.format(content, contentTip)));
        content = rebootStepFormat;
        contentTip = "<font color=" + replaceColor + ">" + tip + "</font>";
        rebootStepView.setText(Html.fromHtml(String.format(content, contentTip)));
        loadingDialog = new LoadingDialog(this);
        // Cannot be dismissed by touch or back.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        DeviceItem deviceItem = WAApplication.instance.lastDevice;
        DeviceProperty devStatus = deviceItem != null ? deviceItem.devStatus : null;
        String build = devStatus != null ? devStatus.release : null;
        if (deviceItem != null) {
            // Enabled by default and turned off only for a backup build below.
            UpgradeStarter.commandEnabled = true;
            // devStatus is checked for null here, as in the build lookup just above.
            if (devStatus != null && devStatus.hasNewVersion()) {
                // A new version selects type 1, and the target is NewVer normalized the same way
                // the poll thread normalizes the device's firmware.
                upgradeType = 1;
                newFirmwareVersion = deviceItem.devStatus.NewVer.toLowerCase().replace("wiimu.", "");
            }
            // Checked after the new-version test, so a backup build ends as type 4 even when a new
            // version exists.
            if (devStatus != null && "backup".equals(devStatus.build)) {
                upgradeType = 4;
                UpgradeStarter.commandEnabled = false;
            }
            AppLogger.AppLogger.log("FIRMWARE-UPDATE", "upgradeType = " + upgradeType);
            deviceUuid = deviceItem.uuid;
            deviceName = deviceItem.Name;
            // Name falls back to ssidName, then to "UNKNOWN" when both are blank after trimming.
            if (deviceName.trim().length() == 0) {
                deviceName = deviceItem.ssidName;
                if (deviceName.trim().length() == 0) {
                    deviceName = "UNKNOWN";
                }
            }
            // The wait dialog stays up until a listener callback hides it.
            showLoading(true);
            UpgradeStarter.startUpgrade(deviceItem, upgradeListener);
        } else {
            // Hides any wait dialog and clears the name before reporting the device offline.
            showLoading(false);
            deviceName = "";
            final String string = SkinStrings.localize("Device is offline,please connect");
            // Posted so it runs after onResume has created the dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogMessage(string);
                }
            });
        }
    }

    /**
     * Applies the theme only; the upgrade itself is started in initViews.
     */
    public void beginUpgrade() {
        applyThemeAndBeginUpgrade();
    }

    /**
     * Posts to the UI thread; the text is always updated, but the bar only moves forward within
     * 1..100, and the first such value also forces the download bar to 100%, e.g. percent 0 from
     * onPercentStart changes only the text.
     */
    private void showUpgradeProgress(final int percent, final String tip) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String replaceColor = TipHtmlUtils.toHexColor(getResources().getColor(R.color.red));
                String content = upgradeStepFormat;
                String contentTip = "<font color=" + replaceColor + ">" + tip + "</font>";
                upgradeStepView.setText(Html.fromHtml(String.format(content, contentTip)));
                // With the bar at 40, a report of 35 is ignored, 55 moves it to 55, and 120 is
                // ignored.
                if (percent > 0 && upgradeProgress.getProgress() <= percent && percent <= 100) {
                    if (downloadProgress.getProgress() < 100) {
                        downloadProgress.setProgress(100);
                        downloadPercentView.setText("100%");
                    }
                    upgradeProgress.setProgress(percent);
                    upgradePercentView.setText(percent + "%");
                }
            }
        });
    }

    /**
     * A message is dropped while the dialog is not built yet, is already showing, or after
     * confirmation, so while one message is up, later ones are lost.
     */
    private void showDialogMessage(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != confirmDialog && !confirmDialog.isShowing() && !confirmed) {
                    confirmDialog.setMessage(text);
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * Uses the application's shared loading dialog, with the localized "please wait" text when
     * shown.
     */
    private void showLoading(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    WAApplication.instance.showLoadingDialog(DeviceNewUpgradeActivity.this, true, SkinStrings.localize("devicelist_Please_wait"));
                } else {
                    WAApplication.instance.showLoadingDialog(DeviceNewUpgradeActivity.this, false, null);
                }
            }
        });
    }

    /**
     * Moves the bar only forward within 1..100; once it reads 100 the tip becomes "(Success)"
     * whatever tip was passed, e.g. onDownloadDone's "(Downloading)" with 100.
     */
    private void showDownloadProgress(final int percent, final String tip) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String content = downloadStepFormat;
                if (percent > 0 && downloadProgress.getProgress() <= percent && percent <= 100) {
                    downloadProgress.setProgress(percent);
                    downloadPercentView.setText(percent + "%");
                }
                String replaceColor = TipHtmlUtils.toHexColor(getResources().getColor(R.color.red));
                String contentTip = "";
                if (downloadProgress.getProgress() == 100) {
                    contentTip = "<font color=" + replaceColor + ">(" + SkinStrings.localize("content_Success") + ")</font>";
                } else {
                    contentTip = "<font color=" + replaceColor + ">" + tip + "</font>";
                }
                downloadStepView.setText(Html.fromHtml(String.format(content, contentTip)));
            }
        });
    }

    private void showRebootCountdown(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // After a version match or timeout, late ticks still queued do not redraw the
                // step.
                if (!rebootDone) {
                    AppLogger.AppLogger.log("FIRMWARE-UPDATE", " updateRebootStatus " + seconds);
                    String replaceColor = TipHtmlUtils.toHexColor(getResources().getColor(R.color.red));
                    String content = rebootStepFormat;
                    String contentTip = "<font color=" + replaceColor + ">" + rebootStatusText + "</font>";
                    rebootStepView.setText(Html.fromHtml(String.format(content, contentTip)));
                    // Elapsed share of 130 seconds, e.g. 65 left gives round(50.0) = 50, and 129
                    // left gives round(0.77) = 1.
                    rebootProgress.setProgress(Math.round((130 - seconds) * 100.0f / 130));
                    rebootTimeView.setText(seconds + " " + SkinStrings.localize("S"));
                }
            }
        });
    }

    /**
     * Receives the first-phase callbacks from UpgradeStarter; every UI change goes through the
     * helpers that post to the main thread.
     */
    final UpgradeCommandListener upgradeListener = new UpgradeCommandListener() {
        @Override
        public void onStarting() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceItem deviceItem = WAApplication.instance.lastDevice;
                    if (deviceItem != null) {
                        deviceUuid = deviceItem.uuid;
                        deviceName = deviceItem.Name;
                        if (deviceName.trim().length() == 0) {
                            deviceName = deviceItem.ssidName;
                            if (deviceName.trim().length() == 0) {
                                deviceName = "UNKNOWN";
                            }
                        }
                        // Starts the second phase for the same device; its progress arrives
                        // through noCommandListener.
                        UpgradeCommandHelper.startUpgrade(deviceItem, noCommandListener);
                    } else {
                        showLoading(false);
                        deviceName = "";
                        String string = SkinStrings.localize("Device is offline,please connect");
                        showDialogMessage(string);
                    }
                }
            });
        }

        @Override
        public void onTimeout() {
            AppLogger.AppLogger.log("MUZO-UI", "update cmd onTimeout");
            showLoading(false);
            String content = SkinStrings.localize("request timeout...");
            showDialogMessage(content);
        }

        @Override
        public void onStart() {
            AppLogger.AppLogger.log("MUZO-UI", "update cmd onStart");
            String content = SkinStrings.localize("upgrade preparing...");
            WAApplication.instance.showToastAsync(DeviceNewUpgradeActivity.this, true, content);
        }

        @Override
        public void onStartFailed() {
            AppLogger.AppLogger.log("MUZO-UI", "update cmd onStartFailed");
            showLoading(false);
            String content = SkinStrings.localize("start checking failure , please keep network usable...");
            showDialogMessage(content);
        }

        @Override
        public void onProgress(UpgradeStatus status, String msg) {
            // State 1 is downloading; the overall percent counts finished bytes plus the current
            // chunk's share of the total.
            if (status.state == 1) {
                AppLogger.AppLogger.log("DeviceUpgradeActivity", "update cmd download start");
                showLoading(false);
                // Example: downloadSize 500 and downloadPercent 40 give downloadedBytes 200.
                downloadedBytes = (long) (status.downloadSize * status.downloadPercent * 1.0 / 100);
                String comment = SkinStrings.localize("(Downloading)");
                // With doneSize 200, that chunk of 200 and totalSize 1000, this is 400 / 1000 *
                // 100 = 40; a totalSize of 0 yields Infinity or NaN, which cast to
                // Integer.MAX_VALUE or 0, both outside 1..100, so the bar stays put.
                int downloadPercent = (int) ((int) (status.doneSize + (status.downloadSize * status.downloadPercent * 1.0 / 100)) * 1.0 / status.totalSize * 100);
                showDownloadProgress(downloadPercent, comment);
            } else if (status.state == 2) {
                AppLogger.AppLogger.log("MUZO-UI", "update cmd download failed");
                String content = SkinStrings.localize("devicelist_Download_failed");
                showLoading(false);
                // Download failure re-searches the device before telling the user.
                clearCurrentDevice();
                showDialogMessage(content);
            } else if (status.state == 3) {
                AppLogger.AppLogger.log("DeviceUpgradeActivity", "update cmd write start");
                showLoading(false);
                String comment = SkinStrings.localize("(Upgrading)");
                // Removes the chunk already counted in state 1, clamped at 0; if state 1 never
                // ran, downloadedBytes is still 0.
                long downloadPercent = status.doneSize - downloadedBytes;
                if (downloadPercent <= 0) {
                    downloadPercent = 0;
                }
                // Example: doneSize 600, downloadedBytes 200, writtenSize 300, totalSize 1000 give
                // (400 + 300) * 100 / 1000 = 70.
                int wTotalWrite = (int) ((downloadPercent + status.writtenSize) * 100 * 1.0 / status.totalSize);
                showUpgradeProgress(wTotalWrite, comment);
            } else if (status.state == 4) {
                AppLogger.AppLogger.log("MUZO-UI", "update cmd write finish");
                showLoading(false);
            } else if (status.state == 5) {
                AppLogger.AppLogger.log("MUZO-UI", "update cmd write failed");
                showLoading(false);
                String content = SkinStrings.localize("upgrade failure...");
                clearCurrentDevice();
                showDialogMessage(content);
            } else if (status.state == 6) {
                AppLogger.AppLogger.log("MUZO-UI", "update cmd complete");
                showLoading(false);
                String comment = "(" + SkinStrings.localize("content_Success") + ")";
                // State 6 shows success and a message but does not start the reboot phase; only
                // onCompleted does that.
                showUpgradeProgress(100, comment);
                clearCurrentDevice();
                showDialogMessage(comment);
            } else if (status.state == 0) {
                AppLogger.AppLogger.log("MUZO-UI", "update cmd unkown");
            }
        }

        @Override
        public void onCompleted() {
            AppLogger.AppLogger.log("MUZO-UI", "update cmd onCompleted");
            showLoading(false);
            String comment = "(" + SkinStrings.localize("content_Success") + ")";
            showUpgradeProgress(100, comment);
            clearCurrentDevice();
            // The reboot phase begins here: the 130-second countdown and the 5-second polling run
            // together until one ends the other.
            rebootTimer.start();
            statusThread.start();
        }

        @Override
        public void onUpdateFailed(UpgradeStatus status, String msg) {
            AppLogger.AppLogger.log("MUZO-UI", "update cmd unpdateFailed");
            showLoading(false);
            String content = SkinStrings.localize("upgrade failure...");
            clearCurrentDevice();
            showDialogMessage(content);
        }

    };

    /**
     * Second-phase callbacks from UpgradeCommandHelper; some carry no real percent, so download
     * progress is simulated.
     */
    final UpgradeCommandHelper.NoCommandListener noCommandListener = new UpgradeCommandHelper.NoCommandListener() {
        @Override
        public void onIdle() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on10");
        }

        @Override
        public void onProgressTick() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on25");
            showLoading(false);
            String comment = SkinStrings.localize("(Downloading)");
            // Each tick adds 2 and holds at 80, e.g. 41 ticks would reach 82 and stay at 80, so
            // only onDownloadDone or onSuccess fill the bar.
            progressPercent += 2.0f;
            if (progressPercent > 80.0f) {
                progressPercent = 80.0f;
            }
            showDownloadProgress((int) progressPercent, comment);
        }

        @Override
        public void onPercent(int percent) {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd onPercent");
            showLoading(false);
            // 100 means the write finished and starts the reboot phase, -100 means failure, and
            // any other value is an upgrade percent filtered by showUpgradeProgress.
            if (percent == 100) {
                String comment = "(" + com.skin.SkinStrings.localize("content_Success") + ")";
                showUpgradeProgress(100, comment);
                clearCurrentDevice();
                rebootTimer.start();
                statusThread.start();
            } else if (percent == -100) {
                String content = SkinStrings.localize("devicelist_Download_failed");
                clearCurrentDevice();
                showDialogMessage(content);
            } else {
                String comment = SkinStrings.localize("(Upgrading)");
                showUpgradeProgress(percent, comment);
            }
        }

        @Override
        public void onStart() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd onStart");
            // Starting only logs, through onIdle.
            onIdle();
        }

        @Override
        public void onNewestVersion() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on20");
            showLoading(false);
            String msg = SkinStrings.localize("This is the newest version");
            showDialogMessage(msg);
        }

        @Override
        public void onStartFailed() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd onStartFailed");
            showLoading(false);
            // A failed start is reported through the same path as a failed download.
            onDownloadFailed();
        }

        @Override
        public void onAbortUpgrade() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd onAbortUpgrade");
            showLoading(false);
            String content = SkinStrings.localize("upgrade failure...");
            showDialogMessage(content);
        }

        @Override
        public void onDownloadDone() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on32");
            showLoading(false);
            String comment = SkinStrings.localize("(Downloading)");
            // With 100 the download tip switches to "(Success)" despite the "(Downloading)" text
            // passed.
            showDownloadProgress(100, comment);
        }

        @Override
        public void onDownloadFailed() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on22");
            showLoading(false);
            String content = SkinStrings.localize("devicelist_Download_failed");
            clearCurrentDevice();
            showDialogMessage(content);
        }

        @Override
        public void onDownloadErrors() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on31");
            showLoading(false);
            String tips = SkinStrings.localize("Download firmware with errors,device will restart");
            clearCurrentDevice();
            showDialogMessage(tips);
        }

        @Override
        public void onPercentStart() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd onPercentStart");
            showLoading(false);
            String tips = SkinStrings.localize("(Upgrading)");
            showUpgradeProgress(0, tips);
        }

        @Override
        public void onPercentFailed() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd onPercentFailed");
            showLoading(false);
            String tips = SkinStrings.localize("upgrade failure...");
            showDialogMessage(tips);
        }

        @Override
        public void onSuccess() {
            AppLogger.AppLogger.log("MUZO-UI", "update nocmd on40");
            showLoading(false);
            String tips = "(" + SkinStrings.localize("content_Success") + ")";
            showDownloadProgress(100, tips);
        }
    };

    /**
     * Drives the reboot step from the main thread while StatusPollThread waits for the device.
     */
    class RebootCountdown extends CountDownTimer {

        public RebootCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Time ran out: redraws and polling stop, and "Reboot timeout" is shown unless another
            // message is already showing or the user has confirmed.
            rebootDone = true;
            statusThread.running = false;
            String btnText = SkinStrings.localize("Reboot timeout");
            showDialogMessage(btnText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 64500 ms left shows 64 seconds.
            long seconds = millisUntilFinished / 1000;
            showRebootCountdown((int) seconds);
        }
    }

    // Does not call super, so keys such as back do not leave the page during the upgrade.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled without reaching the default handling.
        return false;
    }

    /**
     * Empty hook called in onCreate between initViews and beginUpgrade.
     */
    public void onPageCreated() {


    }
}
