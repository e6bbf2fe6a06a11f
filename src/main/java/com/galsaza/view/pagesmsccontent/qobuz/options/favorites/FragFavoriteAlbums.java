package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;

/**
 * The albums tab of the favorites page.
 */
public class FragFavoriteAlbums extends FragFavoriteList {

    @Override
    String type() {
        return "albums";
    }

    @Override
    String label(QobuzBaseItem item) {
        return ((SearchAlbumsItem) item).title;
    }
}
