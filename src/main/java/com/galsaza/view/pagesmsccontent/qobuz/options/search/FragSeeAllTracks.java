/*
 * Lists up to LIMIT tracks for searchKeyword and plays them. load keeps the address the search
 * call returns, rows unwraps the SearchTracksData, and a tap queues every listed track starting
 * from the tapped one.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every track the words find (QobuzApi.searchAllTracks); a tapped track plays them from it.
 */
public class FragSeeAllTracks extends FragSeeAll {
    private String searchUrl;

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        // The address is kept when the request goes out, so it is set before any row can be
        // tapped.
        searchUrl = QobuzApi.searchAllTracks(searchKeyword, 0, LIMIT, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        return reply.isEmpty() ? new ArrayList<QobuzBaseItem>() : ((SearchTracksData) reply.get(0)).mTracksItemList;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((SearchTracksItem) item).title;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        // The queue is named after the words searched, so a search for "rain" plays as "rain".
        playRowsFrom(item, searchKeyword, searchUrl);
    }
}
