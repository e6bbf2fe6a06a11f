package com.galsaza.service;

import org.teleal.cling.model.meta.Device;

public class DeviceIdentity2 {
    /**
     * The device's IP, taken from its description URL.
     */
    public static String getId(Device device) {
        return device.getDescriptorURL().getHost();
    }
}
