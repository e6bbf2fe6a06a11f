package com.galsaza.model.menuslide;

/**
 * A message of MenuSlideManager: its type and what goes with it (the menu list, an MCU state,
 * a play-queue change, a flag).
 */
public class MessageMenuObject {
    private MessageMenuType type;
    private Object message;

    public MessageMenuObject(MessageMenuType type) {
        this.type = type;
    }

    public MessageMenuType getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
