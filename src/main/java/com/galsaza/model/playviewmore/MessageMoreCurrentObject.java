package com.galsaza.model.playviewmore;

/**
 * A change of the current play-more queue: type is "Action_Current_Change" or "Action_index_change" (then the message is the new index).
 */
public class MessageMoreCurrentObject {
    private String type;
    private Object message;

    public MessageMoreCurrentObject(String type, Object message) {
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
