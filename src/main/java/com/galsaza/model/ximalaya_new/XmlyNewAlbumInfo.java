package com.galsaza.model.ximalaya_new;

import com.galsaza.model.AlbumInfo;

/**
 * A Ximalaya track as the queue keeps it.
 */
public class XmlyNewAlbumInfo extends AlbumInfo {
    public long Singer_ID;
    public int pick_count;
}
