package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * The search box row on top of the search results: the words last searched.
 */
public class SearchBoxItem extends QobuzBaseItem {
    public String searchText = "";
}
