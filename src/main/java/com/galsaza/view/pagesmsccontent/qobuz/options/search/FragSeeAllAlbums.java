/*
 * Lists up to LIMIT albums for searchKeyword. The first reply item is a SearchAlbumsData, and its
 * album list becomes the rows, each shown as title and artist. A tap opens the album's track page,
 * using the same conversion as the favorites albums tab.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Every album the words find (QobuzApi.searchAllAlbums); a tap opens the album's page.
 */
public class FragSeeAllAlbums extends FragSeeAll {

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        QobuzApi.searchAllAlbums(searchKeyword, 0, LIMIT, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        // An empty reply gives no rows; otherwise the first item must be a SearchAlbumsData, or
        // the cast throws.
        return reply.isEmpty() ? new ArrayList<QobuzBaseItem>() : ((SearchAlbumsData) reply.get(0)).mAlbumItemsList;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        SearchAlbumsItem album = (SearchAlbumsItem) item;
        // For example, the title "Live" by the artist "Band" shows as "Live - Band".
        return album.title + " - " + album.artist_name;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        SearchAlbumsItem album = (SearchAlbumsItem) item;
        FragNewReleaseDetail fragment = new FragNewReleaseDetail();
        // The album page loads by the converted item's id, so the search result needs no second
        // lookup here.
        fragment.setReleaseItem(album.coverReleaseItem(album));
        openFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
