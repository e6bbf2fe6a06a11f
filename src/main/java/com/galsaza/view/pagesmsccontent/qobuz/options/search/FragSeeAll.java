package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzList;

/**
 * A see-all page of the search page: every result of one kind for the words searched.
 */
abstract class FragSeeAll extends FragQobuzList {
    /** How many results a see-all page asks for. */
    static final int LIMIT = 100;

    protected String searchKeyword = "";

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
