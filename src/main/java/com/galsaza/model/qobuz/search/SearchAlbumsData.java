/*
 * Holds one page of album search results: limit, offset, total and an album list that starts
 * empty.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumsData extends QobuzBaseItem {
    public int limit;
    public int offset;
    public int total;
    public List<SearchAlbumsItem> mAlbumItemsList = new ArrayList<SearchAlbumsItem>();
}
