/*
 * Holds one playlist of a search result and converts it with covert into the QobuzPlaylistItem the
 * playlist page takes. Its image fields are arrays of four Strings whose slots start null. The
 * conversion hands the 150 and 300 arrays to the page as its small and large images.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class SearchPlaylistsItem extends QobuzBaseItem {
    public String tracks_count;
    public String public_at;
    public List<GenresItem> mGenresList = new ArrayList<GenresItem>();
    /**
     * Fixed at four slots; a playlist with fewer images leaves the rest null.
     */
    public String[] image_150 = new String[4];
    public String published_from;
    public String published_to;
    public boolean is_collaborative;
    public String[] image_300 = new String[4];
    public String users_count;
    public String id;
    public String duration;
    public String updated_at;
    public boolean is_featured;
    public boolean is_public;
    public String description;
    public String name;
    public String owner_id;
    public String owner_name;
    public String[] images = new String[4];
    public String created_at;
    public String timestamp_position;
    public boolean is_published;
    public String title;

    /** The playlist as the playlist page takes it. */
    public QobuzPlaylistItem covert(SearchPlaylistsItem item) {
        QobuzPlaylistItem playlist = new QobuzPlaylistItem();
        // Only identity, owner, track count, visibility and images are carried over; dates,
        // genres, users_count and the featured and published flags are dropped.
        playlist.id = item.id;
        playlist.name = item.name;
        playlist.description = item.description;
        playlist.owner_id = item.owner_id;
        playlist.owner_name = item.owner_name;
        playlist.tracks_count = item.tracks_count;
        playlist.is_public = item.is_public;
        playlist.is_collaborative = item.is_collaborative;
        // The arrays are assigned, not copied, so writing a slot of the playlist's image_small
        // also changes this item's image_150.
        playlist.image_small = item.image_150;
        playlist.image_large = item.image_300;
        return playlist;
    }
}
