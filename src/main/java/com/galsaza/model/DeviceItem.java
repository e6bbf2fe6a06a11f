package com.galsaza.model;

/**
 * A speaker found on the network.
 */
public class DeviceItem {
}
