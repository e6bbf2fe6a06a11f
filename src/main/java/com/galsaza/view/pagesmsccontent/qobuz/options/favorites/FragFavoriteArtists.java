package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;

/**
 * The artists tab of the favorites page.
 */
public class FragFavoriteArtists extends FragFavoriteList {

    @Override
    String type() {
        return "artists";
    }

    @Override
    String label(QobuzBaseItem item) {
        return ((SearchArtistsItem) item).name;
    }
}
