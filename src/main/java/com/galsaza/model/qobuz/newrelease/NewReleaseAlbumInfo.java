/*
 * Flattens the album's genre, goodies, artist and image parts into prefixed fields. Alongside them
 * it keeps the album's store addresses, availability flags and quality limits, and the
 * tracks_offset, tracks_limit and tracks_total values. NewReleaseDetailItem creates one of these
 * as soon as it is built.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * The album part of a new-release detail reply.
 */
public class NewReleaseAlbumInfo extends QobuzBaseItem {
    public String genre_id;
    public String genre_color;
    public String genre_name;
    public String genre_slug;
    public String goodies_id;
    public String goodies_original_url;
    public String goodies_description;
    public String goodies_name;
    public String goodies_file_format_id;
    public String goodies_url;
    /**
     * tracks_count and media_count are ints while tracks_total is a String; they are filled
     * separately, and nothing here keeps them equal.
     */
    public int tracks_count;
    public String id;
    public String title;
    public String description;
    public String created_at;
    public String artist_id;
    public String artist_albums_count;
    public String artist_name;
    public String artist_slug;
    public String image_thumbnail;
    public String image_small;
    public String image_large;
    public int media_count;
    public String copyright;
    public String product_url;
    public String url;
    public String release_at;
    public String slug;
    public String relative_url;
    public String qobuz_id;
    public String product_sales_factors_yearly;
    public boolean purchasable;
    public boolean streamable;
    public boolean previewable;
    public boolean sampleable;
    public boolean downloadable;
    public boolean displayable;
    public String streamable_at;
    public String maximum_sampling_rate;
    public String maximum_bit_depth;
    public boolean hires;
    /**
     * The three tracks_ fields are text, so convert them before any arithmetic on them.
     */
    public String tracks_offset;
    public String tracks_limit;
    public String tracks_total;
}
