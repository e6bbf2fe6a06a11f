/*
 * Lists up to LIMIT artists for searchKeyword. The first reply item is a SearchArtistsData, and
 * its artist list becomes the rows, labelled by name. A tap opens that artist's albums page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;

import java.util.ArrayList;
import java.util.List;

/**
 * Every artist the words find (QobuzApi.searchArtists); a tap opens the artist's page.
 */
public class FragSeeAllArtists extends FragSeeAll {

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        QobuzApi.searchArtists(searchKeyword, 0, LIMIT, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        // An empty reply gives no rows; otherwise the first item must be a SearchArtistsData, or
        // the cast throws.
        return reply.isEmpty() ? new ArrayList<QobuzBaseItem>() : ((SearchArtistsData) reply.get(0)).mArtistsItemList;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((SearchArtistsItem) item).name;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        SearchArtistsItem artist = (SearchArtistsItem) item;
        FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
        // The artist page reads artist_id from the converted item when it asks for the albums.
        fragment.setArtistItem(artist.coverReleaseItem(artist));
        openFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
