package com.galsaza.model;

/**
 * One input source (line-in, bluetooth, ...) inside the menu's source container.
 */
public class MenuSlidePLMItem {
    public String title;
    public String type;

    public MenuSlidePLMItem(String title, String type) {
        this.title = title;
        this.type = type;
    }
}
