package com.galsaza.model;

/**
 * One search of a search page: the words, when they were searched last and the page's search
 * type ("my_music_search", "qobuz_search", ...).
 */
public class MenuSelection {
    public String text = "";
    public long timestamp;
    public String searchType = "";
}
