package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;

/**
 * The tracks tab of the favorites page.
 */
public class FragFavoriteTracks extends FragFavoriteList {

    @Override
    String type() {
        return "tracks";
    }

    @Override
    String label(QobuzBaseItem item) {
        return ((SearchTracksItem) item).title;
    }
}
