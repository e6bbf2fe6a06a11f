package com.galsaza.action.xmly;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;

import java.util.List;

/**
 * Requests of the Ximalaya open API's announcer lists (at ResponseCallback.baseUrl).
 */
public class AnnouncerRequest {

    /**
     * Asks for one page (1-based) of the announcers of a category, ordered by type: 1 the hottest,
     * 2 the newest, 3 those with most fans.
     */
    public static void fetchList(String categoryId, int page, int count, int type, final AnnouncerListCallback callback) {
        String url = ResponseCallback.baseUrl + "/announcers/list?vcategory_id=" + categoryId + "&calc_dimension=" + type
                + "&page=" + page + "&count=" + count;
        ResponseCallback.requestList(url, "announcers", XmlyNewZhuboAnnouncersItemInfo.class, new XmlyListCallback() {
            @Override
            public void onSuccess(XmlyNewAlbumListItem pageInfo, List<XmlyNewBaseItem> result) {
                callback.onLoaded(pageInfo, result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
