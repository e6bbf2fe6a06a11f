package org.lanvalia.mediaserver;

import java.util.UUID;

/**
 * The id this phone gives itself towards online services: made once per run of the app.
 */
public class DeviceIdHelper {
    private static String deviceId;

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
