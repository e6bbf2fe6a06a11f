/*
 * Holds one album of a search result as flat fields and turns it into the QobuzNewReleasesItem the
 * album page opens. The conversion copies only the id, title, artist, images, release date, genre
 * name and duration. The label, rights and quality fields and genre_path are not carried over.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumsItem extends QobuzBaseItem {
    public String id;
    /**
     * Starts as an empty list; coverReleaseItem does not copy it.
     */
    public List<Integer> genre_path = new ArrayList<Integer>();
    public String genre_id;
    public String genre_name;
    public String genre_color;
    public String genre_slug;
    public String title;
    public String tracks_count;
    public String released_at;
    public long duration;
    public String media_count;
    public String image_small;
    public String image_large;
    public String image_thumbnail;
    public String label_id;
    public String label_slug;
    public String label_supplier_id;
    public String label_albums_count;
    public String label_name;
    public String artist_id;
    public String artist_slug;
    public String artist_albums_count;
    public String artist_name;
    public String qobuz_id;
    public boolean purchasable;
    public boolean previewable;
    public boolean sampleable;
    public boolean downloadable;
    public boolean displayable;
    public boolean streamable;
    public String popularity;
    public String purchasable_at;
    public String streamable_at;
    public String maximum_sampling_rate;
    public String maximum_bit_depth;
    public boolean hires;

    /** The album as the album page takes it. */
    public QobuzNewReleasesItem coverReleaseItem(SearchAlbumsItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        // Every value is read from the argument, not from this, so any instance can convert
        // another item; a null argument throws NullPointerException here.
        release.id = item.id;
        release.title = item.title;
        release.artist_id = item.artist_id;
        release.artist_name = item.artist_name;
        release.image_small = item.image_small;
        release.image_large = item.image_large;
        release.image_thumbnail = item.image_thumbnail;
        release.released_at = item.released_at;
        release.genre_name = item.genre_name;
        release.duration = item.duration;
        return release;
    }
}
