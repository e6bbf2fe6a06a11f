/*
 * Fills the albums tab of the favorites page. The type "albums" picks which favorites are asked
 * for, each reply item is a SearchAlbumsItem labelled by its title, and a tap opens the album's
 * track page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

/**
 * The albums tab of the favorites page; a tap opens the album's page.
 */
public class FragFavoriteAlbums extends FragFavoriteList {

    @Override
    String type() {
        return "albums";
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((SearchAlbumsItem) item).title;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        SearchAlbumsItem album = (SearchAlbumsItem) item;
        FragNewReleaseDetail fragment = new FragNewReleaseDetail();
        // coverReleaseItem gives the QobuzNewReleasesItem the album page needs, and its id drives
        // that page's request.
        fragment.setReleaseItem(album.coverReleaseItem(album));
        openFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
