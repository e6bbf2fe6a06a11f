package com.zentalia.amazonmusic_library.utils;

/**
 * The current search: keywordsParam is the query parameter of the last keywords searched, ready to
 * be appended to a search address ("" before any search).
 */
public class PrimeSearchConfig {
    public static String keywordsParam = "";
}
