/*
 * Holds one page of playlist search results: limit, offset, total and a playlist list that starts
 * empty.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

public class SearchPlaylistsData extends QobuzBaseItem {
    public int limit;
    public int offset;
    public int total;
    public List<SearchPlaylistsItem> mPlaylistsItemsList = new ArrayList<SearchPlaylistsItem>();
}
