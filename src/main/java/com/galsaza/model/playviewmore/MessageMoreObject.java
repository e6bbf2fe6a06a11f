package com.galsaza.model.playviewmore;

/**
 * A play-more request: type is "Action_Show_Artist", "Action_Show_PlayList" or "Action_Show_Album", the message the item id.
 */
public class MessageMoreObject {
    private String type;
    private Object message;

    public MessageMoreObject(String type, Object message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
