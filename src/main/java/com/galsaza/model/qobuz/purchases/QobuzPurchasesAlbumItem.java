/*
 * Holds one purchased album as flat fields: its genre, label and artist are spread into prefixed
 * fields instead of nested objects, and its articles reuse the SearchArticlesItem rows of search
 * results. Counts, duration, popularity and the sampling rate and bit depth are kept as Strings,
 * so a caller that needs numbers must parse them. The purchase itself is recorded by the date,
 * order and order line fields at the end.
 */
package com.galsaza.model.qobuz.purchases;

import com.galsaza.model.qobuz.search.SearchArticlesItem;
import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

public class QobuzPurchasesAlbumItem extends QobuzBaseItem {
    public String tracks_count;
    public String genre_id;
    public String genre_color;
    public String genre_name;
    public String genre_slug;
    /**
     * Starts as an empty list, so articles can be added without a null check.
     */
    public List<SearchArticlesItem> mArticlesList = new ArrayList<SearchArticlesItem>();
    public String image_thumbnail;
    public String image_small;
    public String image_large;
    public String media_count;
    public String label_id;
    public String label_supplier_id;
    public String label_albums_count;
    public String label_name;
    public String label_slug;
    public String id;
    public String duration;
    public String released_at;
    public String title;
    public String artist_picture;
    public String artist_id;
    public String artist_albums_count;
    public String artist_name;
    public String artist_image;
    public String artist_slug;
    public String qobuz_id;
    public String popularity;
    public boolean purchasable;
    public boolean streamable;
    public boolean previewable;
    public boolean sampleable;
    public boolean downloadable;
    public boolean displayable;
    public String purchasable_at;
    public String streamable_at;
    public String maximum_sampling_rate;
    public String maximum_bit_depth;
    public boolean hires;
    /**
     * The purchase record: when it was bought and its order and order line; hires_purchased is a
     * separate flag from hires.
     */
    public String purchased_at;
    public String order_id;
    public String order_line_id;
    public boolean hires_purchased;
}
