/*
 * Holds a Deezer entry's display name and sort key; sorting compares sortName lowercased, so a
 * null sortName throws.
 */
package com.galsaza.model.deezer;

public class DeezerItem implements Comparable<DeezerItem> {
    public String displayName;
    public String sortName;

    @Override
    public int compareTo(DeezerItem deezerItem) {
        return this.sortName.toLowerCase().compareTo(deezerItem.sortName.toLowerCase());
    }
}
