package com.galsaza.model;

/**
 * A row of a play-queue list: a section header, or a track.
 */
public class QueueTrackItem {
    private boolean header;
    private AlbumInfo item;

    public QueueTrackItem(boolean header, AlbumInfo item) {
        this.header = header;
        this.item = item;
    }

    public boolean isHeader() {
        return header;
    }

    /** The track; null for a header. */
    public AlbumInfo getItem() {
        return item;
    }
}
