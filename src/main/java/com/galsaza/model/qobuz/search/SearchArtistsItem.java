/*
 * Holds one artist of a search result and converts it into a QobuzNewReleasesItem for the artist
 * page.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

public class SearchArtistsItem extends QobuzBaseItem {
    public String id;
    public String slug;
    public String picture;
    public String albums_count;
    public String name;
    public String favorited_at;

    /** The artist as the artist page takes it. */
    public QobuzNewReleasesItem coverReleaseItem(SearchArtistsItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        // The artist's own id and picture fill the release's artist_id and image_large; the
        // release's own id, title, date and other images stay unset.
        release.artist_id = item.id;
        release.artist_name = item.name;
        release.artist_slug = item.slug;
        release.image_large = item.picture;
        return release;
    }
}
