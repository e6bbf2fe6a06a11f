package com.m;

/**
 * Attribute sets of the app's own views, as their constructors read them by position.
 */
public class Styleable {
    /** RUDY_TitleIndicator: 1 bar colour, 2 bar line height, 3 bar height, 4 tab text size, 5 selected tab text size. */
    public static final int[] RUDY_TitleIndicator = R.styleable.RUDY_TitleIndicator;
}
