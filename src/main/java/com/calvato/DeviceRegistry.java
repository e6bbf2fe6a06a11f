package com.calvato;

/**
 * IP of the device found during setup.
 */
public class DeviceRegistry {
    public static String ip;

    public static void setIp(String ip) {
        DeviceRegistry.ip = ip;
    }
}
