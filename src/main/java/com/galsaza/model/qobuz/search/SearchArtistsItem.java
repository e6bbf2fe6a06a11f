package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

public class SearchArtistsItem extends QobuzBaseItem {
    public String id;
    public String slug;
    public String picture;
    public String albums_count;
    public String name;
    public String favorited_at;
}
