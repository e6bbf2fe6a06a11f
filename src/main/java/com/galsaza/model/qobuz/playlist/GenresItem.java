/*
 * Holds one genre of a playlist: its id, name, slug, colour and percent, the ids along its path (a
 * list that starts empty), and whether it is picked.
 */
package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

public class GenresItem extends QobuzBaseItem {
    public String id;
    public String percent;
    public String name;
    public String slug;
    public String color;
    public List<Integer> path = new ArrayList<Integer>();
    /** Picked in the genre list. */
    public boolean bChecked;
}
