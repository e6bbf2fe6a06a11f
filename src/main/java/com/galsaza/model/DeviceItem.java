package com.galsaza.model;

/**
 * A speaker found on the network: its names, addresses and the status it reported.
 */
public class DeviceItem {
    public String ssidName;
    public String uuid;
    public String IP;
    // uuid of the group master this device joined, "" when it plays on its own
    public String Router;
    public DeviceProperty devStatus = new DeviceProperty();
}
