package com.galsaza.model;

/**
 * A speaker on the network.
 */
public class DeviceItem {
    public String IP;
    public String ssidName;
    /** "master" or "slave". */
    public String pendSlave;
    /** uuid of the master a slave plays with. */
    public String Router;
    public DeviceProperty devStatus;
}
