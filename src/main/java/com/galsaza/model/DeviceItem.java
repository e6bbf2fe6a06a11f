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
    // "master" for a group master, "slave" for a device playing in a group
    public String pendSlave = "";
    public DeviceProperty devStatus = new DeviceProperty();
}
