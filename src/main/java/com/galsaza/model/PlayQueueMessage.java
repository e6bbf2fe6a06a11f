package com.galsaza.model;

/**
 * Tells the queue page that the play queue of a speaker changed: the speaker's uuid.
 */
public class PlayQueueMessage {
    private final String deviceUuid;

    public PlayQueueMessage(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
