package com.galsaza.model;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * A source (service, account, queue url) with the tracks chosen from it, as an alarm plays it.
 */
public class SourceAlbumInfo {
    public SourceItemBase sourceItem;
    public List<AlbumInfo> albumList;

    public SourceAlbumInfo(SourceItemBase sourceItem, List<AlbumInfo> albumList) {
        this.sourceItem = sourceItem;
        this.albumList = albumList;
    }
}
