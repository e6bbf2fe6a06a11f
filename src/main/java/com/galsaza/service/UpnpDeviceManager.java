/*
 * Keeps a process-wide, insertion-ordered table of master devices keyed by uuid, guarded by one
 * ReentrantLock. Static indexes from device uuid to IP and from status uuid to table key are
 * updated alongside the table by each add, remove and clear path. Creating the singleton starts a
 * background thread that, every 8 seconds, refreshes the current service and sets the DLNA-playing
 * flag and RecycleManager from whether any stored device reports PLAYING. addDeviceByUuid stores
 * the item and notifies RightFragObservable after the lock is released. Unless the device is busy,
 * it then calls DeviceActions.setTimezone, schedules hardware init commands and starts an
 * access-pin check.
 */
package com.galsaza.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.action.DeviceActions;
import com.galsaza.action.command.DeviceCommandAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceRepository;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.recycle.RecycleManager;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventDevOnlineMessage;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventRebootMessage;

import com.galsaza.action.log.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;

public class UpnpDeviceManager {
    /**
     * Shared by reference with the poller thread, which copies its values under this manager's
     * lock.
     */
    private LinkedHashMap<String, DeviceItem> deviceMap;
    private ReentrantLock lock;
    private static UpnpDeviceManager instance = new UpnpDeviceManager();
    public static boolean enabled = false;
    DlnaPlayStatusPoller poller;
    public static ConcurrentHashMap<String, String> uuidByName = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, DeviceItem> deviceCache = new ConcurrentHashMap<>();

    /** IP by device UUID. */
    public static ConcurrentHashMap<String, String> ipByUuid = new ConcurrentHashMap<>();

    /** Lookup from DeviceProperty.uuid to the key in deviceMap. */
    public static ConcurrentHashMap<String, String> uuidByStatusUuid = new ConcurrentHashMap<>();



    /**
     * Does nothing for a null item or one without devStatus; otherwise passes the item to
     * DeviceActions.setTimezone.
     */
    private void refreshDeviceStatus(DeviceItem item) {
        if (item == null || item.devStatus == null) return;

        DeviceActions.setTimezone(item);
    }

    private UpnpDeviceManager() {
        deviceMap = new LinkedHashMap<>();
        lock = new ReentrantLock();

        // The constructor runs once, for the eagerly created singleton, so one poller thread is
        // started along with it.
        if (poller == null) {
            poller = new DlnaPlayStatusPoller(deviceMap);
            poller.start();
        }
    }

    /**
     * Every 8 seconds, reads the selected device's play state again and checks whether any device
     * reports DLNA status "PLAYING". If one does, the
     * playing flag is set and RecycleManager is enabled; otherwise both are turned off.
     */
    private static class DlnaPlayStatusPoller extends Thread {
        /**
         * volatile so that a stopPolling call from another thread is seen by the loop. The flag is
         * checked only after a full sleep and round, so one more round may run after stopping.
         */
        private volatile boolean running = true;
        private LinkedHashMap<String, DeviceItem> devices;

        public DlnaPlayStatusPoller(LinkedHashMap<String, DeviceItem> devices) {
            this.devices = devices;
        }

        public void stopPolling() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    // An interrupt is only printed and the loop keeps going, so stopPolling is
                    // what ends it.
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                updatePlayingState();
            }
        }

        private void updatePlayingState() {
            // The selected speaker's play state, track and volume are read again each round.
            DeviceService current = WAApplication.instance == null ? null : WAApplication.instance.getCurrentService();
            if (current != null) {
                current.refreshDevices();
            }
            // The values view is live, so it is copied to an array under the manager lock;
            // iterating the LinkedHashMap directly while another thread adds or removes could
            // throw ConcurrentModificationException.
            Collection<DeviceItem> collection = devices.values();
            boolean isRecycleEnable = false;
            DeviceItem cloneObj[];
            UpnpDeviceManager.getInstance().lock();
            try {
                cloneObj = collection.toArray(new DeviceItem[0]);
            } finally {
                UpnpDeviceManager.getInstance().unlock();
            }
            // The scan stops at the first PLAYING device and skips items without a DLNA status. An
            // empty table therefore leaves the flag false and disables RecycleManager.
            for (DeviceItem item : cloneObj) {
                if (item == null) continue;
                if (item.devInfoExt.getDlnaPlayStatus() == null) continue;
                if (item.devInfoExt.getDlnaPlayStatus().equals("PLAYING")) {
                    isRecycleEnable = true;
                    break;
                }
            }

            MenuSlideManager.getInstance().getPlmHandler().setDlnaPlaying(isRecycleEnable);
            if (isRecycleEnable) {
                RecycleManager.getInstance().enable();
            } else {
                RecycleManager.getInstance().disable();
            }
        }
    }

    public static UpnpDeviceManager getInstance() {
        return instance;
    }

    /**
     * Only non-null items whose pendSlave contains "master" are accepted, so slaves never enter
     * this table.
     */
    public void addDeviceByUuid(String uuid, DeviceItem deviceItem) {
        if (deviceItem == null) return;

        if (!deviceItem.pendSlave.contains("master")) return;

        lock.lock();

        // The busy check uses the caller's uuid before normalization, and its result decides
        // further down whether follow-up requests are sent.
        boolean busy = com.galsaza.utils.device.DeviceStateUtil.isBusy(uuid);

        try {
            AppLogger.logDebug("UPnP", "WAUpnpDeviceManager:addDeviceItemByUuid:deviceName=" + deviceItem.ssidName + ":device add");
            if (config.FeatureFlags.uuidNormalization) {
                uuid = com.galsaza.utils.uuid.UuidMatcher.getInstance().normalize(uuid);
            }
            // Returning here releases the lock in finally but skips the notification and every
            // follow-up request.
            if (TextUtils.isEmpty(uuid)) return;

            // The table key may be the normalized uuid, while ipByUuid is keyed by the item's own
            // uuid, so the two keys can differ; uuidByStatusUuid maps the status uuid back to the
            // table key.
            deviceMap.put(uuid, deviceItem);

            ipByUuid.put(deviceItem.uuid, deviceItem.IP);
            if (config.FeatureFlags.statusUuidIndex && deviceItem.devStatus != null
                    && !TextUtils.isEmpty(deviceItem.devStatus.uuid)) {
                uuidByStatusUuid.put(deviceItem.devStatus.uuid, uuid);
            }

            // Posts a reboot event and then sets FragDevRebootUnitTest.D to false, so only one add
            // per setting of that field posts the event.
            if (config.FeatureFlags.rebootUnitTest && com.galsaza.view.pagesdevcenter.device_unity_test.FragDevRebootUnitTest.D) {
                AppLogger.logDebug("UPnP", "WAUpnpDeviceManager:addDeviceItemByUuid: RebootUnitTest Device Added");
                String sIp = deviceItem.IP;
                String sKey = deviceItem.uuid;
                EventRebootMessage msg = new EventRebootMessage(sIp, 4);
                msg.setUpnp_uuid(sKey);
                EventBus.getDefault().post(msg);
                com.galsaza.view.pagesdevcenter.device_unity_test.FragDevRebootUnitTest.D = false;
            }
            // Unlike the reboot event, this one is posted for every accepted device while the flag
            // is on.
            if (config.FeatureFlags.onlineUnitTest) {
                AppLogger.logDebug("UPnP", "WAUpnpDeviceManager:addDeviceItemByUuid: OnOffLineUnitTest Device Added");
                String sIp = deviceItem.IP;
                String sKey = deviceItem.uuid;
                EventDevOnlineMessage event = new EventDevOnlineMessage();
                event.setDevIP(sIp);
                event.setStatus(4);
                event.setUuid(sKey);
                EventBus.getDefault().post(event);
            }
        } finally {
            lock.unlock();
        }

        RightFragObservable.getInstance().notifyDeviceAdded();

        // Busy devices get no follow-up requests
        if (busy) return;

        refreshDeviceStatus(deviceItem);
        if (config.FeatureFlags.hardwareInitCommands) {
            sendInitCommands(deviceItem);
        }
        if (config.FeatureFlags.accessPinCheck) {
            checkAccessPin(deviceItem);
        }
    }

    /**
     * Adds or replaces a master device keyed by its uuid without notifying
     * RightFragObservable.
     */
    public void putDevice(DeviceItem deviceItem) {
        // Unlike addDeviceByUuid, this keys by the item's own uuid with no normalization or empty
        // check, and runs no busy check or follow-up requests.
        if (deviceItem == null) return;
        if (!deviceItem.pendSlave.contains("master")) return;

        lock.lock();
        try {
            deviceMap.put(deviceItem.uuid, deviceItem);
            ipByUuid.put(deviceItem.uuid, deviceItem.IP);
            if (config.FeatureFlags.statusUuidIndex && deviceItem.devStatus != null
                    && !TextUtils.isEmpty(deviceItem.devStatus.uuid)) {
                uuidByStatusUuid.put(deviceItem.devStatus.uuid, deviceItem.uuid);
            }
        } finally {
            lock.unlock();
        }
    }

    public void lock() {
        lock.lock();
    }

    /**
     * Removes by exact key only and sends no notification. ipByUuid is cleared by the removed
     * item's uuid because that index is keyed by item uuid, falling back to the given key when
     * nothing was removed.
     */
    public void removeDeviceByUuid(String uuid) {
        lock.lock();
        try {
            DeviceItem removed = deviceMap.remove(uuid);
            ipByUuid.remove(removed != null ? removed.uuid : uuid);
            if (config.FeatureFlags.statusUuidIndex && removed != null && removed.devStatus != null
                    && !TextUtils.isEmpty(removed.devStatus.uuid)) {
                uuidByStatusUuid.remove(removed.devStatus.uuid);
            }
        } finally {
            lock.unlock();
        }
    }

    public void unlock() {
        lock.unlock();
    }

    private void checkAccessPin(DeviceItem item) {
        // Runs asynchronously: checkAccessPin becomes true only after a non-null response with
        // code 200, and false for any other response or on failure.
        DeviceActions.getDeviceDetail(item, new ResponseCallback() {

            @Override
            public void onSuccess(Object responseObject) {
                HttpResponse2 obj = (HttpResponse2) responseObject;
                AppLogger.logInfo("Device-Setting", "checkAccessPin: onSuccess");
                if (obj != null && obj.code == 200)
                    item.checkAccessPin = true;
                else
                    item.checkAccessPin = false;
            }

            @Override
            public void onFailure(Exception error) {
                AppLogger.logInfo("Device-Setting", "checkAccessPin:onFailure:e= " + error);
                item.checkAccessPin = false;
            }
        });
    }

    private void sendInitCommands(DeviceItem item) {
        if (!config.FeatureFlags.hardwareInitCommands) return;
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper 2000 ms later and checks devStatus at that moment. Only the two
        // listed hardware names receive the two commands, and InitCommandCallback receives the
        // result.
        handler.postDelayed(() -> {
            if (item == null || item.devStatus == null) return;
            if (item.devStatus.hardware.equals("AmlogicA113")
                    || item.devStatus.hardware.equals("ALLWINNER-R328")) {
                DeviceCommandAction.sendCommands(item, "2:0", "5:0", new InitCommandCallback(UpnpDeviceManager.this));
            }
        }, 2000);
    }

    /**
     * Uses an exact "master" match, while adds accept any pendSlave containing "master", so stored
     * items with a longer pendSlave value are left out here.
     */
    public List<DeviceItem> getMasterDevices() {
        List<DeviceItem> deviceList = new ArrayList<>();
        lock.lock();
        try {
            for (DeviceItem deviceItem : deviceMap.values()) {
                if (deviceItem.pendSlave.equals("master")) {
                    deviceList.add(deviceItem);
                }
            }
        } finally {
            lock.unlock();
        }
        return deviceList;
    }

    public void removeDeviceFromRegistry(String uuid) {
        // Does nothing unless the rebootUnitTest flag is on.
        if (!config.FeatureFlags.rebootUnitTest) return;

        if (!StringUtils.isEmpty(uuid)) {
            removeDeviceByUuid(uuid);
            DeviceServiceManager.getInstance().removeDevice(uuid);


            // The Device is read before its DeviceRepository entry is removed, because
            // removeFromRegistry needs it afterwards; the table removal above uses the exact key
            // and sends no notification.
            Device device = DeviceRepository.getInstance().getDevice(uuid);
            DeviceRepository.getInstance().remove(uuid);

            removeFromRegistry(device);
        }
    }

    /**
     * Resolves the uuid the same way getDeviceByMatchingUuid does, then removes the entry and
     * cleans both indexes as removeDeviceByUuid does. Unlike that method, it always notifies, even
     * when nothing was removed.
     */
    public void removeDeviceByMatchingUuid(String uuid) {
        lock.lock();
        try {
            // Use the first key that matches the given uuid
            for (java.util.Map.Entry<String, DeviceItem> entry : deviceMap.entrySet()) {
                if (com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(uuid, entry.getKey())) {
                    uuid = entry.getKey();
                    break;
                }
            }
            DeviceItem removed = deviceMap.remove(uuid);
            ipByUuid.remove(removed != null ? removed.uuid : uuid);
            if (config.FeatureFlags.statusUuidIndex && removed != null && removed.devStatus != null
                    && !TextUtils.isEmpty(removed.devStatus.uuid)) {
                uuidByStatusUuid.remove(removed.devStatus.uuid);
            }
        } finally {
            lock.unlock();
        }
        RightFragObservable.getInstance().notifyDeviceRemoved();
    }

    /**
     * Returns a copy in insertion order, so callers need no lock to use it.
     */
    public List<DeviceItem> getAllDevices() {
        lock.lock();
        try {
            List<DeviceItem> deviceList = new ArrayList<>();
            deviceList.addAll(deviceMap.values());
            return deviceList;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The poller ends after its current sleep and one more round. Nothing here starts a new one,
     * since only the constructor creates it.
     */
    public void stopPoller() {
        if (poller != null) {
            poller.stopPolling();
        }
    }

    /**
     * Takes the registry from the application's deviceManager. A null registry, or a device that
     * is neither local nor remote (including null), leaves it unchanged, and any exception is
     * printed and swallowed.
     */
    private void removeFromRegistry(Device device) {
        Registry registry = WAApplication.instance.deviceManager.getRegistry();
        if (registry != null) {
            try {
                if (device instanceof LocalDevice) {
                    registry.a((LocalDevice) device);
                } else if (device instanceof RemoteDevice) {
                    registry.c((RemoteDevice) device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int size() {
        lock.lock();
        try {
            return deviceMap.size();
        } finally {
            lock.unlock();
        }
    }

    public boolean hasDevices() {
        // Reads the size without taking the lock, unlike size().
        return deviceMap.size() > 0;
    }

    /**
     * Returns the first device in insertion order with exactly the given IP, or null for an empty
     * IP or no match.
     */
    public DeviceItem getDeviceByIp(String ip) {
        if (TextUtils.isEmpty(ip)) return null;
        DeviceItem device = null;
        lock();
        for (java.util.Map.Entry<String, DeviceItem> item : deviceMap.entrySet()) {
            DeviceItem tDevice = item.getValue();
            if (TextUtils.equals(tDevice.IP, ip)) {
                device = tDevice;
                break;
            }
        }
        unlock();
        return device;
    }

    public DeviceItem getDeviceByMac(String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        DeviceItem device = null;
        lock();
        for (java.util.Map.Entry<String, DeviceItem> item : deviceMap.entrySet()) {
            DeviceItem tDevice = item.getValue();
            if (tDevice.devStatus != null) {
                if (!TextUtils.isEmpty(tDevice.devStatus.mac)) {
                    // Both sides have "-" changed to ":" and are uppercased, so
                    // "aa-bb-cc-dd-ee-ff" matches "AA:BB:CC:DD:EE:FF"; devices without a status or
                    // MAC are skipped.
                    String key1 = tDevice.devStatus.mac.replace("-", ":").toUpperCase();
                    String key2 = mac.replace("-", ":").toUpperCase();
                    if (key1.equals(key2)) {
                        device = tDevice;
                        break;
                    }
                }
            }
        }
        unlock();
        return device;
    }

    /**
     * Get a device whose key in the internal deviceMap matches the given UUID.
     *
     * @param uuid the device UUID
     * @return DeviceItem or null if not found
     */
    public DeviceItem getDeviceByMatchingUuid(String uuid) {
        lock.lock();
        try {
            // Use the first key that matches the given uuid
            for (java.util.Map.Entry<String, DeviceItem> entry : deviceMap.entrySet()) {
                if (com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(uuid, entry.getKey())) {
                    uuid = entry.getKey();
                    break;
                }
            }
            // When nothing matched, uuid is still the caller's value and is used as an exact key.
            return deviceMap.get(uuid);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Check if a device exists in the map by exact uuid match.
     *
     * @param deviceItem the device to check
     * @return true if the device's uuid exists as a map key
     */
    public boolean containsDevice(DeviceItem deviceItem) {
        // Checks the item's own uuid without the lock, so an item that addDeviceByUuid stored
        // under a normalized key may not be found here.
        return deviceMap.containsKey(deviceItem.uuid);
    }

    /**
     * Normalize a device UUID by stripping the "uuid:" prefix and all "-" characters.
     *
     * @param uuid raw uuid string
     * @return normalized uuid, or empty string if input is empty
     */
    public String normalizeUuid(String uuid) {
        // Example: "uuid:12ab-34cd" becomes "12ab34cd". addDeviceByUuid uses UuidMatcher's
        // normalize, not this method.
        if (StringUtils.isEmpty(uuid)) return "";
        if (uuid.contains("uuid:")) {
            uuid = uuid.replaceAll("uuid:", "");
        }
        if (uuid.contains("-")) {
            uuid = uuid.replaceAll("-", "");
        }
        return uuid;
    }

    /**
     * Empties the table and both indexes kept in step with it; uuidByName and deviceCache are left
     * as they are.
     */
    public void clear() {
        lock.lock();
        try {
            deviceMap.clear();
            ipByUuid.clear();
            uuidByStatusUuid.clear();
        } finally {
            lock.unlock();
        }
    }
}
