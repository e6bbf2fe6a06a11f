/*
 * A Qobuz artist entry with its name, slug, counts kept as text, a hires flag and picture
 * addresses at five sizes.
 */
package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;

public class SimilarArtistItem extends QobuzBaseItem {
    public String id;
    public String name;
    public String slug;
    public String albums_count;
    public String picture;
    public String media_count;
    public boolean hires;
    public String image_small;
    public String image_medium;
    public String image_large;
    public String image_extralarge;
    public String image_mega;
}
