package com.galsaza.action.xmly;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/**
 * Answer of an announcer list request, on the main thread: the page's paging and its announcers,
 * or why it failed.
 */
public interface AnnouncerListCallback {
    void onLoaded(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> items);

    void onError(Throwable error);
}
