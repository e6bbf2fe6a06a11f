package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Under FeatureFlags.syncManagerEnabled, the devices the UPnP listener finds wait here, keyed by
 * uuid, until syncAll hands them to the device lists at once: a slave (group 1) to the slave
 * cache with its master as Router, every other device to the master list.
 */
public class DeviceSyncManager {
    private static DeviceSyncManager instance = new DeviceSyncManager();
    private final LinkedHashMap<String, DeviceItem> pending = new LinkedHashMap<>();

    private DeviceSyncManager() {
    }

    public static DeviceSyncManager getInstance() {
        return instance;
    }

    /** A device found again before the next sync replaces the one waiting. */
    public synchronized void addDeviceByUuid(String uuid, DeviceItem device) {
        if (uuid == null || device == null) {
            return;
        }
        pending.put(uuid, device);
    }

    /** A device gone before the next sync is not handed over. */
    public synchronized void removeDeviceByUuid(String uuid) {
        pending.remove(uuid);
    }

    public void syncAll() {
        List<DeviceItem> devices;
        synchronized (this) {
            devices = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (DeviceItem device : devices) {
            if (device.devStatus != null && device.devStatus.group == 1) {
                device.Router = device.devStatus.master_uuid;
                SlaveDeviceManager.getInstance().addDeviceByUuid(device.uuid, device);
            } else if (UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.uuid) != null) {
                UpnpDeviceManager.getInstance().putDevice(device);
            } else {
                UpnpDeviceManager.getInstance().addDeviceByUuid(device.uuid, device);
            }
        }
    }
}
