package com.galsaza.model;

/**
 * Tells the queue page that the play queue of a device changed.
 */
public class PlayQueueMessage {
    public String uuid;
    public String queueName;

    public PlayQueueMessage(String uuid, String queueName) {
        this.uuid = uuid;
        this.queueName = queueName;
    }
}
