package com.galsaza.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The DeviceService of each known device, by the device's uuid.
 */
public class DeviceServiceManager {
    private static DeviceServiceManager instance;

    private final Map<String, DeviceService> services = new HashMap<String, DeviceService>();

    public static synchronized DeviceServiceManager getInstance() {
        if (instance == null) {
            instance = new DeviceServiceManager();
        }
        return instance;
    }

    public synchronized DeviceService getService(String uuid) {
        return services.get(uuid);
    }

    public synchronized void registerService(String uuid, DeviceService service) {
        services.put(uuid, service);
    }

    /** The name the queue helpers use for getService. */
    public synchronized DeviceService getServiceByUuid(String uuid) {
        return services.get(uuid);
    }

    public synchronized void removeService(String uuid) {
        services.remove(uuid);
    }

    /** The name the device list uses for removeService. */
    public synchronized void removeDevice(String uuid) {
        removeService(uuid);
    }

    public synchronized void clear() {
        services.clear();
    }

    /** The name the group and alarm pages use for getService. */
    public synchronized DeviceService getDeviceService(String uuid) {
        return services.get(uuid);
    }
}
