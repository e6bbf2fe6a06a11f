package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import java.io.Serializable;

/**
 * A row of a list grouped by letter: the name shown and the letter of its section ("#" for names
 * that start with no letter).
 */
public class SortModel implements Serializable {
    public String name;
    public String sortLetters;

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLatters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
