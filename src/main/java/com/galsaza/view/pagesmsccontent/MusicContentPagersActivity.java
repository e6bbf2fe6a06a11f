/*
 * Runs the main music screen. It builds the pager or tab layout, turns app-wide notifications into
 * tab switches or opened pages, and handles volume keys, the back key and app-update prompts.
 * onCreate registers the activity with AlbumInfoManager, RightFragObservable and
 * PlayMoreObservable, and onDestroy removes it and shuts the whole app down. Every message from
 * those three observables arrives in update(), which routes it by its class. onResume drives the
 * recurring work: a delayed app-version check that can end in showAppUpdateDialog, a UPnP
 * re-search after a long background stay, and the location-permission tip. Tab indexes depend on
 * FeatureFlags.tabLayout, so getDefaultTabIndex, showDeviceList, update() and onKeyDown must keep
 * the same numbering.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.media.cache.StringCache;
import com.media.result.ActivityResultDispatcher;
import com.media.sdk.DeviceManager;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.ActivityTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.playviewmore.MessageMoreCurrentObject;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreObservable;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.service.UpnpServiceConnector;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.LocationTipHelper;
import com.galsaza.utils.ProjectConfig;
import com.galsaza.utils.cloudRequest.model.AppUpdateResponse;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.ViewUtils;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.LogoFragment;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevconfig.DeviceForceUpgradeActivity;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.AppUpdateDialog;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreLoader;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreStore;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMain;

import config.FeatureFlags;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MusicContentPagersActivity extends DeviceLoserFragmentActivity implements Observer {
   /**
    * Set in onCreate before applyTheme runs, because applyTheme passes this static reference to
    * ViewUtils.setStatusBar rather than this.
    */
   public static MusicContentPagersActivity instance;
    /**
     * Shows or hides the TuneIn content view of the activity carried in msg.obj: arg1 1001 shows
     * it, 1000 hides it, and any other arg1 is ignored. A non-null obj must be a FragmentActivity,
     * or the cast throws.
     */
    public static Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1001) {
                MusicContentPagersActivity.setTuneInContentVisible((FragmentActivity) msg.obj, true);
            } else if (msg.arg1 == 1000) {
                MusicContentPagersActivity.setTuneInContentVisible((FragmentActivity) msg.obj, false);
            }
        }
    };
    /**
     * Under tabLayout, getDefaultTabIndex creates these four fragments lazily. Only their classes
     * go into the TabInfo entries, and showMainContent later calls refresh on leftFragment if it
     * exists.
     */
    FragMenuContentLT leftFragment = null;
    FragMenuContentCT middleFragment = null;
    FragMenuContentRT rightFragment = null;
    FragMenuContentSetting settingFragment = null;
    /**
     * Set by both buttons of the update dialog. Once it is true, onResume stops starting version
     * checks for the rest of this activity's life.
     */
    private boolean appUpdateIgnored = false;
    /**
     * True between onPause and onResume. showAppUpdateDialog drops any response that arrives while
     * this is set.
     */
    private boolean paused = false;
    /**
     * Set when an update dialog opens. Nothing in this class clears it, so one activity instance
     * shows at most one update dialog.
     */
    private boolean updateDialogShowing = false;
    /**
     * Time of the first back press in the double-press exit check. It is reset to 0 when the app
     * exits.
     */
    long lastBackPressTime = 0;

    /**
     * Process-wide flag written only by onPause (true) and onResume (false).
     */
    public static boolean inBackground = false;
    /**
     * Set just before DeviceForceUpgradeActivity is launched from update(). While it is true,
     * further "Update Firmware" messages are ignored.
     */
    public static boolean forceUpgradeStarted = false;

    // Builds a local update response once a device runs firmware 4.6 or newer.
    final void checkFirmwareUpgrade() {
        // With no master devices, or a null list, there is nothing to check and no dialog appears.
        List<DeviceItem> masters = UpnpDeviceManager.getInstance().getMasterDevices();
        if (masters == null || masters.size() <= 0) {
            return;
        }
        // Devices with an empty firmware string are skipped, and so are devices for which
        // b(firmware) is true. The first device left builds the dialog and ends the loop, so one
        // call shows at most one dialog.
        for (DeviceItem dev : masters) {
            String firmware = dev.devStatus.firmware;
            // The comparison is by version number, part by part. "5.0" and "4.10" both pass.
            if (TextUtils.isEmpty(firmware) || new com.f.a.a("4.6").b(firmware)) {
                continue;
            }
            // The store link comes from the project config key "update_app_url" and is placed into
            // the JSON text as it is.
            String storeUri = ProjectConfig.Companion.getInstance().getConfigValue("update_app_url");
            String releaseNotes = SkinStrings.getString("Your device has been updated to the latest version of firmware, please download the AudioCast app of the new architecture (AudioCast S app can be dele or retained).");
            // The local JSON has the same shape as a server reply, with code 0, an empty
            // appVersion and the localized release note. It is parsed into AppUpdateResponse, so
            // the usual dialog path can show it. The simplified-Chinese note is used when
            // LanguageUtils.isSimplifiedChinese() is true.
            String json = "{\n" +
                    "\t\"code\": 0,\n" +
                    "\t\"message\": \"success\",\n" +
                    "\t\"requestId\": \"\",\n" +
                    "\t\"result\": {\n" +
                    "\t\t\"appVersion\": \"\",\n" +
                    "\t\t\"releaseNotes\": \"" + (LanguageUtils.isSimplifiedChinese() ? SkinStrings.getString("您的设备已经更新至最新版本固件，请下载新架构的AudioCast 应用程序（AudioCast S app可以删除也可以保留）") : releaseNotes) + "\",\n" +
                    "\t\t\"releaseNotesSubject\": \"\",\n" +
                    "\t\t\"storeUri\":\""+storeUri+"\"\n" +
                    "\t}\n" +
                    "}";
            // A null parse result ends the check without a dialog.
            AppUpdateResponse response = GsonUtils.fromJson(json, AppUpdateResponse.class);
            if (response == null) return;
            showAppUpdateDialog(response);
            return;
        }
    }

    private void checkAppVersion() {
        // A single timer event fires 10 seconds after each call on an io thread. The filter drops
        // it unless checkAppUpdate or customAppStore is on. Because onResume calls this each time
        // the update was not ignored, several resumes start several timers, and
        // updateDialogShowing keeps them from opening a second dialog.
        Flowable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .filter(value -> FeatureFlags.checkAppUpdate || FeatureFlags.customAppStore)
                .as(RxLife.a(this))
                .subscribe(value -> {
                    // A custom app store without the tab layout uses CustomUpdateCheckRunnable,
                    // posted through handler. Every other case asks the server through ApiRequest.
                    if (FeatureFlags.customAppStore && !FeatureFlags.tabLayout) {
                        handler.post(new CustomUpdateCheckRunnable(MusicContentPagersActivity.this));
                    } else {
                        ApiRequest.Companion.requestAppVersion().as(RxLife.b(MusicContentPagersActivity.this)).subscribe(resp ->
                        {
                            AppLogger.INSTANCE.log("OTA", "checkAppVersion:resp=" + resp);
                            // A null reply or a reply without a result ends silently. Otherwise
                            // the server's appVersion is wrapped in com.f.a.a, and the dialog
                            // opens only when its b() returns true for the installed version.
                            AppUpdateResponse response = GsonUtils.fromJson(resp, AppUpdateResponse.class);
                            if (response == null) {
                                return;
                            }
                            AppUpdateResponse.Result result = response.getResult();
                            if (result == null) {
                                return;
                            }
                            String newVersion = result.getAppVersion();
                            String appVersion = WAApplication.instance.getAppVersion();
                            AppLogger.INSTANCE.log("OTA", "checkAppVersion:newVersion=" + newVersion + ", appVersion=" + appVersion);
                            com.f.a.a current = new com.f.a.a(newVersion);
                            if (current.b(appVersion)) {
                                showAppUpdateDialog(response);
                            }
                        });
                    }
                });
    }

    private void requestLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Without fine location the tip is shown, and the
        // isShowing check keeps repeated resumes from opening it twice. Once the permission is
        // granted, any open tip is dismissed.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            if (LocationTipHelper.isShowing()) {
                return;
            }
            LocationTipHelper.show(this);
            return;
        }
        LocationTipHelper.dismiss();
    }

    private void extendPhoneMusicCache() {
        new Thread() {
            @Override
            public void run() {
                // Loads the next window of up to 300 cover entries on a background thread,
                // starting where the cache ends. For example, with 120 cached entries it calls
                // StringCache.load(120, 420). Every applyTheme call starts one such thread.
                int start = FragNormalLocalPhoneMusicMain.coverCache.size();
                Map<String, String> tmpCachedCovers = StringCache.load(start, start + 300);
                FragNormalLocalPhoneMusicMain.coverCache.putAll(tmpCachedCovers);
            }
        }.start();
    }

    private void restartPlayback() {
        // debugFlag stays true from the UPnP search until the delayed task 500 ms later clears it.
        WAApplication.debugFlag = true;
        UpnpServiceConnector dm = ((WAApplication) getApplication()).deviceManager;
        if (dm != null) {
            dm.executeUpnpSearch();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loading flags must be cleared before tagCache.clear(), because
                // clearDeviceLoadingStates walks tagCache's keys. After both, the right-hand
                // fragment is refreshed and wasLongBackground is reset, so the next resume does
                // not restart again.
                MusicContentPagersActivity.this.clearDeviceLoadingStates();
                WAApplication.debugFlag = false;
                WAApplication.tagCache.clear();
                WAApplication.wasLongBackground = false;
                RightFragObservable.getInstance().refresh();
            }
        }, 500L);
    }

    private void clearDeviceLoadingStates() {
        // Each uuid key in tagCache with a matching device has that device's needLoading flag set
        // to false. Keys that match no device are skipped.
        for (String uuid : WAApplication.tagCache.keySet()) {
            DeviceItem device = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
            if (device != null) {
                device.needLoading = false;
            }
        }
    }

    public void scheduleLoadFailToast() {
        // Each call starts its own Timer and checks 8 seconds later. The load-fail toast appears
        // only if a device is selected, it has devInfoExt and albumInfo, and the source type does
        // not contain "TuneIn". Any missing link ends the task quietly.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                DeviceItem device = WAApplication.instance.selectedDevice;
                if (device == null) {
                    return;
                }
                DeviceInfoExt devInfoExt = device.devInfoExt;
                if (devInfoExt == null) {
                    return;
                }
                AlbumInfo albumInfo = devInfoExt.albumInfo;
                if (albumInfo == null) {
                    return;
                }
                String source = albumInfo.getSourceType();
                if (source.contains("TuneIn")) {
                    return;
                }
                WAApplication.instance.showToastDelayed(MusicContentPagersActivity.this, true, SkinStrings.getString("playview_Load_fail"), 17);
            }
        }, 8000L);
    }

    @Override
    protected int getDefaultTabIndex(List<TabInfo> tabInfos) {
        // The three default pages, left, middle and right, are added first. In the default layout
        // the method returns 2, so the right page opens first.
        tabInfos.add(new TabInfo(0, "left_page", FragMenuContentLT.class));
        tabInfos.add(new TabInfo(1, "middle_page", FragMenuContentCT.class));
        tabInfos.add(new TabInfo(2, "right_page", FragMenuContentRT.class));
        // Under tabLayout the defaults are discarded and three tabs are built: browse (left
        // fragment), device (right fragment) and settings. The middle fragment is created but is
        // not given a tab. Returning 1 selects the device tab, the index showDeviceList and
        // update() use.
        if (FeatureFlags.tabLayout) {
            if (tabInfos != null) {
                tabInfos.clear();
            }
            if (this.middleFragment == null) {
                this.middleFragment = new FragMenuContentCT();
            }
            if (this.leftFragment == null) {
                leftFragment = new FragMenuContentLT();
            }
            if (this.rightFragment == null) {
                rightFragment = new FragMenuContentRT();
            }
            if (this.settingFragment == null) {
                settingFragment = new FragMenuContentSetting();
            }
            String browseStr = SkinStrings.getString("NewDeviceList_Browse");
            String deviceStr = SkinStrings.getString("NewDeviceList_Device");
            String settingsStr = SkinStrings.getString("NewDeviceList_Settings");
            // browseTabMarked only switches to the TabInfo constructor with the extra true
            // argument. Index, label, icon and fragment class are the same in both branches.
            if (FeatureFlags.browseTabMarked) {
                tabInfos.add(new TabInfo(0, browseStr, R.drawable.select_btn_tab_source, true, leftFragment.getClass()));
            } else {
                tabInfos.add(new TabInfo(0, browseStr, R.drawable.select_btn_tab_source, leftFragment.getClass()));
            }
            tabInfos.add(new TabInfo(1, deviceStr, R.drawable.select_btn_tab_dev, rightFragment.getClass()));
            tabInfos.add(new TabInfo(2, settingsStr, R.drawable.select_btn_tab_setting, settingFragment.getClass()));
            return 1;
        }
        return 2;
    }

    public void showHomeTab() {
        // Tab 0 is the browse page in both layouts. The tab bar is made visible only under
        // tabLayout.
        setCurrentTab(0);
        if (FeatureFlags.tabLayout) {
            setTabBarVisible(true);
        }
    }

    public void showMenu() {
        // Opens the middle page's slide menu through the same static helper that toggleMenu uses.
        toggleMenu(true);
    }

    /** Whether the slide menu of the middle page may be pulled open. */
    public void setMenuEnabled(boolean enabled) {
        // Delegates to a static helper on FragMenuContentCT, passing this activity.
        FragMenuContentCT.setSlideMenuEnabled(this, enabled);
    }

    /**
     * The device list is tab 1 under tabLayout and tab 2 otherwise. update() follows the same
     * mapping.
     */
    public void showDeviceList(boolean isFromList) {
        // Under tabLayout the indicator's mMenuSelectedCount is also set to 1. The default layout
        // only switches the tab.
        if (FeatureFlags.tabLayout) {
            setCurrentTab(1);
            getIndicator().mMenuSelectedCount = 1;
            return;
        }
        setCurrentTab(2);
    }

    public void showBrowseTab(boolean isFromList) {
        // The browse list (FragMenuContentLT), where the pages open, is the left page in both layouts.
        setCurrentTab(0);
    }

    public void toggleMenu(boolean toOpean) {
        // Opens (true) or closes (false) the middle page's slide menu. The back-key handling calls
        // it with false.
        FragMenuContentCT.toggleMenu(this, toOpean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DeviceManager receives the request and result codes as a small JSON string for every
        // result, before the dispatcher runs. If ActivityResultDispatcher reports the result as
        // handled, super is skipped.
        String str = String.format("{ \"requestCode\":%d, \"resultCode\":%d }", Integer.valueOf(requestCode), Integer.valueOf(resultCode));
        DeviceManager.getInstance().handleActivityResult(str);
        if (ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance must be assigned before applyTheme, which reads it.
        instance = this;
        WAApplication.musicPagesOpened = true;
        applyTheme();
        ActivityTracker.getInstance().addActivity(this);
        // Each registration here is undone in onDestroy. Without that, the observables would keep
        // calling update() on a destroyed activity.
        AlbumInfoManager.getInstance().addObserver(this);
        RightFragObservable.getInstance().addObserver(this);
        PlayMoreObservable.getInstance().addObserver(this);
        Intent it = getIntent();
        // When opened with FROM_GBMAIN_MUSIC, the extra's text is shown as a toast and a loading
        // dialog stays up for 1 second. The early return then skips the volume-controller
        // registration and the RxBus volume subscription for this activity.
        if (it != null && it.hasExtra("FROM_GBMAIN_MUSIC")) {
            WAApplication.instance.showToastAsync(this, true, it.getStringExtra("FROM_GBMAIN_MUSIC"));
            WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("content_Please_wait"));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showLoadingDialog(MusicContentPagersActivity.this, false, "");
                }
            }, 1000L);
            return;
        }
        if (FeatureFlags.backgroundVolumeKeys) {
            WAApplication.instance.playbackController.register();
        }
        // Volume events from the bus are applied to the selected device while the app is not in the foreground.
        RxBus.Companion.getInstance().toFlowable()
                .filter(value -> !AppUtils.e())
                .filter(value -> FeatureFlags.backgroundVolumeKeys)
               .debounce(150, TimeUnit.MILLISECONDS).as(RxLife.a(this))
               .subscribe(value -> {
           // Events pass only when AppUtils.e() is false and backgroundVolumeKeys is on. The
           // debounce keeps only the last event of a burst closer together than 150 ms. Events are
           // ignored when no device is selected.
           DeviceItem device = WAApplication.instance.selectedDevice;
           if (device == null) {
               return;
           }
           RxBusEventType type = value.getType();
           if (type == RxBusEventType.VOLUME_UP) {
               // 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN, so bus events
               // reuse the hardware-key path with the configured step.
               handleVolumeKeyEvent(24, FeatureFlags.volumeStep, null);
           } else if (type == RxBusEventType.VOLUME_DOWN) {
               handleVolumeKeyEvent(25, FeatureFlags.volumeStep, null);
           } else if (type == RxBusEventType.VOLUME_SET) {
               // A set request becomes one step of the needed size. For example, target 30 with
               // current 22 sends a volume-up of 8, and target 22 with current 30 sends a
               // volume-down of 8. Equal values send nothing.
               int target = (Integer) value.getData();
               int current = device.devInfoExt.getDlnaCurrentVolume();
               int diff = Math.abs(target - current);
               if (target > current) {
                   handleVolumeKeyEvent(24, diff, null);
               } else if (target < current) {
                   handleVolumeKeyEvent(25, diff, null);
               }
           }
        });
    }

    @Override
    protected void onDestroy() {
        // Observers are removed before the app is shut down. Destroying this activity also ends
        // the whole application through onAppShutdown and exitApp.
        super.onDestroy();
        if (FeatureFlags.backgroundVolumeKeys) {
            WAApplication.instance.playbackController.unregister();
        }
        AlbumInfoManager.getInstance().deleteObserver(this);
        RightFragObservable.getInstance().deleteObserver(this);
        PlayMoreObservable.getInstance().deleteObserver(this);
        WAApplication.instance.onAppShutdown();
        WAApplication.instance.exitApp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are tried first, and a handled key is consumed. Key code 4 is
        // KeyEvent.KEYCODE_BACK, and every other key returns false.
        boolean handled = handleVolumeKeyEvent(keyCode, FeatureFlags.volumeStep, event);
        if (handled) {
            return handled;
        }
        switch (keyCode) {
            case 4:
                // First case: the slide menu is closed and the play control is collapsed. A
                // non-empty back stack then only closes the menu, without popping anything.
                if (!FragMenuContentCT.isOpened && NewPlayControlFragment.isCollapsed) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        toggleMenu(false);
                        return false;
                    } else if (FeatureFlags.tabLayout || this.layoutMode == 2) {
                        // A second back press within two seconds exits the app.
                        long now = System.currentTimeMillis();
                        // Example: a press at 10000 ms with lastBackPressTime 0 is more than 2000
                        // ms apart, so it stores the time and shows the hint. A second press at
                        // 11500 ms is 1500 ms apart, so it resets the time and exits the app.
                        if (now - this.lastBackPressTime > 2000) {
                            this.lastBackPressTime = now;
                            WAApplication.instance.showToastAsync(this, true, SkinStrings.getString("content_Exit_application__please_press_Back_Key_again"));
                            return true;
                        } else {
                            this.lastBackPressTime = 0L;
                            WAApplication.instance.onAppShutdown();
                            WAApplication.instance.exitApp();
                            return true;
                        }
                    } else {
                        // In the default layout, when layoutMode is not 2, back returns to tab 2
                        // instead of exiting.
                        setCurrentTab(2);
                        return false;
                    }
                } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // Under tabLayout, the fragment in the settings container is given its own
                    // back hook first, if it is one of the four listed types. The back stack is
                    // popped in either case.
                    if (FeatureFlags.tabLayout) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vfrag_setting);
                        if (fragment != null) {
                            if (fragment instanceof LogoFragment) {
                                ((LogoFragment) fragment).onBackKeyPressed();
                            } else if (fragment instanceof SendDebugLogFragment) {
                                ((SendDebugLogFragment) fragment).onBackKeyPressed();
                            } else if (fragment instanceof FragSendDebugLogH5) {
                                ((FragSendDebugLogH5) fragment).onBackKeyPressed();
                            } else if (fragment instanceof FAQFragment) {
                                ((FAQFragment) fragment).onBackKeyPressed();
                            }
                        }
                    }
                    getSupportFragmentManager().popBackStack();
                    return false;
                } else if (FeatureFlags.tabLayout || this.layoutMode == 2) {
                    // Same double-press rule as above, reached when the menu is open or the play
                    // control is expanded and the back stack is empty.
                    long now = System.currentTimeMillis();
                    if (now - this.lastBackPressTime > 2000) {
                        this.lastBackPressTime = now;
                        WAApplication.instance.showToastAsync(this, true, SkinStrings.getString("content_Exit_application__please_press_Back_Key_again"));
                        return true;
                    } else {
                        this.lastBackPressTime = 0L;
                        WAApplication.instance.onAppShutdown();
                        WAApplication.instance.exitApp();
                        return true;
                    }
                } else {
                    // Default layout: back goes to tab 2, the right page.
                    setCurrentTab(2);
                    return false;
                }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Both flags are set before super.onPause. Without the permission, the location tip is
        // dismissed here, and onResume shows it again through requestLocationPermission.
        inBackground = true;
        paused = true;
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            LocationTipHelper.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing paused first lets a version check that finishes later show its dialog again.
        inBackground = false;
        paused = false;
        if (!appUpdateIgnored) {
            checkAppVersion();
        }
        LinkDeviceAddActivity.isActive = false;
        ((WAApplication) getApplication()).acquireMulticastLock();
        // After a long background stay, device discovery is re-run and the loading state is reset.
        // See restartPlayback.
        if (WAApplication.wasLongBackground) {
            restartPlayback();
        }
        // A zero delay still defers the permission check until after onResume has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicContentPagersActivity.this.requestLocationPermission();
            }
        }, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDeviceLost() {
        // With no selected device, the device list opens. If the selected device is still known,
        // or any device remains, the current tab stays. Only when no device is left does the
        // device list open.
        super.onDeviceLost();
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null) {
            showDeviceList(true);
        } else if (UpnpDeviceManager.getInstance().containsDevice(device) || UpnpDeviceManager.getInstance().size() > 0) {
        } else {
            showDeviceList(true);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each notification is matched by its class. Messages of any other class are ignored.
        if (data instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) data;
            if (message.getType() == MessageAlbumType.TYPE_SLIDE_TO_DEVICELIST) {
                // The tab switch is posted through handler, not done inline. It uses tab 1 under
                // tabLayout and tab 2 otherwise, matching showDeviceList.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.tabLayout) {
                            MusicContentPagersActivity.this.setCurrentTab(1);
                        } else {
                            MusicContentPagersActivity.this.setCurrentTab(2);
                        }
                    }
                });
            }
        } else if (data instanceof MessageMenuRightFragObject) {
            MessageMenuRightFragObject message2 = (MessageMenuRightFragObject) data;
            // The type value is compared case-insensitively. The upgrade screen starts only when
            // no firmware update is running and no forced upgrade has been started.
            if (message2.getType().value.equalsIgnoreCase("Update Firmware")) {
                if (com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState.isUpdating || forceUpgradeStarted) {
                    return;
                }
                forceUpgradeStarted = true;
                if (this.handler == null) {
                    return;
                }
                // The message payload must be a DeviceItem. It is stored as lastDevice, and the
                // upgrade activity is told it came from "music".
                DeviceItem device = (DeviceItem) message2.getMessage();
                WAApplication.instance.lastDevice = device;
                Intent it = new Intent(this, DeviceForceUpgradeActivity.class);
                it.putExtra("from", "music");
                startActivity(it);
            }
        } else if (data instanceof MessageMoreObject) {
            if (FeatureFlags.playMoreEnabled) {
                // The back stack is cleared synchronously first. The posted task then resets the
                // navigator and opens the artist, playlist or album page on the browse tab.
                initVolumeController();
                final MessageMoreObject message3 = (MessageMoreObject) data;
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MusicContentPagersActivity.this.showBrowseTab(true);
                        FragmentNavigator.reset();
                        FragmentNavigator.popAll(MusicContentPagersActivity.this);
                        FragmentNavigator.hideAll(MusicContentPagersActivity.this);
                        // Concatenating with an empty string turns a null payload into the text
                        // "null". An unknown type leaves the browse tab cleared and opens nothing.
                        String playMoreId = "" + message3.getMessage();
                        if (message3.getType().equals("Action_Show_Artist")) {
                            PlayMoreLoader.create(playMoreId, false).showArtist(MusicContentPagersActivity.this);
                        } else if (message3.getType().equals("Action_Show_PlayList")) {
                            PlayMoreLoader.create(playMoreId, false).showPlaylist(MusicContentPagersActivity.this);
                        } else if (message3.getType().equals("Action_Show_Album")) {
                            PlayMoreLoader.create(playMoreId, false).showAlbum(MusicContentPagersActivity.this);
                        }
                    }
                }, 0L);
            }
        } else if (data instanceof MessageMoreCurrentObject) {
            if (FeatureFlags.playMoreEnabled) {
                MessageMoreCurrentObject messagex = (MessageMoreCurrentObject) data;
                // "Action_Current_Change" refetches the whole queue from the device.
                // "Action_index_change" only rewrites the stored play index. Any other type does
                // nothing.
                if (messagex.getType().equals("Action_Current_Change")) {
                    AppLogger.INSTANCE.logEvent("ACME-UI", "PlayMoreCurrentQueue 收到变化通知更新CurrentQueue");
                    fetchCurrentQueue();
                    return;
                } else if (messagex.getType().equals("Action_index_change")) {
                    updatePlayIndex("" + messagex.getMessage());
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Synchronized so that overlapping calls do not pop concurrently. The first loop stops when the
     * back stack is empty or at the first exception; the second then queues one pop of every entry
     * left.
     */
    public synchronized void initVolumeController() {
        // Only the first loop pops entries immediately. The second loop exits after its first
        // call, whether that call succeeds or throws.
        FragmentManager fragMgr = getSupportFragmentManager();
        if (fragMgr == null) {
            return;
        }
        while (fragMgr != null && fragMgr.getBackStackEntryCount() > 0) {
            try {
                fragMgr.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        while (fragMgr != null && fragMgr.getBackStackEntryCount() > 0) {
            try {
                fragMgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public void fetchCurrentQueue() {
        // Without a service for the current device uuid, nothing is requested and the stored queue
        // is unchanged. Failures are ignored in the same way.
        DeviceService svr = DeviceServiceManager.getInstance().getService(WAApplication.instance.currentDeviceUuid);
        if (svr == null) {
            return;
        }
        svr.browseQueue("CurrentQueue", new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                // A reply without QueueContext leaves the stored queue unchanged.
                if (map == null || !map.containsKey("QueueContext")) {
                    return;
                }
                PlayMoreParams info = new PlayMoreParams();
                String queue = map.get("QueueContext").toString();
                String SearchUrl = "";
                // Each field takes the text between the first opening tag and the first closing
                // tag, then drops the opening tag. For example, "<TotalPages>3</TotalPages>" gives
                // "3".
                if (queue.contains("<SearchUrl>") && queue.contains("</SearchUrl>")) {
                    SearchUrl = queue.substring(queue.indexOf("<SearchUrl>"), queue.indexOf("</SearchUrl>")).replace("<SearchUrl>", "");
                }
                info.setName(org.teleal.cling.c.a.a.z.e.a(SearchUrl));
                // Defaults when a tag is missing: LastPlayIndex "1", CurrentPage "0", TotalPages
                // "0", TrackNumber "0", and "" for the rest. LastPlayIndex goes into the visible
                // field, which updatePlayIndex later overwrites. The field mapping must therefore
                // stay the same in both places.
                info.setVisible((queue.contains("<LastPlayIndex>") && queue.contains("</LastPlayIndex>")) ? queue.substring(queue.indexOf("<LastPlayIndex>"), queue.indexOf("</LastPlayIndex>")).replace("<LastPlayIndex>", "") : "1");
                info.setFavorite((queue.contains("<CurrentPage>") && queue.contains("</CurrentPage>")) ? queue.substring(queue.indexOf("<CurrentPage>"), queue.indexOf("</CurrentPage>")).replace("<CurrentPage>", "") : "0");
                info.setFlag((queue.contains("<TotalPages>") && queue.contains("</TotalPages>")) ? queue.substring(queue.indexOf("<TotalPages>"), queue.indexOf("</TotalPages>")).replace("<TotalPages>", "") : "0");
                info.setShareUrl((queue.contains("<Login_username>") && queue.contains("</Login_username>")) ? queue.substring(queue.indexOf("<Login_username>"), queue.indexOf("</Login_username>")).replace("<Login_username>", "") : "");
                info.setImageUrl((queue.contains("<ListName>") && queue.contains("</ListName>")) ? queue.substring(queue.indexOf("<ListName>"), queue.indexOf("</ListName>")).replace("<ListName>", "") : "");
                info.reset((queue.contains("<SrcParent>") && queue.contains("</SrcParent>")) ? queue.substring(queue.indexOf("<SrcParent>"), queue.indexOf("</SrcParent>")).replace("<SrcParent>", "") : "");
                info.setExtra((queue.contains("<Tracks>") && queue.contains("</Tracks>")) ? queue.substring(queue.indexOf("<Tracks>"), queue.indexOf("</Tracks>")).replace("<Tracks>", "") : "");
                info.setLevel((queue.contains("<TrackNumber>") && queue.contains("</TrackNumber>")) ? queue.substring(queue.indexOf("<TrackNumber>"), queue.indexOf("</TrackNumber>")).replace("<TrackNumber>", "") : "0");
                // The parsed queue replaces whatever PlayMoreStore held for the current device
                // uuid.
                PlayMoreStore.getInstance().saveQueue(WAApplication.instance.currentDeviceUuid, info);
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    public void xmly_home_click(View v) {
        // Always passes true as isFromList. showMainContent does not read that argument.
        showMainContent(true);
    }

    public void applyTheme() {
        // Only under tabLayout is the status bar styled. Layout mode 0 gets the plain style with
        // -1, and modes 1 and 2 get the header colour. Other modes leave it untouched.
        if (FeatureFlags.tabLayout) {
            if (this.layoutMode == 0) {
                ViewUtils.setStatusBar(instance, false, -1);
            } else if (this.layoutMode == 1) {
                ViewUtils.setStatusBar(instance, true, ThemeColors.headerBgColor);
            } else if (this.layoutMode == 2) {
                ViewUtils.setStatusBar(instance, true, ThemeColors.headerBgColor);
            }
        }
        // The preset label is recoloured in every layout. Each call also starts another
        // cover-cache loading thread.
        this.presetLabel.setBackgroundColor(ThemeColors.contentBgColor);
        extendPhoneMusicCache();
    }

    public void hideMenu() {
        // Delegates to a static helper on FragMenuContentCT, passing this activity.
        FragMenuContentCT.hideMenu(this);
    }

    /** The search page opened over the browse tab closes: the browse tab shows again. */
    public void closeSearch(boolean isFromList) {
        // Pops one entry through FragmentNavigator, then returns to tab 0.
        FragmentNavigator.popBackStack(this);
        showMainContent(isFromList);
    }

    /** Opens the play view of the music screen over its content (true), or folds it back. */
    public void showPlayView(boolean show) {
        // Delegates to a static helper on FragMenuContentCT, passing the show flag.
        FragMenuContentCT.openPlayView(this, show);
    }

    public void showMainContent(boolean isFromList) {
        setCurrentTab(0);
        if (FeatureFlags.tabLayout) {
            if (this.leftFragment != null) {
                // needRefresh is set before refresh() runs, so the left fragment's refresh sees
                // it. This happens only under tabLayout, and only once the left fragment exists.
                RUDY_BaseFragment.needRefresh = true;
                this.leftFragment.refresh();
            }
            setTabBarVisible(true);
        }
    }

    private void updatePlayIndex(String index) {
        // Loads this device's stored queue, replaces only its visible field (the LastPlayIndex
        // slot filled by fetchCurrentQueue), and saves it back.
        PlayMoreParams info = PlayMoreStore.getInstance().loadQueue(WAApplication.instance.currentDeviceUuid);
        info.setVisible(index);
        PlayMoreStore.getInstance().saveQueue(WAApplication.instance.currentDeviceUuid, info);
    }

    private static void setTuneInContentVisible(FragmentActivity ctx, boolean show) {
        // A null activity, or one without the TuneIn view, is left unchanged. Hiding uses GONE, so
        // the view also gives up its layout space.
        if (ctx == null) {
            return;
        }
        View tuneIn = ctx.findViewById(R.id.tunein_main_content);
        if (tuneIn == null) {
            return;
        }
        if (show) {
            tuneIn.setVisibility(View.VISIBLE);
        } else {
            tuneIn.setVisibility(View.GONE);
        }
    }


    private void showAppUpdateDialog(final AppUpdateResponse appUpdateResponse) {
        AppLogger.INSTANCE.log("OTA", "showAppUpdateDialog:showAppUpdateDialog=" + this.updateDialogShowing);
        // Responses that arrive while the activity is paused are dropped, not queued. So are a
        // null response or result, and any response while a dialog is already showing.
        if (paused) {
            return;
        }
        if (appUpdateResponse == null || appUpdateResponse.getResult() == null || this.updateDialogShowing) {
            return;
        }
        this.updateDialogShowing = true;
        AppUpdateDialog dialog = new AppUpdateDialog(this, new AppUpdateDialog.UpdateTipsListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                // Cancel and confirm both set appUpdateIgnored, so later resumes no longer start
                // version checks.
                MusicContentPagersActivity.this.appUpdateIgnored = true;
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                MusicContentPagersActivity.this.appUpdateIgnored = true;
                String storeUri = appUpdateResponse.getResult().getStoreUri();

                if (!FeatureFlags.customAppStore && TextUtils.isEmpty(storeUri)) {
                    storeUri = "market://details?id=" + AppUtils.getAppPackageName();
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(storeUri));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.bindUpdateInfo(appUpdateResponse);
        dialog.showIn(this);
    }
}
