package com.app.colors.sort;

/**
 * Which rows the sort popup shows, as View visibility values.
 */
public class SortVisibility {
    public int filterVisibility;
    public int customOrderVisibility;
    public int dateAddedVisibility;
    public int alphabeticalVisibility;
    public int albumVisibility;
    public int artistVisibility;
    public int releaseDateVisibility;
}
