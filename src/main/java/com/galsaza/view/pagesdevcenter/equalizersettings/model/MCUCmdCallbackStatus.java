package com.galsaza.view.pagesdevcenter.equalizersettings.model;

/**
 * A status reply of a speaker's MCU, posted on EventBus: the device's uuid, the reply key (such as
 * "MCU+PAS+" or "MCU+EQS+") and its number.
 */
public class MCUCmdCallbackStatus {
    private String uuid;
    private String key;
    private int value;

    public MCUCmdCallbackStatus(String uuid, String key, int value) {
        this.uuid = uuid;
        this.key = key;
        this.value = value;
    }

    public String getUuid() {
        return uuid;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
