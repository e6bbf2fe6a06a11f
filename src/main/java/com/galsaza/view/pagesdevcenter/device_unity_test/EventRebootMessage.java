package com.galsaza.view.pagesdevcenter.device_unity_test;

/**
 * Posted on EventBus when a device comes up (status 4) or goes away (status 5) during the reboot
 * unit test.
 */
public class EventRebootMessage {
    private String ip;
    private int status;
    private String upnp_uuid;

    public EventRebootMessage(String ip, int status) {
        this.ip = ip;
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public int getStatus() {
        return status;
    }

    public String getUpnp_uuid() {
        return upnp_uuid;
    }

    public void setUpnp_uuid(String upnp_uuid) {
        this.upnp_uuid = upnp_uuid;
    }
}
