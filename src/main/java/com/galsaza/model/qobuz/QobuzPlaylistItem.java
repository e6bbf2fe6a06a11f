/*
 * A Qobuz playlist entry held as a QobuzBaseItem: its counts and dates as strings, its tags and
 * genres as lists, and its cover addresses in three arrays, one per size.
 */
package com.galsaza.model.qobuz;

import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.TagsItem;

import java.util.ArrayList;
import java.util.List;

public class QobuzPlaylistItem extends QobuzBaseItem {
    /**
     * Starts as an empty list, not null, so callers may add to it or iterate it without a null
     * check unless the field is replaced.
     */
    public List<TagsItem> mTagsList = new ArrayList<TagsItem>();
    public String tracks_count;
    public String public_at;
    public List<GenresItem> mGenresList = new ArrayList<GenresItem>();
    /**
     * Each of the three image arrays is made with four null slots, so a reader must check every
     * slot for null.
     */
    public String[] image_small = new String[4];
    public boolean is_collaborative;
    public String[] image_large = new String[4];
    public String users_count;
    public String id;
    public String updated_at;
    public boolean is_featured;
    public boolean is_public;
    public String description;
    public boolean is_published;
    public String name;
    public String[] image_thumbnail = new String[4];
    public String created_at;
    public String owner_id;
    public String owner_name;
}
