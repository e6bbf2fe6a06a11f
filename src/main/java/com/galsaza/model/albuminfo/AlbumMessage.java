package com.galsaza.model.albuminfo;

/**
 * A message of AlbumInfoManager: its type and what goes with it.
 */
public class AlbumMessage {
    private MessageAlbumType type;
    private Object data;

    public AlbumMessage(MessageAlbumType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MessageAlbumType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
