/*
 * An entry of the Qobuz new-release list. It has the flat image, artist, label, genre, count and
 * quality fields of the chart entries, plus the genre_path list and a list of SearchArticlesItem.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.search.SearchArticlesItem;
import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

public class QobuzNewReleasesItem extends QobuzBaseItem {
    public String image_thumbnail;
    public String image_small;
    public String image_large;
    public int media_count;
    public String artist_name;
    public String artist_id;
    public int artist_albums_count;
    public String artist_slug;
    public String label_name;
    public int label_id;
    public int label_albums_count;
    public int label_supplier_id;
    public String label_slug;
    public String released_at;
    public String title;
    public long qobuz_id;
    public long duration;
    public int tracks_count;
    public String popularity;
    public String genre_name;
    public int genre_id;
    /**
     * genre_path starts as an empty list, not null. It holds Integer values, so reading them into
     * an int unboxes each one, and a null element would throw.
     */
    public List<Integer> genre_path = new ArrayList<Integer>();
    public String genre_color;
    public String genre_slug;
    public String id;
    public String streamable_at;
    public boolean purchasable;
    public boolean previewable;
    public boolean streamable;
    public boolean sampleable;
    public boolean downloadable;
    public boolean displayable;
    public String maximum_sampling_rate;
    public String maximum_bit_depth;
    /**
     * Like genre_path, mArticlesList starts empty, so a caller can add to it at once; setting it
     * to null brings back the need for a null check.
     */
    public List<SearchArticlesItem> mArticlesList = new ArrayList<SearchArticlesItem>();
    public boolean hires;
}
