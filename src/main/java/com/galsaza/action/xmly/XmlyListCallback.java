package com.galsaza.action.xmly;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/**
 * Answer of a Ximalaya list request, on the main thread: the page's paging and its rows, or why
 * it failed.
 */
public interface XmlyListCallback {
    void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> result);

    void onError(Throwable e);
}
