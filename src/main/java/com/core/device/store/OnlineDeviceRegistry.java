/*
 * A static registry of found devices keyed by service name. A second put with the same name
 * replaces the first entry, and remove drops an entry by its name alone.
 */
package com.core.device.store;

import com.sdk.discovery.model.OnlineDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The speakers found on the network by mDNS, by service name.
 */
public class OnlineDeviceRegistry {
    /**
     * The map is concurrent, so puts and removes from other threads can run while getDevices
     * copies it.
     */
    private static final Map<String, OnlineDeviceInfo> devices = new ConcurrentHashMap<>();

    public static void put(OnlineDeviceInfo info) {
        devices.put(info.getServiceName(), info);
    }

    public static void remove(OnlineDeviceInfo info) {
        devices.remove(info.getServiceName());
    }

    /**
     * Returns a snapshot. Later changes do not show in it, and its order follows the map, not the
     * order of discovery.
     */
    public static List<OnlineDeviceInfo> getDevices() {
        return new ArrayList<>(devices.values());
    }
}
