/*
 * Base activity that adds a volume popup and connection event handling on top of
 * RUDY_IndicatorFragmentActivity. onCreate builds the popup, and its increase and decrease
 * callbacks feed adjustVolume. adjustVolume sends the new level to the selected device and, when
 * that device leads a group, to its slaves, updating each cached volume. handleVolumeKeyEvent lets
 * subclasses route hardware volume keys into the popup. A receiver registered in onResume and
 * released in onStop forwards device-lost and Wi-Fi broadcasts to overridable hooks, and answers a
 * firmware upgrade success with a reset dialog.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.skin.SkinStrings;
import com.views.view.progress.VolumePopup;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.ConfirmDialog;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class DeviceLoserFragmentActivity extends RUDY_IndicatorFragmentActivity {
    /**
     * Created once in onCreate; handleVolumeKeyEvent still checks it for null before use.
     */
    protected VolumePopup volumeController;
    /**
     * Created while the activity is constructed, so its callbacks run on the main thread's looper;
     * resetFirmware uses it for its delayed device removal.
     */
    public  Handler handler=new Handler();
    @Override
    protected int getDefaultTabIndex(List<TabInfo> tabList) {
        return 0;
    }

    private void initVolumeController() {
        volumeController = new VolumePopup(this);
        // FeatureFlags.useAltVolumeStyle is tested three times and picks layout, colours, caption
        // and icon together; the other style only sets a white progress colour and its own icon.
        if (FeatureFlags.useAltVolumeStyle) {
            volumeController.inflate(R.layout.volume_controller_muzo2, R.id.volumeView);
            volumeController.getVolumeView().setVolumeStyle(1);
            volumeController.getVolumeView().setBGColor(Color.parseColor("#BC000000"));
        }else{
            volumeController.inflate(R.layout.volume_controller, R.id.volumeView);
        }
        if (FeatureFlags.useAltVolumeStyle) {
            volumeController.getVolumeView().setHintTextColor(ThemeColors.menuTextColor);
            volumeController.getVolumeView().setProgressBGColor(ThemeColors.menuTextColor);
            volumeController.getVolumeView().setProgressColor(ThemeColors.primaryColor);
            // The caption is the selected device's Name, falling back to its devStatus ssid when
            // Name is null or empty; with no selected device no caption is set.
            // handleVolumeKeyEvent repeats this so the caption follows the current selection.
            DeviceItem lastDevice = WAApplication.instance.selectedDevice;
            if (lastDevice != null) {
                String name = lastDevice.Name;
                if (TextUtils.isEmpty(name)) {
                    name = WAApplication.instance.selectedDevice.devStatus.ssid;
                }
                volumeController.getVolumeView().setTextLing(name);
            }
        }else {
            volumeController.getVolumeView().setProgressColor(WAApplication.instance.getResources().getColor(R.color.white));
        }
        volumeController.getVolumeView().setStartAngel(270);
        if(FeatureFlags.useAltVolumeStyle) {
            volumeController.getVolumeView().setImageResource(R.drawable.icon_ling_muzo2);
        }else {
            volumeController.getVolumeView().setImageResource(R.drawable.icon_ling);
        }
        // Both callbacks report the event as handled. Decrease passes true and increase passes
        // false to adjustVolume, which reads that flag only when stepping slave volumes.
        volumeController.setOnVolumeChangeListener(new VolumePopup.OnVolumeChangeListener() {
            @Override
            public boolean onVolumeDecrease(int progress, int type) {
                adjustVolume(progress, true);
                return true;
            }

            @Override
            public boolean onVolumeIncrease(int progress, int type) {
                adjustVolume(progress, false);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolumeController();
    }

    /**
     * Actions are compared by exact string equality against the same literals that the filter in
     * onResume registers.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("device losed")) {
                onDeviceLost();
            } else if (action.equals("wifi disconnected")) {
                onWifiDisconnected();
            } else if (action.equals("wifi  connected")) {
                onWifiConnected();
            }else if (action.equals("firmware upgrade success")) {
                // A firmware success without a uuid extra, or whose uuid matches no known device,
                // is ignored.
                if(!intent.hasExtra("uuid"))
                    return;
                String uuid=intent.getStringExtra("uuid");
                final DeviceItem device=UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
                if(device==null)
                    return;
                showFirmwareResetDialog(device);
            }

        }
    };


    /**
     * Guards against registering twice when onResume runs again without an onStop in between, as
     * after a pause alone. It also guards against unregisterReceiver on a receiver that was never
     * registered, which Android rejects with an exception.
     */
    private boolean receiverRegistered = false;
    /**
     * These are empty hooks for subclasses; the receiver calls them on the main thread when the
     * matching broadcast arrives.
     */
    protected void onDeviceLost() {
    }

    protected void onWifiDisconnected() {

    }
    protected void onWifiConnected(){

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("device losed");
            filter.addAction("wifi disconnected");
            filter.addAction("wifi  connected");
            filter.addAction("firmware upgrade success");
            registerReceiver(connectionReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with registering in onResume, so broadcasts sent while the
        // activity is stopped are not delivered here.
        if (receiverRegistered) {
            unregisterReceiver(connectionReceiver);
            receiverRegistered = false;
        }
    }

    private void showFirmwareResetDialog(final DeviceItem device) {
        final ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.initView();
        dlg.setMessage(SkinStrings.getString("firmware_force_reset"));
        dlg.setBackgroundResource(R.drawable.shape_alexalanguage_dlg_frame);
        // Only the confirm button is made visible; confirming dismisses the dialog and starts
        // resetFirmware for the same device.
        dlg.setConfirmVisible(true);
        dlg.setCancelVisible(false);
        dlg.setConfirmText(SkinStrings.getString("reset_firmware"));
        dlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancel(Dialog dlg) {
                AppLogger.AppLogger.logInfo("DEVICE-VIEW",device.Name);
            }

            @Override
            public void onConfirm(Dialog dlg) {
                dlg.dismiss();
                resetFirmware(device);
            }
        });
        dlg.show();
    }

    private void resetFirmware(final DeviceItem device) {
        // A loading dialog stays up for the whole reset, and both outcomes of getPowerState hide
        // it again. The power state result itself is not read. On success, after 5000 ms on
        // handler, the device is removed from the service by uuid. On failure the dialog is hidden
        // at once and the device is kept.
        WAApplication.instance.showLoadingDialog(this,true,SkinStrings.getString("devicelist_Please_wait"));
        DeviceActions.getPowerState(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.service.removeDeviceByUuid(device.uuid);
                        WAApplication.instance.showLoadingDialog(DeviceLoserFragmentActivity.this,false,null);
                    }
                },5000);

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                WAApplication.instance.showLoadingDialog(DeviceLoserFragmentActivity.this,false,null);
            }
        });
    }


    /**
     * progress is the popup's new level. delayed is true for a decrease and is consulted only when
     * stepping slave volumes while getPlmHandler reports active.
     */
    private void adjustVolume(int progress, boolean delayed) {
        // With the getPlmHandler handler active, slaves of a master move by a fixed step from
        // their own volume; otherwise every slave receives the same absolute progress value.
        if(MenuSlideManager.getInstance().getPlmHandler().isActive()) {
            final DeviceItem slave = WAApplication.instance.selectedDevice;
            if(slave == null) return;
            // deviceId is the selected device's own uuid in both branches below, so the service
            // named master in the slave branch is the selected slave's own service.
            String deviceId = slave.uuid;
            AppLogger.AppLogger.logDebug("DEVICE-VIEW", "seekvol entry:" + slave);
            // On this path, a selected device whose pendSlave is neither master nor slave gets no
            // volume change.
            if (slave.pendSlave.equals("master")) {
                DeviceService master = DeviceServiceManager.getInstance().getService(deviceId);
                if (master != null) {
                    master.setVolume(progress);
                    slave.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                    slave.devInfoExt.setDlnaCurrentVolumeByLocal(progress);

                    List<DeviceItem> slaveList = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(deviceId);
                    for (int i = 0; i < slaveList.size(); i++) {
                        DeviceItem slaveItem = slaveList.get(i);
                        if(slaveItem == null) continue;
                        // Each slave moves by FeatureFlags.volumeStep from its own cached level
                        // and is clamped to 0..100, whatever the master's new progress. With a
                        // step of 5, a slave at 3 goes to 0 on a decrease and one at 98 goes to
                        // 100 on an increase.
                        int slaveVolume = slaveItem.devInfoExt.getDlnaCurrentVolume();

                        //0～100验证，防止volume值小于0 或 大于100
                        slaveVolume = (int) (delayed == true ? Math.max((slaveVolume - FeatureFlags.volumeStep), 0.0F)
                                : Math.min((slaveVolume + FeatureFlags.volumeStep), 100.0F));

                        // Without network, the command is relayed through the master by
                        // DeviceAction.setSlaveVolume. With network, it goes to the slave's own
                        // DeviceService, and a slave without a service is skipped. Either way the
                        // timer start time is refreshed around the send and the new level is
                        // cached locally.
                        if (WAApplication.instance.networkUnavailable) {
                            slaveItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                            DeviceAction.setSlaveVolume(slave, slaveItem, slaveVolume);
                            slaveItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                            slaveItem.devInfoExt.setDlnaCurrentVolumeByLocal(slaveVolume);
                        } else {
                            final DeviceService slaveService = DeviceServiceManager.getInstance().getService(slaveItem.uuid);
                            if (slaveService != null) {
                                slaveItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                                slaveService.setVolume(slaveVolume);
                                slaveItem.devInfoExt.setDlnaCurrentVolumeByLocal(slaveVolume);
                                slaveItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                            }
                        }
                    }
                }
            } else if (slave.pendSlave.equals("slave")) {
                if (!WAApplication.instance.networkUnavailable) {
                    DeviceService master = DeviceServiceManager.getInstance().getService(deviceId);
                    if (master != null) {
                        master.setVolume(progress);
                        slave.devInfoExt.mVolumeDelayedTimer.updateStartTime();

                        slave.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                        slave.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                    }
                } else {
                    // Offline, the slave's master is found through its Router uuid and the volume
                    // is relayed through it; if no device matches, nothing is sent, but the local
                    // cache below is still updated.
                    String pId = slave.Router;
                    DeviceItem masterDev = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(pId);
                    AppLogger.AppLogger.logDebug("DEVICE-VIEW", "masterDev=" + masterDev);
                    if (masterDev != null) {
                        DeviceAction.setSlaveVolume(masterDev, slave, progress);
                    }
                }
                // Whichever network branch ran, the cached volume is also written to the entry
                // SlaveDeviceManager holds for this uuid, if it has one.
                DeviceItem slaveDev = SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid);
                if (slaveDev != null) {
                    slaveDev.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                    slaveDev.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                }
            }
        }else {
            DeviceItem mDeviceItem = WAApplication.instance.selectedDevice;
            if (mDeviceItem != null) {
                // On this path the device is reached through WAApplication's current service
                // instead of a lookup by uuid.
                DeviceService master = WAApplication.instance.getCurrentService();
                if (mDeviceItem.pendSlave.equals("master")) {
                    // Every slave gets the same progress through the master, stored with
                    // setDlnaCurrentVolume rather than the ByLocal setter used elsewhere; the
                    // master itself is set after its slaves.
                    List<DeviceItem> slaves = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(mDeviceItem.uuid);
                    for (int i = 0; i < slaves.size(); i++) {
                        DeviceItem item = slaves.get(i);
                        DeviceAction.setSlaveVolume(mDeviceItem, item, progress);
                        item.devInfoExt.setDlnaCurrentVolume(progress);
                        item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                    }
                    if (master != null) {
                        master.setVolume(progress);
                    }
                    mDeviceItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                    mDeviceItem.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                } else {
                    // A non-master device on this path is changed only while the network is
                    // available; offline the call does nothing.
                    if (!WAApplication.instance.networkUnavailable) {
                        if (master != null) {
                            master.setVolume(progress);
                        }
                        mDeviceItem.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                        mDeviceItem.devInfoExt.setDlnaCurrentVolumeByLocal(progress);
                    }
                }
            }
        }
    }


    /**
     * Returns false, leaving the key to the caller, when no device is selected or the popup is
     * missing. Otherwise the popup is first synced to the device's cached volume and caption, then
     * the result of its handleKeyEvent is returned.
     */
    protected boolean handleVolumeKeyEvent(int keyCode, float value, KeyEvent event) {
        DeviceItem mDeviceItem = WAApplication.instance.selectedDevice;
        if (mDeviceItem != null) {
            int progress = mDeviceItem.devInfoExt.getDlnaCurrentVolume();
            if (volumeController != null) {
                volumeController.setVolume(progress);
                if (FeatureFlags.useAltVolumeStyle) {
                    DeviceItem lastDevice = WAApplication.instance.selectedDevice;
                    if (lastDevice != null) {
                        String name = lastDevice.Name;
                        if (TextUtils.isEmpty(name)) {
                            name = WAApplication.instance.selectedDevice.devStatus.ssid;
                        }
                        volumeController.getVolumeView().setTextLing(name);
                    }
                }
                return volumeController.handleKeyEvent(keyCode, value, event);
            }
        }
        return false;
    }
}
