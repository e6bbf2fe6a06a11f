/*
 * Holds one tag with its featured tag id, colour, JSON name and genre id.
 */
package com.galsaza.model.qobuz.playlist;

public class TagsItem {
    public String featured_tag_id;
    public String color;
    public String name_json;
    public String genre_id;
}
