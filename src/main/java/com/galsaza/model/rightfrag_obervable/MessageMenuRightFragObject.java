package com.galsaza.model.rightfrag_obervable;

/**
 * A request to the main screen from the device pages, e.g. "Update Firmware" with the device.
 */
public class MessageMenuRightFragObject {
    public enum MessageType {
        UPDATE_FIRMWARE("Update Firmware");

        public final String value;

        MessageType(String value) {
            this.value = value;
        }
    }

    private MessageType type;
    private Object message;

    public MessageMenuRightFragObject(MessageType type, Object message) {
        this.type = type;
        this.message = message;
    }

    public MessageType getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
