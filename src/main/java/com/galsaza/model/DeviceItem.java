package com.galsaza.model;

/**
 * A speaker on the network.
 */
public class DeviceItem {
    public String uuid;
    public String IP;
}
