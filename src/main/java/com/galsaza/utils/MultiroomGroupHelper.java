/*
 * Runs the multi-room grouping flow. A show method builds a DlgOperateGroupDevice and stores it,
 * with the Context, in static fields; on confirm, startGroupFlow picks a grouping path from
 * FeatureFlags and, when enabled, from a firmware-version check of the selected devices. Each path
 * shows a loading dialog and hides it from its callback. The legacy path instead polls every 3
 * seconds until deselected slaves leave and new ones join, or 45 seconds pass. Because all state
 * is static, a new show replaces the dialog and context that earlier callbacks still read.
 * calculateGroupVolume stands apart and averages master and slave volumes.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.zentalia.mrm.CompatibleMultiRoomManager;
import com.zentalia.mrm.MrmHelper;
import com.zentalia.mrm.MrmResultCallback;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceConnector;
import com.galsaza.action.group.LPMultiroomManager;
import com.galsaza.action.group.MultiroomResultCallback;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.uuid.UuidMatcher;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;

import com.skin.SkinStrings;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MultiroomGroupHelper {

    /**
     * The dialog from the last show call; the grouping paths read the master and selections from
     * it, so it must be set before startGroupFlow runs.
     */
    private static DlgOperateGroupDevice groupDialog = null;
    /**
     * Later steps cast this to Activity for toasts and loading dialogs, so the Context passed to
     * the show methods must be an Activity.
     */
    private static Context             appContext  = null;
    /**
     * Handler() binds to the looper of the thread that first loads this class; delayed hides and
     * refreshes are posted through it.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Chooses the single-room or multi-room success toast in the legacy path. Removals and join
     * callbacks write it, and the polling timer reads it on its own thread.
     */
    private static boolean singleRoomFlag = false;

    /**
     * Needs groupDialog and appContext already set by showJoinGroupDialog, since every branch
     * below reads them.
     */
    static void startGroupFlow() {
        dispatchGroupByVersion();
    }

    private static void dispatchGroupByVersion() {
        if (FeatureFlags.enableCompatibleMrm) {
            if (FeatureFlags.enableMrmVersionCheck) {
                int versionMode = checkMrmVersionMix();
                // Mode 3 means no devices were selected, so nothing is grouped and no loading
                // dialog appears.
                if (versionMode == 3) {
                    return;
                }
                // Mixed firmware only shows a toast and starts no grouping. All-high (0) goes to
                // the 4.2 path when enableMrm42 is set; all-low (1) and all-high without that flag
                // use the compatible path.
                if (versionMode == 2) {
                    WAApplication.instance.showToastDelayed((Activity) appContext, true, SkinStrings.getString("Upgrade Devices"), Gravity.CENTER);
                } else if (FeatureFlags.enableMrm42 && versionMode == 0) {
                    AppLogger.INSTANCE.log("ZentaliaMRM", "4.2 4.0 2.0 MRM Version");
                    groupByMrm42();
                } else {
                    AppLogger.INSTANCE.log("ZentaliaMRM", "4.0 2.0 MRM Version");
                    groupByCompatibleMrm();
                }
            } else {
                // Without the version check, enableMrm42 alone picks the path and mixed firmware
                // is not detected.
                if (FeatureFlags.enableMrm42) {
                    AppLogger.INSTANCE.log("ZentaliaMRM", "4.2 MRM Version");
                    groupByMrm42();
                } else {
                    AppLogger.INSTANCE.log("ZentaliaMRM", "4.0 MRM Version");
                    groupByCompatibleMrm();
                }
            }
        } else {
            if (FeatureFlags.enableMrm42) {
                groupByMrm42();
            } else {
                groupByLegacyMuzo();
            }
        }
    }

    /**
     * Hides the dialog if one was shown; the static reference is kept after this call.
     */
    public static void dismissGroupDialog() {
        if (groupDialog != null) {
            groupDialog.dismissDialog();
        }
    }

    /**
     * Returns 0 when every checked device is high version, 1 when all are low, 2 on a mix, and 3
     * when the selection is null or empty. For example, high, high and low gives 2, returned as
     * soon as the low one is seen.
     */
    private static int checkMrmVersionMix() {
        List<DeviceItem> list = groupDialog.getSelectedDevices();
        DeviceItem selectItem = groupDialog.getMasterDevice();
        boolean isHasLowVersion = false;
        boolean isHasHiVerison = false;
        //兼容当前界面返回的list中有没有选中主设备
        if (list != null && list.size() > 0) {
            for (DeviceItem item:list) {
                // Devices whose Router matches the master's uuid are skipped. If every selected
                // device is skipped, both flags stay false and the result is 1.
                if (UuidMatcher.getInstance().matches(item.Router, selectItem.uuid)) {
                    continue;
                } else {
                    // Components compare as numbers: "4.10" counts as high and "4.0" as low.
                    boolean older = new com.f.a.a("4.2").b(item.devStatus.wmrm_version);
                    // A false result from the check marks the device as high version; a true
                    // result marks it as low.
                    if (!older) {
                        if (isHasLowVersion) {
                            return 2; //出现混合版本
                        }
                        isHasHiVerison = true;
                    } else {
                        if (isHasHiVerison) {
                            return 2;//出现混合版本
                        }
                        isHasLowVersion = true;
                    }
                }
            }
            if (isHasHiVerison) {
                if (isHasLowVersion) {
                    return 2;
                } else {//全高版本
                    return 0;
                }
            } else {
                //全低版本
                return 1;
            }
        }
        return 3;
    }

    public static boolean isGroupDialogShowing() {
        return groupDialog != null && groupDialog.isDialogShowing();
    }

    private static void groupByLegacyMuzo() {
        AppLogger.INSTANCE.log("MUZO-UI", "开始加组++");
        List<DeviceItem> list = groupDialog.getDeviceList();
        // The loading dialog is hidden after 20 s or 35 s even if grouping is still running;
        // applyGroupChanges shows its own dialog with a 45 s limit.
        int timeout = FeatureFlags.useDevStatusUuid ? 20000 : 35000;

        WAApplication.instance.showLoadingDialog((Activity) appContext, true, SkinStrings.getString("content_Please_wait"));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog((Activity) appContext, false, "");
            }
        }, timeout);

        // The LP path sends the full dialog device list rather than the selection and lets the
        // manager work out the changes.
        if (FeatureFlags.useLpMultiroomManager) {
            groupDevicesViaLp(list);
        } else {
            singleRoomFlag = false;
            DeviceItem selectitem = groupDialog.getMasterDevice();
            List<DeviceItem> selectlist = groupDialog.getSelectedDevices();
            List<DeviceItem> slaveList = new ArrayList<>();
            List<DeviceItem> unFoundList = new ArrayList<>();
            // Candidates are current slaves to remove; lazyItems are selected devices to add. For
            // example, slaves {A, C} and selection {M, A, B} give removals {C} and joins {B}.
            List<DeviceItem> defaultItems = findSlaveCandidates(selectitem, selectlist);
            List<DeviceItem> lazyItems = findUnjoinedDevices(selectitem, selectlist);
            // An unchanged group hides the loading dialog and returns without starting the polling
            // timer.
            if ((defaultItems == null || defaultItems.size() == 0) && (lazyItems == null || lazyItems.size() == 0)) {
                WAApplication.instance.showLoadingDialog((Activity) appContext, false, "");
                return;
            }
            applyGroupChanges(selectitem, defaultItems, lazyItems);
        }
    }

    private static void groupByCompatibleMrm() {
        WAApplication.instance.showLoadingDialog((Activity) appContext, true, SkinStrings.getString("content_Please_wait"));
        // Only the completion callback is handled, so success and failure look the same here.
        CompatibleMultiRoomManager.INSTANCE.groupDevices(groupDialog.getMasterDevice(), groupDialog.getSelectedDevices(), new CompatibleMultiRoomManager.GroupCallback() {
            @Override
            public void onCompleted() {
                WAApplication.instance.showLoadingDialog((Activity) appContext, false, "");
            }
        });
    }

    private static void groupByMrm42() {
        WAApplication.instance.showLoadingDialog((Activity) appContext, true, SkinStrings.getString("content_Please_wait"));
        CompatibleMultiRoomManager.INSTANCE.groupDevicesWithResult(groupDialog.getMasterDevice(), groupDialog.getSelectedDevices(), new MrmResultCallback() {
            @Override
            public void onResult(String result) {
                AppLogger.INSTANCE.log("MUZO-UI", "组网完成 result: " + result);
                WAApplication.instance.showLoadingDialog((Activity) appContext, false, "");
                //发送dimss
                if (TextUtils.equals(result, MrmHelper.INSTANCE.getDiffVersionKey()) && FeatureFlags.showFirmwareVersionWarning) {
                    WAApplication.instance.showToastDelayed((Activity) appContext, true, SkinStrings.getString("NewDeviceList_An_exception_occurred__please_check_the_firmware_ver__of_the_device_to_ensure_that_it_is_the_latest_"), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Returns the selected devices that are neither the master nor among the master's current
     * slaves. An empty or null selection gives an empty list, and a null slave list means every
     * non-master selection counts as unjoined.
     */
    private static List<DeviceItem> findUnjoinedDevices(DeviceItem masterItem, List<DeviceItem> currentSlaveList) {
        List<DeviceItem> result = new ArrayList<>();
        List<DeviceItem> existSlaveDevicesList = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(masterItem.uuid);
        if (currentSlaveList == null || currentSlaveList.size() == 0) {
            return result;
        }

        for (DeviceItem selectedItem : currentSlaveList) {
            // 要排除本身
            boolean found = false;
            if (existSlaveDevicesList != null) {
                for (DeviceItem existItem : existSlaveDevicesList) {
                    if (UuidMatcher.getInstance().matches(existItem.uuid, selectedItem.uuid)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!UuidMatcher.getInstance().matches(selectedItem.uuid, masterItem.uuid) && !found) {
                result.add(selectedItem);
            }
        }
        return result;
    }

    /**
     * Each call replaces the static dialog and context, so callbacks from an earlier flow that are
     * still running use the new ones.
     */
    public static void showJoinGroupDialog(Context context, final DeviceItem device) {
        appContext = context;
        groupDialog = null;
        groupDialog = new DlgOperateGroupDevice(appContext);
        groupDialog.initDialog();
        groupDialog.setHeaderVisible(true);
        groupDialog.setFooterVisible(true);
        groupDialog.setEmptyHint(SkinStrings.getString("NewDeviceList_No_Music_Select"));
        groupDialog.setTitle(SkinStrings.getString("NewDeviceList_To_play_synchronized"));
        groupDialog.setConfirmText(SkinStrings.getString("devicelist_Done"));
        groupDialog.setMasterDevice(device);
        groupDialog.setGroupType(DlgOperateGroupDevice.GROUP_TYPE.JOIN_GROUP);

        groupDialog.setOnConfirmListener(new DlgOperateGroupDevice.OnConfirmListener() {
            @Override
            public void onConfirm(String result) {
                // The selected device and its service are set before grouping starts; the timeout
                // and LP success handlers later set selectedDevice back to null.
                WAApplication.instance.selectedDevice = device;
                DeviceService service = DeviceServiceManager.getInstance().getDeviceService(WAApplication.instance.selectedDevice.uuid);
                if (service != null) {
                    WAApplication.instance.setCurrentService(service);
                }
                startGroupFlow();
            }
        });

        groupDialog.showDialog();
    }

    /**
     * The item-change and confirm listeners do nothing, so confirming this dialog starts no
     * grouping.
     */
    public static void showVolumeDialog(Context context, DeviceItem device, DlgOperateGroupDevice.DialogConfig option) {
        appContext = context;
        groupDialog = null;
        groupDialog = new DlgOperateGroupDevice(appContext);
        groupDialog.initDialog();
        groupDialog.setHeaderVisible(true);
        groupDialog.setFooterVisible(true);
        groupDialog.setEmptyHint(SkinStrings.getString(""));
        groupDialog.setTitle(SkinStrings.getString("content_Volume"));
        groupDialog.setConfirmText(SkinStrings.getString("setting_Done"));
        groupDialog.setMasterDevice(device);
        groupDialog.setGroupType(option.groupType);

        groupDialog.setOnItemChangeListener(new DlgOperateGroupDevice.OnItemChangeListener() {
            @Override
            public void onItemChange(DeviceItem item) {
            }
        });

        groupDialog.setOnConfirmListener(new DlgOperateGroupDevice.OnConfirmListener() {

            @Override
            public void onConfirm(String result) {
            }
        });

        groupDialog.showDialog();
    }

    // Devices currently grouped with the master that are not in currentGroup
    private static List<DeviceItem> findSlaveCandidates(DeviceItem masterItem, List<DeviceItem> currentGroup) {
        List<DeviceItem> result = new ArrayList<>();
        // When the selection is empty this method hands back the list object the manager returned,
        // so later removals from the candidates act on that same object.
        List<DeviceItem> potentialSlaveDevices = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(masterItem.uuid);
        // A null slave list means nothing is to be removed, so an empty list is returned.
        if (potentialSlaveDevices == null) {
            return result;
        }
        if (currentGroup == null || currentGroup.size() == 0) {
            return potentialSlaveDevices;
        }

        for (DeviceItem potential : potentialSlaveDevices) {
            boolean found = false;
            for (DeviceItem savedItem : currentGroup) {
                if (UuidMatcher.getInstance().matches(potential.uuid, savedItem.uuid)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.add(potential);
            }
        }
        return result;
    }

    /**
     * Both lists are changed in place by the polling timer, which removes entries as devices reach
     * their expected state. Completion is declared only when both lists are empty.
     */
    private static void applyGroupChanges(final DeviceItem device, final List<DeviceItem> candidates, final List<DeviceItem> unjoined) {
        boolean hasLazy = unjoined != null && unjoined.size() > 0;
        List<DeviceItem> previousList = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(device.uuid);

        // True only when nothing joins and the number of removals equals the master's current
        // slave count. For example, 2 slaves with both deselected gives 2 == 2, so the result is
        // single-room mode and a state update follows.
        boolean updateState = (unjoined == null || unjoined.size() == 0)
                && (previousList != null && candidates != null && previousList.size() == candidates.size());

        // 移出不再选中的子机
        if (!candidates.isEmpty()) {
            // Each removal is addressed by the slave's IP through the master device.
            for (int i = 0; i < candidates.size(); i++) {
                singleRoomFlag = updateState;
                DeviceAction.removeSlave(device, candidates.get(i).IP, null);
            }
        }

        // lazy items
        if (!unjoined.isEmpty()) {
            for (int i = 0; i < unjoined.size(); i++) {
                final DeviceItem slave = unjoined.get(i);
                // Network info is fetched from the master once per joining device, and each slave
                // then connects with the master's credentials.
                DeviceAction.getNetworkInfo(device, new DeviceAction.NetworkInfoCallback() {
                    @Override
                    public void onSuccess(GetNetWorkItems item) {
                        // The master's stored psk and secure mode are overwritten only when the
                        // reply carries at least one of them.
                        if (!TextUtils.isEmpty(item.secureMode) || !TextUtils.isEmpty(item.pwd)) {
                            device.devStatus.psk = item.pwd;
                            device.devStatus.securemode = item.secureMode;
                        }
                        singleRoomFlag = false;
                        // A device that is already a slave elsewhere connects through its current
                        // master, found by its Router uuid; if that master is not found, no
                        // connection is attempted.
                        if (slave.pendSlave.equals("slave")) {
                            DeviceItem gItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(slave.Router);
                            if (gItem != null) {
                                DeviceConnector.connectMultiroomAp(slave, gItem, device);
                            }
                        } else {
                            DeviceConnector.connectMasterAp(slave, device);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed lookup only shows a message. The device stays in unjoined, so
                        // the timer waits until the 45 s timeout.
                        WAApplication.instance.showResultMessage((Activity) appContext, true, SkinStrings.getString("devicelist_connect_fail"));
                    }
                });
            }
        }

        final long start = System.currentTimeMillis();
        final Timer timer = new Timer();
        String strL = SkinStrings.getString("devicelist_Please_wait");
        WAApplication.instance.showLoadingDialog((Activity) appContext, true, strL);
        final boolean isLazy = hasLazy;
        final boolean isState = updateState;
        // The task first runs after 3 s and then every 3 s on the Timer thread. It stops either
        // when both lists drain or when 45 s have passed since start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On timeout the busy flag is cleared, selectedDevice is reset, and a refresh is
                // requested whatever is still pending.
                if (System.currentTimeMillis() - start > 45 * 1000) {
                    FragMenuContentRT.isMultiroomBusy = false;
                    WAApplication.instance.showLoadingDialog((Activity) appContext, false, null);
                    WAApplication.instance.showToastAsync((Activity) appContext, true, SkinStrings.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
                    timer.cancel();
                    WAApplication.instance.selectedDevice = null;
                    RightFragObservable.getInstance().notifyRefresh();
                } else {
                    if (candidates.isEmpty() && unjoined.isEmpty()) {
                        FragMenuContentRT.isMultiroomBusy = false;
                        WAApplication.instance.showLoadingDialog((Activity) appContext, false, null);
                        // Removals set this flag only when every current slave is removed and
                        // nothing joins, and a join clears it when its network info arrives. So
                        // any mix of removals and successful joins reports multi-room.
                        if (singleRoomFlag) {
                            WAApplication.instance.showToastAsync((Activity) appContext, true, SkinStrings.getString("devicelist_Single_room_mode_successful"));
                        } else {
                            WAApplication.instance.showToastAsync((Activity) appContext, true, SkinStrings.getString("devicelist_Multi_room_mode_successful"));
                        }
                        timer.cancel();
                        // Only flows that added devices clear selectedDevice and request a
                        // group-changed refresh, after 200 ms on mainHandler.
                        if (isLazy) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WAApplication.instance.selectedDevice = null;
                                    RightFragObservable.getInstance().notifyGroupChanged();
                                }
                            }, 200);
                        }
                        // The state update is posted to mainHandler, not sent from the Timer
                        // thread, and only when all slaves were removed with no joins.
                        if (isState) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DeviceActions.getUpdateState(device, null);
                                }
                            });
                        }
                    } else {
                        // lazy remove: UUID matching
                        if (!candidates.isEmpty()) {
                            // The loops run backwards so that removing index i does not shift
                            // entries not yet checked.
                            for (int i = candidates.size() - 1; i >= 0; i--) {
                                // A removed slave counts as done once UpnpDeviceManager returns a
                                // device matching its uuid.
                                if (UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(candidates.get(i).uuid) != null) {
                                    candidates.remove(i);
                                }
                            }
                        }
                        if (!unjoined.isEmpty()) {
                            for (int i = unjoined.size() - 1; i >= 0; i--) {
                                DeviceItem fromSlaveManager = SlaveDeviceManager.getInstance().getDeviceByUuid(unjoined.get(i).uuid);
                                // A joining device counts as done once SlaveDeviceManager lists it
                                // with a Router that matches the master's uuid.
                                if (fromSlaveManager != null && UuidMatcher.getInstance().matches(fromSlaveManager.Router, device.uuid)) {
                                    unjoined.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        }, 3000, 3000);
    }

    private static void groupDevicesViaLp(List<DeviceItem> list) {
        LPMultiroomManager.getInstance().deviceMultiroomWithDeviceList(list, new MultiroomResultCallback() {
            @Override
            public void onSuccess(String msg) {
                WAApplication.instance.showLoadingDialog((Activity) appContext, false, "");
                // After the loading dialog is hidden, selectedDevice is cleared and a
                // group-changed refresh follows after 200 ms; on failure only the dialog is
                // hidden.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.selectedDevice = null;
                        RightFragObservable.getInstance().notifyGroupChanged();
                    }
                }, 200);

                AppLogger.INSTANCE.log("MUZO-UI", "开始加组 addGroup Success: " + msg);
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showLoadingDialog((Activity) appContext, false, "");
                AppLogger.INSTANCE.log("MUZO-UI", "开始加组 addGroup Failed: " + e.getLocalizedMessage());
            }
        });
    }

    // Average volume of the master and its slaves
    public static int calculateGroupVolume(DeviceItem item) {
        // Integer average of the master's current volume and the volumes of its matching slaves.
        // For example, 30, 40 and 50 give 120 / 3 = 40, and 30 and 45 give 75 / 2 = 37 because the
        // division truncates.
        if (item == null) return 0;

        List<DeviceItem> deviceItemList = new ArrayList<>();
        // The slave source depends on the flags: the compatible MRM helper first, then lookup by
        // devStatus uuid, and otherwise by the item uuid.
        if (FeatureFlags.enableCompatibleMrm) {
            deviceItemList.addAll(MrmHelper.INSTANCE.findSlaves(item));
        } else if (FeatureFlags.useDevStatusUuid) {
            deviceItemList.addAll(SlaveDeviceManager.getInstance().findDevicesByRouterOrMaster(item.devStatus.uuid));
        } else {
            deviceItemList.addAll(SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(item.uuid));
        }
        // total starts at 1 for the master, so the divisor is never zero.
        int volume = 0 + item.devInfoExt.getDlnaCurrentVolume();
        int total = 1;
        for (int i = 0; i < deviceItemList.size(); i++) {
            DeviceItem pendItem = deviceItemList.get(i);
            String postKey = item.uuid;
            // MRM devices in devStatus-uuid mode are matched against the master's devStatus uuid
            // rather than its item uuid.
            if (FeatureFlags.useDevStatusUuid && FeatureFlags.enableCompatibleMrm) {
                if (MrmHelper.INSTANCE.isMrmDevice(pendItem)) {
                    postKey = item.devStatus.uuid;
                }
            }

            // Entries not marked slave, or whose Router does not match, are skipped. The first
            // entry marked master ends the scan, so slaves listed after it are not counted.
            if (pendItem.pendSlave.equals("slave") && UuidMatcher.getInstance().matches(pendItem.Router,postKey)) {
                volume +=  pendItem.devInfoExt.getDlnaCurrentVolume();
                total++;
            } else if (pendItem.pendSlave.equals("master")) break;
        }
        return  volume / total;
    }

}
