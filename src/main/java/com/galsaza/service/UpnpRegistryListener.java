/*
 * Tracks UPnP devices reported by Cling registry callbacks and turns each one into a DeviceItem
 * filed with the app's device managers. When a device is added, its host is cut from the
 * descriptor text and a bare item is cached. A DeviceInfoTask thread is then started per uuid.
 * That task reads the device's control info, classifies it as master or slave, fills the item from
 * its Status JSON and files it through updateDlnaDevice, which also starts a DeviceService, saves
 * an IP cache entry and may open a TCP task. Removal callbacks funnel into handleDeviceRemoved and
 * then removeDeviceByUuid, which purges every registry and manager entry for the uuid while
 * holding deviceLock. infoTasks is shared only by the synchronized addDevice and updateDevice, and
 * a task's inRetry flag keeps an update from starting a second concurrent read.
 */
package com.galsaza.service;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.sdk.base.util.JsonParser2;
import com.libs.net.tcp.TcpConnectTask;
import com.galsaza.view.pagesdevcenter.equalizersettings.command.McuReplyListener;
import com.zentalia.mrm.MrmHelper;
import com.galsaza.statistics.AnalyticsTracker;
import com.monitor.device.uart.UartIdentity;
import com.network.NetworkHelper;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.command.CommandBuilder2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceRepository;
import com.galsaza.model.DeviceStreamServices;
import com.galsaza.model.IPCacheItem;
import com.galsaza.model.event_bus.DeviceStatusEventMessage;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.service.ipscan.filter.IpScanFilter;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.Util;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.device.DeviceStateUtil;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.device.UdpClientThread;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.utils.WifiStateUtils;
import com.galsaza.utils.uuid.UuidMatcher;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventDevOnlineMessage;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventRebootMessage;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;
import config.FeatureFlags;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.registry.Registry;

/**
 * The listener uses three separate guards. syncLock serializes the update, error and add
 * callbacks. The object monitor guards infoTasks through addDevice and updateDevice. deviceLock
 * guards only the teardown in removeDeviceByUuid.
 */
public class UpnpRegistryListener extends org.teleal.cling.registry.h {
    private ReentrantLock deviceLock;
    /**
     * Holds the time of the last fetchStatusEx failure and drives a 10 second quiet window for
     * error analytics. It starts at 0, so the first failure is always reported.
     */
    private Long lastErrorTime;
    private final Object syncLock;
    /**
     * Maps a uuid to its running info task, at most one per uuid. addDevice replaces an entry and
     * updateDevice reuses it. Entries are never removed on device removal.
     */
    private Map<String, DeviceInfoTask> infoTasks;

    public UpnpRegistryListener(Application app) {
        this.deviceLock = new ReentrantLock();
        this.lastErrorTime = 0L;
        this.syncLock = new Object();
        this.infoTasks = new HashMap<>();
    }

    // Registry callback: drops the remote device.
    @Override
    public void b(Registry registry, RemoteDevice device) {
        // The superclass handling runs first, then the local teardown. This path does not take
        // syncLock, unlike the error and add callbacks.
        super.b(registry, device);
        handleDeviceRemoved(device);
    }

    // Registry callback: remote device updated.
    @Override
    public void c(Registry registry, RemoteDevice remoteDevice) {
        // Taking syncLock keeps an update from interleaving with an add or an error removal for
        // the same device.
        synchronized (this.syncLock) {
            if (remoteDevice != null && remoteDevice.g() != null) {
                // This uuid is built with the same g().b() expression that handleDeviceRemoved
                // uses, so an update and a removal address the same infoTasks and manager keys.
                String uuid = remoteDevice.g().b().toString();
                String IP = getIpFromDevice(remoteDevice);
                AppLogger.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:uuid=" + uuid + ",IP=" + IP);
                // updateDevice only restarts an existing, idle info task. An update for a uuid
                // that was never added through addDevice does nothing.
                updateDevice(uuid, IP);
            }
        }
    }

    /**
     * Takes the registry from the app's deviceManager and removes the device with the registry
     * method matching its runtime subtype. A Device that is neither a LocalDevice nor a
     * RemoteDevice is left alone.
     */
    private void removeDeviceFromRegistry(Device device) {
        Registry registry = WAApplication.instance.deviceManager.getRegistry();
        if (registry != null) {
            try {
                if (device instanceof LocalDevice) {
                    AppLogger.info("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove LocalDevice" + device.g().b().toString());
                    registry.a((LocalDevice)device);
                } else if (device instanceof RemoteDevice) {
                    AppLogger.debug("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove RemoteDevice: " + ((RemoteDevice)device).g().b().toString());
                    registry.c((RemoteDevice)device);
                }
            } catch (Exception e) {
                // Failures are logged and swallowed so that removeDeviceByUuid continues clearing
                // the other stores after a registry error.
                e.printStackTrace();
                AppLogger.error("UPnP", "UpnpRegistryListener:removeDeviceByRegister: remove device error: " + e);
            }
        }
    }

    // Registry callback: nothing to do.
    @Override
    public void d(Registry registry, RemoteDevice remoteDevice) {
    }

    // Registry callback with an error: drops the remote device.
    @Override
    public void a(Registry registry, RemoteDevice remoteDevice, Exception ex) {
        synchronized (this.syncLock) {
            handleDeviceRemoved(remoteDevice);
        }
    }

    /**
     * Drops a stale master entry before the refreshed item is filed. The loop stops at the first
     * list entry that matches either by uuid or by the devStatus uuid. A uuid match removes the
     * manager entry and its service directly. A devStatus match runs the full removeDeviceByUuid
     * teardown on the old entry's own uuid.
     */
    private void removeExistingItem(DeviceItem newItem) {
        List<DeviceItem> devList = UpnpDeviceManager.getInstance().getMasterDevices();
        if (devList == null || devList.isEmpty()) {
            return;
        }

        for (int i = 0; i < devList.size(); i++) {
            if (newItem.uuid.equals(devList.get(i).uuid)) {
                UpnpDeviceManager.getInstance().removeDeviceByUuid(newItem.uuid);
                DeviceServiceManager.getInstance().removeService(newItem.uuid);
                break;
            }
            if (newItem.devStatus.uuid.equals(devList.get(i).devStatus.uuid)) {
                removeDeviceByUuid(devList.get(i).uuid);
                break;
            }
        }
    }

    // Registry callback: adds the remote device.
    @Override
    public void a(Registry registry, RemoteDevice device) {
        // The superclass runs first. addDevice is then called under syncLock with isFromSearch set
        // to true, a flag the method body never reads.
        super.a(registry, device);
        synchronized (this.syncLock) {
            addDevice(device, true);
        }
    }

    public void cacheDeviceItem(DeviceItem device) {
        if (device == null) {
            return;
        }
        // The item's uuid is stamped into devInfoExt before the item is filed, so the slave
        // manager's copy carries its own uuid.
        device.devInfoExt.setDeviceUUID(device.uuid);
        SlaveDeviceManager.getInstance().addDeviceByUuid(device.uuid, device);
    }

    // Registry callback: local device removed.
    @Override
    public void a(Registry registry, LocalDevice device) {
        super.a(registry, device);
        handleDeviceRemoved(device);
        AppLogger.info("UPnP", "UpnpRegistryListener:localDeviceRemoved");
    }

    public String getIpFromDevice(RemoteDevice device) {
        String upnpPath = null;
        try {
            String upnpDescription = device.g().toString();
            String modelDescription = "Descriptor";
            upnpPath = upnpDescription.substring(upnpDescription.indexOf(modelDescription) + modelDescription.length() + 1);
            upnpPath = new URL(upnpPath).getHost();
        } catch (Exception e) {
            AppLogger.debug("UPnP", "UpnpRegistryListener:getIPFromDevice: Exception : " + e);
        }
        return upnpPath;
    }

    /**
     * Synchronized on this, so it never runs at the same time as updateDevice. Both read and write
     * infoTasks.
     */
    public synchronized void addDevice(Device device, boolean isFromSearch) {
        if (device == null) {
            return;
        }

        // When k.b accepts the device type string, the device is also stored in DeviceRepository
        // and processing continues. Otherwise, when device.p() holds, the device is stored as a
        // media server and the method returns without creating a DeviceItem or an info task.
        if (org.teleal.cling.model.k.b(device.k().toString())) {
            DeviceRepository.getInstance().addDevice(device);
        } else if (device.p()) {
            DeviceRepository.getInstance().addMediaServer(device);
            DeviceDetails devDetail = device.c();
            if (devDetail != null) {
                AppLogger.info("UPnP", "UpnpRegistryListener:deviceAdded:friendlyName=" + devDetail.d() + ": add MediaServer ");
            }
            return;
        }

        String IP = null;
        String uuid = null;
        String modelDescription = null;
        try {
            DeviceIdentity info = device.g();
            uuid = info.b().toString();
            IP = info.toString();
            modelDescription = "Descriptor";
            // This uses the same marker cut as getIpFromDevice. If only the URL parse throws, IP
            // keeps the cut text and is not null, so the item is still created.
            IP = IP.substring(IP.indexOf(modelDescription) + modelDescription.length() + 1);
            IP = new URL(IP).getHost();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info("UPnP", "UpnpRegistryListener:deviceAdded: Exception : " + e);
        }
        AppLogger.info("UPnP", "UpnpRegistryListener:deviceAdded: IP=" + IP + ": device online");

        // An item needs both keys. A failed parse ends here with nothing cached and no task
        // started.
        if ((uuid == null || IP == null)) {
            return;
        }
        DeviceItem newItem = new DeviceItem();
        newItem.IP = IP;
        newItem.uuid = uuid;
        newItem.bSSDPOnline = true;

        // Raises autoSelectMatched when auto-select is on and this uuid is the one being waited
        // for.
        if (FragMenuContentRT.autoSelectEnabled && uuid.equals(FragMenuContentRT.autoSelectUuid)) {
            FragMenuContentRT.autoSelectMatched = true;
        }

        // The cache entry holds only the IP, the uuid and the SSDP flag. The info task fills in
        // the same object later.
        UpnpDeviceManager.deviceCache.put(uuid, newItem);
        if (FeatureFlags.onlineAssistEnabled) {
            NetworkHelper.recordIp(IP, uuid);
        }

        // Sets the online state to false. updateDevice later sets it to true, and the task's
        // success path resets it to false again.
        DeviceStateUtil.setOnlineState(uuid, false);
        // A previous task for the uuid is stopped before it is replaced. This sets its stopped
        // flag, so its late success or failure callbacks return without touching shared state.
        DeviceInfoTask infoTask = this.infoTasks.remove(uuid);
        if (infoTask != null) {
            infoTask.stop();
        }
        infoTask = new DeviceInfoTask(device, newItem);
        // inRetry is set before the thread starts. An updateDevice call that arrives before run()
        // begins therefore sees the task as busy and does not start a second thread.
        infoTask.inRetry = true;
        new Thread(infoTask).start();
        this.infoTasks.put(uuid, infoTask);
    }

    /**
     * Restarts the info read only for a known, idle task. For example, if a task is still
     * retrying, pending is true and the call returns without changing the IP.
     */
    public synchronized void updateDevice(String uuid, String IP) {
        DeviceInfoTask infoTask = this.infoTasks.get(uuid);
        if (infoTask == null) {
            return;
        }
        boolean pending = infoTask.inRetry;
        AppLogger.debug("UPnP", "UpnpRegistryListener:deviceUpdate: infoTask inRetry:" + pending);
        if (pending) {
            return;
        }
        // An empty or null IP keeps the task's current address. A new non-empty address replaces
        // it before the read restarts.
        if (!TextUtils.isEmpty(IP)) {
            infoTask.item.IP = IP;
        }

        DeviceStateUtil.setOnlineState(uuid, true);
        // inRetry is marked before the new thread starts, for the same reason as in addDevice.
        infoTask.inRetry = true;
        new Thread(infoTask).start();
    }

    /** Reads the item's device info again at its address, which files it as master or slave anew. */
    public void updateDevice(DeviceItem device) {
        updateDevice(device.uuid, device.IP);
    }

    /** The speaker with this uuid is the one the app works with now. */
    public void setCurrentUuid(String uuid) {
        WAApplication.instance.currentDeviceUuid = uuid;
    }

    /** Asks the speaker with this uuid to announce itself again, so its entry is read anew. */
    public void refreshDevice(String uuid) {
        WAApplication.instance.searchService(uuid);
    }

    /** Tells the device list that the speaker with this uuid changed. */
    public void notifyDeviceChanged(String uuid) {
        RightFragObservable.getInstance().notifyChanged();
    }

    /**
     * Issues an HTTP GET to the status URL that CommandBuilder2 builds from the IP and the
     * security value. A success only logs the body. A failure marks the uuid offline and may send
     * an analytics error.
     */
    private void fetchStatusEx(final String IP, final String security, final String uuid) {
        HttpClient2 client = HttpClient2.getClient(security);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = IP;
        param.security = security;
        String url = CommandBuilder2.getStatusEx(param);
        AppLogger.info("UPnP", "UpnpRegistryListener:getStatusEx: getStatusEx url:" + url);
        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // A null response goes through onFailure, so it gets the same offline marking and
                // throttled reporting as a transport error.
                if (data == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2)data;
                AppLogger.info("UPnP", "UpnpRegistryListener:getStatusEx: onSuccess result:" + response.body);
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                AppLogger.info("UPnP", "UpnpRegistryListener:getStatusEx: onFailure--->" + error);
                DeviceStateUtil.DeviceOnlineState.markOffline(uuid);
                long curTime = System.currentTimeMillis();
                // The window slides. For failures at 0 s, 4 s and 12 s, the first is reported
                // because lastErrorTime starts at 0. At 4 s the difference is under 10 s, so
                // nothing is reported and the mark moves to 4 s. At 12 s the difference is 8 s, so
                // it is suppressed again. Steady failures under 10 s apart are therefore reported
                // only once.
                if (curTime - UpnpRegistryListener.this.lastErrorTime < 10000L) {
                    UpnpRegistryListener.this.lastErrorTime = curTime;
                    return;
                }
                UpnpRegistryListener.this.lastErrorTime = curTime;
                if (error != null) {
                    AnalyticsTracker.getInstance().trackError(uuid, "GetStatusEx", error.getMessage());
                }
            }
        });
    }

    /**
     * Common removal path for all three removal callbacks and for shouldAddDevice. The test-flag
     * events are posted before the teardown runs.
     */
    public void handleDeviceRemoved(Device device) {
        if (device == null) {
            return;
        }

        String uuid = device.g().b().toString();
        if (FeatureFlags.rebootUnitTest) {
            AppLogger.info("UPnP", "UpnpRegistryListener:deviceRemoved: RebootUnitTest Device Removed");
            String IP = device.g().toString();
            // Reboot test event with status 5, carrying the string form of device.g() and the
            // uuid.
            EventRebootMessage event = new EventRebootMessage(IP, 5);
            event.setUpnp_uuid(uuid);
            EventBus.getDefault().post(event);
        }

        if (FeatureFlags.onOffUnitTest) {
            AppLogger.info("UPnP", "UpnpRegistryListener:deviceRemoved: OnOffLineUnitTest Device Removed");
            EventDevOnlineMessage event = new EventDevOnlineMessage();
            event.setDevIP(device.g().toString());
            event.setStatus(5);
            event.setUuid(uuid);
            EventBus.getDefault().post(event);
        }

        if (uuid != null) {
            // Clears every manager entry for the uuid. Removal from the repository by device type
            // follows separately.
            removeDeviceByUuid(uuid);
        }

        // A null type or null type string skips only this last step. The uuid teardown above has
        // already run.
        DeviceType type = device.k();
        if (type == null) {
            return;
        }
        String deviceType = type.toString();
        if (deviceType == null) {
            return;
        }
        // The repository entry is removed only when k.c accepts the type string.
        if (org.teleal.cling.model.k.c(deviceType)) {
            DeviceRepository.getInstance().removeDevice(device);
        }
    }

    /**
     * deviceLock is held for the whole teardown and released in the finally block on every exit.
     */
    public void removeDeviceByUuid(String uuid) {
        this.deviceLock.lock();
        try {
            // The lookup uses getDeviceByMatchingUuid rather than plain equality. The same
            // matching rule decides whether the selected device is affected.
            DeviceItem existingItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
            if (existingItem != null) {
                DeviceItem curDevice = WAApplication.instance.selectedDevice;
                boolean sameUuid = curDevice != null && UuidMatcher.getInstance().matches(curDevice.uuid, uuid);
                // The selection is cleared and the loss intent is broadcast when no device is
                // selected or when the selected device matches this uuid.
                if (curDevice == null || sameUuid) {
                    WAApplication.instance.selectedDevice = null;
                    WAApplication.instance.currentDeviceUuid = "";
                    WAApplication.instance.sendBroadcast(new Intent("device losed"));
                }

                UpnpDeviceManager.getInstance().removeDeviceByMatchingUuid(uuid);
                AppLogger.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + existingItem.ssidName + ":device offline ++++");
            }

            // The online state is cleared even when no manager item existed for the uuid.
            DeviceStateUtil.DeviceOnlineState.clearState(uuid);
            // Everything below runs only when l.b().d(uuid) is true. Otherwise the method returns
            // here and the finally block still unlocks.
            boolean existUDN = org.teleal.cling.protocol.l.b().d(uuid);
            if (!existUDN) {
                return;
            }
            AppLogger.debug("UPnP", "UpnpRegistryListener:deviceRemoved:existUDN=" + existUDN + ": exist in UDN");
            Device remoteDev = DeviceRepository.getInstance().getDevice(uuid);
            if ((remoteDev != null) && (WAApplication.instance.deviceManager != null)) {
                // The registry removal needs both a repository device and a deviceManager. Its
                // exceptions are swallowed inside removeDeviceFromRegistry.
                removeDeviceFromRegistry(remoteDev);
            }
            DeviceServiceManager.getInstance().removeService(uuid);
            DeviceRepository.getInstance().removeByUuid(uuid);
            org.teleal.cling.protocol.l.b().f(uuid);
            if (FeatureFlags.syncManagerEnabled) {
                DeviceSyncManager.getInstance().removeDeviceByUuid(uuid);
            }
            // This runs a second manager removal after the other stores are cleared, whether or
            // not the first one found an item.
            UpnpDeviceManager.getInstance().removeDeviceByMatchingUuid(uuid);
            DeviceItem item = SlaveDeviceManager.getInstance().getDeviceByUuid(uuid);
            // The slave manager entry is dropped only for items whose devStatus reports isA98.
            if (item != null && item.devStatus.isA98()) {
                SlaveDeviceManager.getInstance().removeDeviceByUuid(uuid);
            }
            RightFragObservable.getInstance().notifyRemoved();
            DeviceStatusEventMessage event = new DeviceStatusEventMessage();
            event.setUuid(uuid);
            // Status 1 is the value this listener posts for a removed device.
            event.setEvent_dev_status(1);
            EventBus.getDefault().post(event);
            NetworkHelper.clearRecord(uuid);
            if (existingItem != null) {
                // The IP cache is keyed by the devStatus uuid, not the UPnP uuid, so this step
                // needs the item that was found before removal.
                IPCacheUtil.INSTANCE.removeCache(existingItem.devStatus.uuid);
                AppLogger.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + existingItem.ssidName + ":device offline ----");
            }
        } finally {
            this.deviceLock.unlock();
        }
    }

    /**
     * Returns false and tears the device down when its project is filtered. It does the same when
     * the uuid is known and allowKnownUuid is off. For example, with allowKnownUuid off, a known
     * uuid is removed. With allowKnownUuid on, any unfiltered project passes.
     */
    private boolean shouldAddDevice(DeviceProperty deviceInfo, Device device) {
        boolean result = true;
        if (IpScanFilter.isFiltered(deviceInfo.project)) {
            handleDeviceRemoved(device);
            result = false;
        } else if (FeatureFlags.allowKnownUuid || !Util.isKnownUuid(deviceInfo.uuid)) {
        } else {
            handleDeviceRemoved(device);
            result = false;
        }
        return result;
    }

    /**
     * Files a fully read item and restarts its per-device service. With the sync manager on, every
     * item goes to DeviceSyncManager. Otherwise a new item goes to UpnpDeviceManager, or to the
     * slave cache when the slave group is on and group is 1. An existing item is replaced through
     * putDevice.
     */
    public void updateDlnaDevice(DeviceItem device) {
        if (device == null) {
            return;
        }
        AppLogger.debug("UPnP", "UpnpRegistryListener:updateDlna: " + device.ssidName + " updateDlna");
        device.devInfoExt.setDeviceUUID(device.uuid);
        if (FeatureFlags.syncManagerEnabled) {
            DeviceSyncManager.getInstance().addDeviceByUuid(device.uuid, device);
        } else {
            DeviceItem item = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.uuid);
            if (item == null) {
                if (FeatureFlags.slaveGroupEnabled) {
                    if (device.devStatus.group == 1) {
                        AppLogger.info("UPnP", "UpnpRegistryListener:updateDlna: slave device master uuid = " + device.devStatus.master_uuid);
                        // A slave's Router is set to its master's uuid before it is cached, so the
                        // slave is linked to that master.
                        device.Router = device.devStatus.master_uuid;
                        cacheDeviceItem(device);
                    } else {
                        UpnpDeviceManager.getInstance().addDeviceByUuid(device.uuid, device);
                    }
                } else {
                    UpnpDeviceManager.getInstance().addDeviceByUuid(device.uuid, device);
                }
            } else {
                UpnpDeviceManager.getInstance().putDevice(device);
            }
        }

        // Any old service is removed before a new one is registered. start is then called before
        // initialize, in that order.
        DeviceService service = DeviceServiceManager.getInstance().getService(device.uuid);
        if (service != null) {
            DeviceServiceManager.getInstance().removeService(device.uuid);
        }
        service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        service.start();
        service.initialize();
        DeviceProperty property = device.devStatus;
        // The cache entry pairs the IP with both devStatus uuids, the security value and
        // l.b().a(uuid).
        String upnp_position = org.teleal.cling.protocol.l.b().a(device.uuid);
        IPCacheItem cacheItem = new IPCacheItem(device.IP, property.uuid, property.upnp_uuid, property.security, upnp_position);
        IPCacheUtil.INSTANCE.saveCache(cacheItem);

        property = device.devStatus;
        if (property != null) {
            Integer port = property.uart_pass_port;
            // The TCP task is opened only for a positive uart_pass_port. It is attached to the new
            // service registered above.
            if (port != null && port.intValue() > 0) {
                TcpConnectTask task = new TcpConnectTask(device.Name, device.IP, device.devStatus.uart_pass_port, new UartIdentity(device.uuid));
                task.setListener(new McuReplyListener());
                task.start();
                service.attachTcpTask(task);
                AppLogger.info("Device", "UpnpBrowseRegistryListener:updateDlna:deviceName=" + device.ssidName + ": 8819 TCP connect");
            }
        }
    }

    /**
     * Reads one device's control info off the main thread and keeps retrying while the device
     * stays in l's table under the same IP. inRetry tells updateDevice whether a read is in
     * flight. stopped lets a replaced task ignore its own late callbacks.
     */
    private class DeviceInfoTask implements Runnable {
        Device device;
        DeviceItem item;
        private boolean stopped = false;
        /**
         * Counts failures over the task's whole life and is never reset. The checks for exactly 1
         * and exactly 3 therefore fire only once per task.
         */
        int retryCount = 0;
        boolean inRetry = false;

        public DeviceInfoTask(Device device, DeviceItem item) {
            this.device = device;
            this.item = item;
        }

        @Override
        public void run() {
            fetchControlDeviceInfo();
        }

        /**
         * Clears inRetry as well, so the task no longer blocks updates. It cannot cancel a request
         * already sent.
         */
        public void stop() {
            this.inRetry = false;
            this.stopped = true;
        }

        private void fetchControlDeviceInfo() {
            AppLogger.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + this.item.IP + ": getControlDeviceInfo ++++");
            // Each run clears stopped. A task that is run again after stop() works normally until
            // it is stopped once more.
            this.stopped = false;
            this.inRetry = true;
            DeviceService.getControlDeviceInfo(this.device, new ActionCallback() {
                @Override
                public void onFailure(Throwable error) {
                    if (stopped) {
                        AppLogger.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure but task is stop");
                        return;
                    }

                    AppLogger.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + DeviceInfoTask.this.item.IP + ": getControlDeviceInfo Fail ---- " + error);
                    // Each failure triggers a new search for the uuid and a UDP send to the item's
                    // IP on port 8822.
                    WAApplication.instance.searchService(DeviceInfoTask.this.item.uuid);
                    ++DeviceInfoTask.this.retryCount;
                    new UdpClientThread(DeviceInfoTask.this.item.IP, 8822, "zentalia").start();
                    if (FeatureFlags.onlineAssistEnabled) {
                        org.teleal.cling.protocol.l.a rawDevice = org.teleal.cling.protocol.l.b().b(DeviceInfoTask.this.item.uuid);
                        // The status fetch assist runs only on the first failure, and only when l
                        // still has a raw entry for the uuid.
                        if (rawDevice != null && DeviceInfoTask.this.retryCount == 1) {
                            AppLogger.info("UPnP", "UpnpRegistryListener OnlineAssist getStatusEx UND : " + rawDevice);
                            fetchStatusEx(DeviceInfoTask.this.item.IP, rawDevice.d(), DeviceInfoTask.this.item.uuid);
                        }
                    }
                    try {
                        // Sleeps 2 s on the callback thread, then retries by recursion if the task
                        // is not stopped and the raw entry's b() text contains the item's IP. If
                        // not, inRetry drops to false so that updateDevice can start a read later.
                        Thread.sleep(2000*1L);
                        org.teleal.cling.protocol.l.a rawDevice = org.teleal.cling.protocol.l.b().b(DeviceInfoTask.this.item.uuid);
                        if (!stopped && rawDevice != null && !TextUtils.isEmpty(DeviceInfoTask.this.item.IP) && rawDevice.b().contains(DeviceInfoTask.this.item.IP)) {
                            DeviceInfoTask.this.inRetry = true;
                            fetchControlDeviceInfo();
                        } else {
                            DeviceInfoTask.this.inRetry = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Continues only when NetworkUtils.h() is true, or when the network check is
                    // enabled and a network is connected and mobile is connected. In every other
                    // case the failure ends here without a ping.
                    if (!NetworkUtils.h()
                            && (!FeatureFlags.networkCheckEnabled || !WifiStateUtils.hasAnyNetworkConnected() || !WifiStateUtils.isMobileConnected())) {
                        return;
                    }

                    // Continues to the ping only when d_2.e() returns true.
                    boolean isForeground = com.blankj.utilcode.util.d_2.e();
                    AppLogger.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, appForeground:" + isForeground);
                    if (!isForeground) {
                        return;
                    }

                    final boolean available = NetworkHelper.pingDevice(DeviceInfoTask.this.item.IP);
                    AppLogger.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, pingDevice: " + available);
                    // The ping result is stored for the uuid. An unreachable device ends the
                    // handling here, so only reachable devices count toward the error report.
                    DeviceStateUtil.DeviceOnlineState.setPingResult(DeviceInfoTask.this.item.uuid, available);
                    if (!available) {
                        return;
                    }

                    // The report fires only on exactly the third failure that gets this far.
                    // Failures after the third are not reported.
                    if (DeviceInfoTask.this.retryCount == 3 && error != null) {
                        AppLogger.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure 失败三次 ");
                        String errMessage = error.getMessage();
                        AnalyticsTracker.getInstance().trackError(DeviceInfoTask.this.item.uuid, "getControlDeviceInfo", errMessage);
                    }
                }

                @Override
                public void onSuccess(Map deviceInfo) {
                    // inRetry is cleared before the stopped check, so even a replaced task no
                    // longer counts as busy.
                    inRetry = false;

                    if (stopped) {
                        AppLogger.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onSuccess but task is stop");
                        return;
                    }

                    if (FeatureFlags.onlineAssistEnabled) {
                        NetworkHelper.clearRecord(DeviceInfoTask.this.item.uuid);
                    }

                    AppLogger.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + DeviceInfoTask.this.item
                        .IP + ": getControlDeviceInfo Success ----");
                    AppLogger.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: " + deviceInfo);
                    // Without MultiType the reply is not used and the item is not filed.
                    if (deviceInfo == null || !deviceInfo.containsKey("MultiType")) {
                        AppLogger.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: data == null || no MultiType ");
                        return;
                    }

                    String multiType = deviceInfo.get("MultiType").toString();
                    String SlaveMask = deviceInfo.get("SlaveMask").toString();
                    if (!FeatureFlags.syncManagerEnabled) {
                        if (multiType.equals("1")) {
                            if (WAApplication.instance.networkUnavailable) {
                                DeviceInfoTask.this.item.pendSlave = "master";
                            } else if (DeviceInfoTask.this.item.IP.equals("10.10.10.254")) {
                                DeviceInfoTask.this.item.pendSlave = "master";
                            } else {
                                DeviceInfoTask.this.item.pendSlave = "slave";
                            }
                        } else if (multiType.equals("0")) {
                            DeviceInfoTask.this.item.pendSlave = "slave";
                        } else {
                            AppLogger.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: multiType not 0 || 1");
                            return;
                        }
                    }

                    if (deviceInfo.containsKey("Status")) {
                        String status = deviceInfo.get("Status").toString();
                        if (TextUtils.isEmpty(status) ) {
                            return;
                        }

                        DeviceProperty deviceProperty = DeviceProperty.withJsonConvert(status);
                        // Devices with version control also get an asynchronous stream capability
                        // read. Its result is set on the item only when a non-empty version is
                        // parsed, and every miss just prints a trace.
                        if (deviceProperty.hasVersionControl()) {
                            DeviceService.getStreamCapability(device, new ActionCallback() {
                                @Override
                                public void onFailure(Throwable error) {
                                    error.printStackTrace();
                                }

                                @Override
                                public void onSuccess(Map info) {
                                    if (info != null && info.containsKey("StreamCapability")) {
                                        Object cap = info.get("StreamCapability");
                                        if (cap != null) {
                                            DeviceStreamServices services = JsonParser2.fromJson(cap.toString(), DeviceStreamServices.class);
                                            if (services != null && !TextUtils.isEmpty(services.getVersion())) {
                                                item.setServicesCapability(services);
                                                return;
                                            }
                                        }
                                    }
                                    onFailure(new Exception("getStreamServicesCapability error"));
                                }
                            });
                        }
                        AppLogger.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: Device status: " + status);
                        if (TextUtils.isEmpty(status)) {
                            org.teleal.cling.protocol.l.a rawDevice = org.teleal.cling.protocol.l.b().b(DeviceInfoTask.this.item.uuid);
                            if (rawDevice != null) {
                                fetchStatusEx(DeviceInfoTask.this.item.IP, rawDevice.d(), DeviceInfoTask.this.item.uuid);
                            }
                        }

                        // Filtered or rejected devices are torn down inside shouldAddDevice, and
                        // nothing below runs for them.
                        if (!shouldAddDevice(deviceProperty, device)) {
                            return;
                        }
                        DeviceStateUtil.DeviceOnlineState.markOnline(item.uuid);
                        DeviceInfoTask.this.item.devStatus = deviceProperty;
                        DeviceInfoTask.this.item.devStatus.setInternet(1);
                        // A SlaveMask of "1" maps to mask, and any other value maps to unmask.
                        DeviceInfoTask.this.item.pendMask = SlaveMask.equals("1") ? "mask" : "unmask";
                        DeviceInfoTask.this.item.ssidName = deviceProperty.ssid;
                        DeviceInfoTask.this.item.Name = deviceProperty.DeviceName;
                        DeviceInfoTask.this.item.groupName = deviceProperty.GroupName;
                        DeviceInfoTask.this.item.project = deviceProperty.project;
                        DeviceInfoTask.this.item.devInfoExt.upnp_version = Integer.parseInt(deviceProperty.upnp_version);
                        boolean inDeviceUpdate = DeviceStateUtil.isInDeviceUpdate(item.uuid);
                        AppLogger.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: inDeviceUpdate= " + inDeviceUpdate);
                        // Update server info is requested only while the device is not already in
                        // an update.
                        if (!inDeviceUpdate) {
                            DeviceActions.getUpdateServer(item);
                        }
                        DeviceUtils.updateDeviceInfo(item);
                        // With the slave group on and the sync manager off, group overrides the
                        // MultiType choice. Group 0 gives master only when the network is
                        // unavailable or the IP is the literal address, and slave otherwise. Group
                        // 1 gives slave. Other group values keep the earlier result.
                        if (!FeatureFlags.syncManagerEnabled && FeatureFlags.slaveGroupEnabled) {
                            int isSlave = DeviceInfoTask.this.item.devStatus.group;
                            if (isSlave == 0) {
                                if (WAApplication.instance.networkUnavailable) {
                                    DeviceInfoTask.this.item.pendSlave = "master";
                                } else if (DeviceInfoTask.this.item.IP.equals("10.10.10.254")) {
                                    DeviceInfoTask.this.item.pendSlave = "master";
                                } else {
                                    DeviceInfoTask.this.item.pendSlave = "slave";
                                }
                            } else if (isSlave == 1) {
                                DeviceInfoTask.this.item.pendSlave = "slave";
                            }
                        }
                        // The manager's existing copy gets the new devStatus too, since it may be
                        // a different object from this item.
                        DeviceItem updateItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(DeviceInfoTask.this.item.uuid);
                        if (updateItem != null) {
                            updateItem.devStatus = deviceProperty;
                        }
                        DeviceItem curDeviceItem = WAApplication.instance.selectedDevice;
                        if (curDeviceItem != null && curDeviceItem.uuid.equals(DeviceInfoTask.this.item.uuid)) {
                            MenuSlideManager.getInstance().reloadMenu();
                        }
                    }

                    // A master first leaves the slave manager, then any stale master entry is
                    // cleared, and only then is it filed as a master.
                    if (multiType.equals("1")) {
                        SlaveDeviceManager.getInstance().removeDeviceByUuid(DeviceInfoTask.this.item.uuid);

                        removeExistingItem(DeviceInfoTask.this.item);

                        updateDlnaDevice(DeviceInfoTask.this.item);
                        // With MRM on, grouping depends on the device itself. Otherwise it follows
                        // the slave-group flag.
                        boolean slaveGroupEnabled = FeatureFlags.mrmEnabled ? MrmHelper.isMrmDevice(DeviceInfoTask.this.item) : FeatureFlags.slaveGroupEnabled;
                        if (deviceInfo.containsKey("SlaveList")) {
                            String SlaveList = deviceInfo.get("SlaveList").toString();
                            // With the sync manager on, the raw slave JSON is kept on the item and
                            // the local parsing below is skipped.
                            if (FeatureFlags.syncManagerEnabled) {
                                DeviceInfoTask.this.item.slaveListJson = SlaveList;
                                slaveGroupEnabled = true;
                            }
                            if (!slaveGroupEnabled) {
                                try {
                                    JSONObject json = new JSONObject(SlaveList);
                                    // A missing slaves key counts as zero slaves, so no slave_list
                                    // is read.
                                    int slaves = json.has("slaves") ? json.getInt("slaves") : 0;
                                    if (slaves > 0) {
                                        JSONArray jsonArray = json.getJSONArray("slave_list");
                                        for (int i = 0; i < jsonArray.length(); ++i) {
                                            JSONObject jo = jsonArray.getJSONObject(i);
                                            final DeviceItem slave = DeviceItem.withJsonConvert(jo);
                                            slave.Router = DeviceInfoTask.this.item.uuid;
                                            // Syncing a slave's status is asynchronous. The slave
                                            // is cached right away, and its devStatus is filled in
                                            // later if the reply arrives.
                                            DeviceAction.syncSlaveDevice(DeviceInfoTask.this.item, slave, new ResponseCallback() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    if (data == null) {
                                                        return;
                                                    }

                                                    HttpResponse2 response = (HttpResponse2)data;
                                                    if (response == null) {
                                                        return;
                                                    }
                                                    DeviceProperty devStatus = DeviceProperty.withJsonConvert(response.body);
                                                    slave.devStatus = devStatus;
                                                }

                                                @Override
                                                public void onFailure(Exception error) {
                                                    error.printStackTrace();
                                                }
                                            });
                                            slave.RouterAlias = DeviceInfoTask.this.item.Name;
                                            cacheDeviceItem(slave);
                                            if (!WAApplication.instance.networkUnavailable) {
                                                DeviceItem findItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(DeviceInfoTask.this.item.uuid);
                                                if (findItem != null) {
                                                    // findItem is the master's own manager entry, so its
                                                    // Router becomes its own uuid.
                                                    findItem.Router = DeviceInfoTask.this.item.uuid;
                                                    findItem.RouterAlias = DeviceInfoTask.this.item.Name;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else if (multiType.equals("0")) {
                        // A slave is filed either way. Only when the network is up and a master
                        // exists does it take the first master in the list as its Router.
                        if (WAApplication.instance.networkUnavailable) {
                            updateDlnaDevice(DeviceInfoTask.this.item);
                        } else {
                            List<DeviceItem> devList = UpnpDeviceManager.getInstance().getMasterDevices();
                            if (devList.size() > 0) {
                                DeviceItem router = devList.get(0);
                                DeviceInfoTask.this.item.Router = router.uuid;
                                DeviceInfoTask.this.item.RouterAlias = router.Name;
                                updateDlnaDevice(DeviceInfoTask.this.item);
                            } else {
                                updateDlnaDevice(DeviceInfoTask.this.item);
                            }
                        }
                    }

                    // With the sync manager on, every successful read ends with a full sync, even
                    // when MultiType matched neither branch above.
                    if (FeatureFlags.syncManagerEnabled) {
                        DeviceSyncManager.getInstance().syncAll();
                    }
                    DeviceItem deviceItem = WAApplication.instance.selectedDevice;
                    if (deviceItem != null && deviceItem.uuid.equals(DeviceInfoTask.this.item.uuid)) {
                        // If this device is selected, the selection is pointed at the freshly
                        // filled item so later readers see the new fields.
                        WAApplication.instance.selectedDevice = DeviceInfoTask.this.item;
                    }
                    UpnpDeviceManager.uuidByName.remove(DeviceInfoTask.this.item.uuid);
                    UpnpDeviceManager.enabled = false;
                    RightFragObservable.getInstance().notifyAdded();
                    RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.DEVICE_ADD, DeviceInfoTask.this.item));
                    // Resets the online state to false, undoing the true that updateDevice set
                    // before this run.
                    DeviceStateUtil.setOnlineState(item.uuid, false);
                }
            });
        }
    }
}
