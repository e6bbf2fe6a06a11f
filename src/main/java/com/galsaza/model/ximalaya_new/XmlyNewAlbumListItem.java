package com.galsaza.model.ximalaya_new;

import java.io.Serializable;

/**
 * The paging of a Ximalaya open API list answer: the page given and how many pages and rows the
 * list has in all.
 */
public class XmlyNewAlbumListItem implements Serializable {
    public int current_page;
    public int total_page;
    public int total_count;
}
