package com.galsaza.model;

/**
 * Status the device reports about itself.
 */
public class DeviceProperty {
    public String master_uuid;
}
