/*
 * Keeps a process-wide, insertion-ordered table of slave devices keyed by uuid, and every map
 * access goes through one ReentrantLock. Adds store the item under a uuid that is normalized when
 * the feature flag is on. Lookups and removals by uuid first resolve the caller's uuid to the
 * first stored key that UuidMatcher accepts, then use that exact key. Add and remove fire
 * RightFragObservable notifications only after the lock is released. The public lock and unlock
 * methods let a caller hold the same lock across several calls.
 */
package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;

import com.galsaza.action.log.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SlaveDeviceManager {
    /**
     * Insertion-ordered, so the first-match loops below pick the earliest-added key when several
     * keys match.
     */
    private LinkedHashMap<String, DeviceItem> deviceMap;
    private ReentrantLock lock;
    private static SlaveDeviceManager instance = new SlaveDeviceManager();

    private SlaveDeviceManager() {
        deviceMap = new LinkedHashMap<>();
        lock = new ReentrantLock();
    }

    public static SlaveDeviceManager getInstance() {
        return instance;
    }


    public void removeDeviceByUuid(String uuid) {
        lock.lock();
        try {
            // Use the first key that matches the given uuid
            for (java.util.Map.Entry<String, DeviceItem> entry : deviceMap.entrySet()) {
                if (com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(uuid, entry.getKey())) {
                    uuid = entry.getKey();
                    break;
                }
            }
            // If no key matched, uuid is still the caller's value and only an exact key is
            // removed; the notification below fires whether or not anything was removed.
            if (deviceMap.containsKey(uuid)) {
                deviceMap.remove(uuid);
                AppLogger.logDebug("UPnP", "WASlaveListDeviceManager:removeDeviceItemByuuid: remove slave into upnpDevices  , uuid-> " + uuid);
            }
        } finally {
            lock.unlock();
        }
        RightFragObservable.getInstance().notifySlaveRemoved();
    }

    public void addDeviceByUuid(String uuid, DeviceItem deviceItem) {
        lock.lock();
        AppLogger.logDebug("UPnP", "WASlaveListDeviceManager:addDeviceItemByuuid: add slave into upnpDevices " + deviceItem.ssidName + ", uuid-> " + uuid + ", slave " + deviceItem.pendSlave);
        if (config.FeatureFlags.uuidNormalization) {
            uuid = com.galsaza.utils.uuid.UuidMatcher.getInstance().normalize(uuid);
        }
        try {
            // This tests the uuid after the optional normalization above.
            if (TextUtils.isEmpty(uuid)) {
                // Returning here still releases the lock in finally but skips notifySlaveAdded, so
                // an empty uuid stores nothing and notifies no one.
                return;
            }
            // put replaces an existing item with the same key, and that key keeps its original
            // place in the insertion order.
            deviceMap.put(uuid, deviceItem);
        } finally {
            lock.unlock();
        }
        RightFragObservable.getInstance().notifySlaveAdded();
    }

    public void clear() {
        lock.lock();
        try {
            deviceMap.clear();
        } finally {
            lock.unlock();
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

    /**
     * Must be called by the thread that called lock(), once per lock() call, because ReentrantLock
     * counts each hold.
     */
    public void unlock() {
        lock.unlock();
    }

    public DeviceItem getDeviceByIp(String ip) {
        lock.lock();
        try {
            String uuid = "";
            for (java.util.Map.Entry<String, DeviceItem> item : deviceMap.entrySet()) {
                if (TextUtils.equals(item.getValue().IP, ip)) {
                    uuid = item.getKey();
                    break;
                }
            }
            // When no device has the given IP, the lookup uses the initial empty key, which
            // addDeviceByUuid never stores, so the result is null.
            return deviceMap.get(uuid);
        } finally {
            lock.unlock();
        }
    }

    public DeviceItem getDeviceByUuid(String uuid) {
        lock.lock();
        try {
            // Use the first key that matches the given uuid
            for (java.util.Map.Entry<String, DeviceItem> item : deviceMap.entrySet()) {
                if (com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(uuid, item.getKey())) {
                    uuid = item.getKey();
                    break;
                }
            }
            return deviceMap.get(uuid);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds a new list in insertion order, so callers can iterate or change it without holding
     * the lock.
     */
    public List<DeviceItem> getAllDevices() {
        List<DeviceItem> deviceList;
        lock.lock();
        try {
            deviceList = new ArrayList<>();
            Collection<DeviceItem> deviceItems = deviceMap.values();
            if (deviceItems != null) {
                if (deviceItems.size() != 0) {
                    for (DeviceItem deviceItem : deviceItems) {
                        deviceList.add(deviceItem);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return deviceList;
    }

    public Collection<DeviceItem> getDeviceValues() {
        lock.lock();
        try {
            // Returns the map's live values view rather than a copy, so it reflects later adds and
            // removes; a caller iterating it should hold lock() and unlock() around the loop.
            return deviceMap.values();
        } finally {
            lock.unlock();
        }
    }

    public void lock() {
        lock.lock();
    }

    /**
     * Collects each slave whose Router or devStatus.master_uuid matches the given uuid by
     * UuidMatcher, in insertion order, into a list built under the lock.
     */
    public List<DeviceItem> findDevicesByRouterOrMaster(String masterUuid) {
        List<DeviceItem> slaves = new ArrayList<>();
        lock.lock();
        try {
            for (DeviceItem item : deviceMap.values()) {
                if (com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(item.Router, masterUuid)
                        || com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(item.devStatus.master_uuid, masterUuid)) {
                    slaves.add(item);
                }
            }
        } finally {
            lock.unlock();
        }
        return slaves;
    }

    /**
     * Applies the same Router-or-master test as findDevicesByRouterOrMaster and returns a fresh
     * list.
     */
    public List<DeviceItem> getDevicesByRouterOrMaster(String routerUuid) {
        List<DeviceItem> result = new ArrayList<>();
        lock.lock();
        try {
            for (DeviceItem item : deviceMap.values()) {
                if (com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(item.Router, routerUuid)
                        || com.galsaza.utils.uuid.UuidMatcher.getInstance().matches(item.devStatus.master_uuid, routerUuid)) {
                    result.add(item);
                }
            }
        } finally {
            lock.unlock();
        }
        return result;
    }

}
