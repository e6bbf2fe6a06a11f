package com.galsaza.utils;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.IPCacheItem;
import com.galsaza.utils.device.IPCacheUtil;

/**
 * Device bookkeeping once a speaker's status is in.
 */
public class DeviceUtils {
    /**
     * Remembers the speaker's address, its UPnP uuid and scheme in the IP cache, so it can be
     * reached again before discovery finds it. A device without status is left out.
     */
    public static void updateDeviceInfo(DeviceItem item) {
        if (item == null || item.devStatus == null) return;
        IPCacheUtil.INSTANCE.saveCache(new IPCacheItem(item.IP, item.uuid, item.devStatus.upnp_uuid,
                item.devStatus.security, ""));
    }
}
