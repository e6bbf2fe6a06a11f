/*
 * Holds one scan hit. The IP is fixed when the object is built, while the uuid, status uuid and
 * MAC can be filled in or corrected later.
 */
package com.galsaza.service.ipscan.model;

/**
 * A device found by the local scan: its IP, UPnP uuid, status uuid and MAC.
 */
public class ScannedDevice {
    private String ip;
    private String uuid;
    private String statUuid;
    private String mac;

    public ScannedDevice(String ip, String uuid, String statUuid) {
        // Without a MAC the field holds the empty string rather than null.
        this(ip, uuid, statUuid, "");
    }

    public ScannedDevice(String ip, String uuid, String statUuid, String mac) {
        this.ip = ip;
        this.uuid = uuid;
        this.statUuid = statUuid;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatUuid() {
        return statUuid;
    }

    public void setStatUuid(String statUuid) {
        this.statUuid = statUuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
