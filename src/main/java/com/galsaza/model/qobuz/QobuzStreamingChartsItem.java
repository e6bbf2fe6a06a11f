/*
 * An entry of the Qobuz streaming charts with the same field set as the download-chart entry:
 * image addresses, artist and label parts, release date, title, counts, genre parts, quality
 * limits and six availability flags.
 */
package com.galsaza.model.qobuz;

public class QobuzStreamingChartsItem extends QobuzBaseItem {
    public String image_thumbnail;
    public String image_small;
    public String image_large;
    /**
     * media_count, tracks_count and the other int counts default to 0, so an unfilled entry reads
     * as empty rather than null.
     */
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
    public String genre_color;
    public String genre_slug;
    public String id;
    public String streamable_at;
    public String maximum_sampling_rate;
    public String maximum_bit_depth;
    public boolean hires;
    public boolean purchasable;
    public boolean streamable;
    public boolean previewable;
    public boolean sampleable;
    public boolean downloadable;
    public boolean displayable;
}
