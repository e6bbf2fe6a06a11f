/*
 * Fills the artists tab of the favorites page. The type "artists" picks which favorites are asked
 * for, each reply item is a SearchArtistsItem labelled by its name, and a tap opens that artist's
 * albums page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;

/**
 * The artists tab of the favorites page; a tap opens the artist's page.
 */
public class FragFavoriteArtists extends FragFavoriteList {

    @Override
    String type() {
        return "artists";
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((SearchArtistsItem) item).name;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        SearchArtistsItem artist = (SearchArtistsItem) item;
        FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
        // coverReleaseItem gives the QobuzNewReleasesItem the artist page needs, and its artist_id
        // drives that page's request.
        fragment.setArtistItem(artist.coverReleaseItem(artist));
        openFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
