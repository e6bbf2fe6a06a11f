package com.galsaza.view.pagesdevcenter.device_unity_test;

/**
 * Posted on EventBus when a device comes online (status 4) or goes offline (status 5) during the
 * on/off unit test.
 */
public class EventDevOnlineMessage {
    private String devIP;
    private int status;
    private String uuid;

    public String getDevIP() {
        return devIP;
    }

    public void setDevIP(String devIP) {
        this.devIP = devIP;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
