package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.skin.SkinStrings;

/**
 * The tracks tab of the favorites page; a tapped track plays the favorite tracks from it.
 */
public class FragFavoriteTracks extends FragFavoriteList {

    @Override
    String type() {
        return "tracks";
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((SearchTracksItem) item).title;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        playRowsFrom(item, SkinStrings.getString("qobuz_Favorites"), favoritesUrl);
    }
}
