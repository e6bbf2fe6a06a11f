/*
 * Polls on each Timer tick whether a single-play switch has taken effect, and posts
 * GroupCheckDoneRunnable once it has. Each run first checks the 50-second limit measured from
 * startTime; past it, and only if no completion was posted, the run cancels the timer and reports
 * a timeout. Otherwise the singleRoom case succeeds when any listed slave appears in UPnP. The
 * other case relies on static flags in FragMenuContentRT and rewrites the single-play device as a
 * master. Every non-timeout run also triggers a UPnP search.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单独播放的轮询任务，50s 后超时；检查通过后延迟 10s 结束等待
 */
class GroupCheckTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final boolean singleRoom;
    /**
     * Read as a list of DeviceItem. The non-singleRoom branch reads its first element when the
     * single-play device is absent from UPnP, so the list must be non-empty in that case.
     */
    final List slaves;
    final DeviceItem masterDevice;

    GroupCheckTask(FragMenuContentRT fragment, long startTime, Timer timer,
                   boolean singleRoom, List slaves, DeviceItem masterDevice) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.timer = timer;
        this.singleRoom = singleRoom;
        this.slaves = slaves;
        this.masterDevice = masterDevice;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        final long timeOut = 1000 * 50;

        boolean onlineOK = false;
        // Example: with startTime 0, a tick at 50000 ms times out. Once groupCheckDonePosted is
        // true this branch is skipped, so a timeout never overrides a completion that has already
        // been posted.
        if (now - startTime >= timeOut && fragment.groupCheckDonePosted == false) {
            timer.cancel();
            FragMenuContentRT.isCheckingGroup = false;
            FragMenuContentRT.onlineFromUpnp = false;
            fragment.finishGroupSwitch();
            WAApplication.instance.showLoadingDialog(fragment.getActivity(), false, null);
            WAApplication.instance.showToastAsync(fragment.getActivity(), true, SkinStrings.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            fragment.isSwitchingGroup = false;
            WAApplication.instance.isDeviceSwitching = true;
            AppLogger.info("Device-Setting", FragMenuContentRT.TAG + " doCheckingGroup 等待已超时");
        } else {
            if (singleRoom) {
                // 任一从设备出现在 UPNP 设备列表中即视为成功
                for (DeviceItem item : (List<DeviceItem>) slaves) {
                    DeviceItem post = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(item.uuid);
                    if (post != null) {
                        onlineOK = true;
                        break;
                    }
                }
            } else {
                AppLogger.info("Device-Setting", FragMenuContentRT.TAG + " doCheckingGroup removeFromSlaveList:" + FragMenuContentRT.removedFromSlaveList + ", onlineFromUPNP:" + FragMenuContentRT.onlineFromUpnp);
                // Both flags are static state on FragMenuContentRT. The switch counts as done only
                // when the device has left the slave list and has also come back online in UPnP.
                if (FragMenuContentRT.removedFromSlaveList && FragMenuContentRT.onlineFromUpnp) {
                    SlaveDeviceManager.getInstance().removeDeviceByUuid(FragMenuContentRT.singlePlayUuid);
                    // The UPnP manager stays locked for the lookup and the cache update. The
                    // finally block releases the lock even if an update throws.
                    UpnpDeviceManager.getInstance().lock();
                    try {
                    // 从UPNP的设备列表中 获取单独播放的设备
                    DeviceItem upnpItme = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(FragMenuContentRT.singlePlayUuid);
                    if (upnpItme == null) {
                        // 没找到单独播放的： 单独播放设备需要改为【主设备】
                        DeviceItem oldSlave = (DeviceItem) slaves.get(0);
                        // deviceCache is read by the old slave's uuid to recover its current
                        // address. If there is no cache entry, the device is left unchanged, yet
                        // the check still counts as successful below.
                        DeviceItem cacheItem = UpnpDeviceManager.deviceCache.get(oldSlave.uuid);
                        if (cacheItem != null) {

                            // 从 upnp deviceCache 更新内网IP
                            oldSlave.IP = cacheItem.IP;
                            oldSlave.pendSlave = "master";
                            oldSlave.Router = "";
                            oldSlave.RouterAlias = "";
                            oldSlave.devStatus.setInternet(1);
                            oldSlave.IP = cacheItem.devStatus.apcli0;
                            oldSlave.devStatus.ssid = oldSlave.ssidName;
                            // 更新upnp cache 里的 数据
                            WAApplication.service.updateDevice(oldSlave);
                        }
                    }
                    } finally {
                        UpnpDeviceManager.getInstance().unlock();
                    }
                    onlineOK = true;

                } else {
                    // In this branch success is declared once more than 5 s have passed since
                    // startTime, whether or not the device was found. For example, a tick at 6000
                    // ms sets onlineOK.
                    if (System.currentTimeMillis() - startTime > 5 * 1000) {
                        onlineOK = true;
                    }
                    // If the single-play device is still in the slave list, it is turned into a
                    // master locally and then removed from that list.
                    DeviceItem device = SlaveDeviceManager.getInstance().getDeviceByUuid(FragMenuContentRT.singlePlayUuid);
                    if (device != null) {
                        AppLogger.info("Device-Setting", "本地解组，找到子设备，本地更改为主设备");
                        device.pendSlave = "master";
                        device.Router = "";
                        device.RouterAlias = "";
                        device.devStatus.setInternet(1);
                        device.devStatus.ssid = device.ssidName;
                        WAApplication.service.updateDevice(device);
                        SlaveDeviceManager.getInstance().removeDeviceByUuid(FragMenuContentRT.singlePlayUuid);
                    }
                }
            }

            // The flag stops the completion from being posted more than once, because the timer
            // keeps ticking during the 10 s delay.
            if (onlineOK && fragment.groupCheckDonePosted == false) {
                fragment.groupCheckDonePosted = true;
                fragment.handler.postDelayed(new GroupCheckDoneRunnable(this), 1000 * 10);
            }
            // This runs on every non-timeout tick, including after completion is posted, so the
            // UPnP list keeps refreshing until the timer is cancelled.
            WAApplication.instance.deviceManager.executeUpnpSearch();
            long now1 = System.currentTimeMillis();
            System.out.println("实际耗时(ms) " + (now1-now));
        }
    }
}
