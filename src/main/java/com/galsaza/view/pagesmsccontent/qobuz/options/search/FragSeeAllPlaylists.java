/*
 * Lists up to LIMIT playlists for searchKeyword. The first reply item is a SearchPlaylistsData,
 * and its playlist list becomes the rows, labelled by name. A tap opens that playlist's track
 * page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Every playlist the words find (QobuzApi.searchPlaylists); a tap opens the playlist's page.
 */
public class FragSeeAllPlaylists extends FragSeeAll {

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        QobuzApi.searchPlaylists(searchKeyword, 0, LIMIT, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        // An empty reply gives no rows; otherwise the first item must be a SearchPlaylistsData, or
        // the cast throws.
        return reply.isEmpty() ? new ArrayList<QobuzBaseItem>() : ((SearchPlaylistsData) reply.get(0)).mPlaylistsItemsList;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((SearchPlaylistsItem) item).name;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        SearchPlaylistsItem playlist = (SearchPlaylistsItem) item;
        FragPlaylistDetail fragment = new FragPlaylistDetail();
        // covert gives the QobuzPlaylistItem that the playlist page loads by id and plays under
        // its name; true marks it as found by a search.
        fragment.setPlaylistItem(playlist.covert(playlist), true);
        openFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
