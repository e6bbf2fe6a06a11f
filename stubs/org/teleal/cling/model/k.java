// Stand-in for the obfuscated Cling model helper that tells the speaker's device types apart.
package org.teleal.cling.model;

import org.teleal.cling.model.types.DeviceType;

public class k {
    /** A media renderer (the speakers) that the device repository keeps. */
    public static boolean b(String deviceType) {
        DeviceType type = DeviceType.valueOf(deviceType);
        return type != null && "MediaRenderer".equals(type.getType());
    }

    /** A device the repository holds and drops on removal: the same media renderers. */
    public static boolean c(String deviceType) {
        return b(deviceType);
    }
}
