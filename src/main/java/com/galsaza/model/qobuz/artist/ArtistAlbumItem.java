/*
 * A Qobuz artist with its counts kept as text, picture addresses at five sizes, its biography
 * summary and content, and a list of QobuzBaseItem entries in mArtistAlbumTrackses.
 */
package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

public class ArtistAlbumItem extends QobuzBaseItem {
    public String picture;
    public String id;
    public String albums_as_primary_composer_count;
    public String albums_count;
    public String albums_as_primary_artist_count;
    public String name;
    public String image_small;
    public String image_medium;
    public String image_large;
    public String image_extralarge;
    public String image_mega;
    public String slug;
    public String biography_summary;
    public String biography_content;
    public int media_count;
    /**
     * Stays null until set; unlike the lists of QobuzPlaylistItem it is not made empty, so check
     * it for null.
     */
    public List<QobuzBaseItem> mArtistAlbumTrackses;
}
