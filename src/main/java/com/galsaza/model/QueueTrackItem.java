package com.galsaza.model;

/**
 * A row of a play-queue list: a section header or a track.
 */
public class QueueTrackItem {
    private boolean header;
    private Object item;

    public QueueTrackItem(boolean header, Object item) {
        this.header = header;
        this.item = item;
    }

    public boolean isHeader() {
        return header;
    }

    public Object getItem() {
        return item;
    }
}
