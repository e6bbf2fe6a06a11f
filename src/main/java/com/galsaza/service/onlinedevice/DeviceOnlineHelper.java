/*
 * Gives discovery code two static entry points. announceDevice converts an OnlineDeviceInfo and
 * hands it to OnlineServiceInfoProcessor to send. removeDevice drops a device from the app's
 * device manager by its service name. Both do nothing for null input.
 */
package com.galsaza.service.onlinedevice;

import com.sdk.discovery.model.OnlineDeviceInfo;
import com.galsaza.app.WAApplication;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;
import com.galsaza.service.online_service.util.OnlineServiceInfoProcessor;

public class DeviceOnlineHelper {
    /**
     * 设备上线
     */
    public static void announceDevice(OnlineDeviceInfo device) {
        if (device == null)
            return;

        OnlineResolvedServiceInfoItem item = OnlineServiceInfoProcessor.getInstance().fromDeviceInfo(device);
        // 发送消息
        if (item != null)
            OnlineServiceInfoProcessor.getInstance().sendSearchResponse(item);

    }

    public static void removeDevice(OnlineDeviceInfo  device) {
        if (device == null)
            return;

        // Removal is keyed by service name, the same value that forms the USN prefix when the
        // device is announced.
        WAApplication.instance.deviceManager.removeDevice(device.getServiceName());

    }
}
