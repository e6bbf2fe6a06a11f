package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzList;

import java.util.List;

/**
 * A tab of the favorites page: the signed-in user's Qobuz favorites of one type, one name a row.
 * The list loads when the tab is first shown; a cached reply shows first and the fresh one
 * replaces it. A tapped row opens as the search page's rows of its kind do.
 */
abstract class FragFavoriteList extends FragQobuzList {
    /** The address the favorites are asked at, where the speaker reads them too. */
    protected String favoritesUrl;

    /** The favorites type Qobuz names: albums, tracks or artists. */
    abstract String type();

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        favoritesUrl = QobuzApi.getUserFavorites(type(), callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        return reply;
    }
}
