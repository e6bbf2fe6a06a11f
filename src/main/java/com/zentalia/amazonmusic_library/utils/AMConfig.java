package com.zentalia.amazonmusic_library.utils;

/**
 * Amazon Music page settings. alarmMode: the pages were opened to pick alarm music, so a choice
 * goes to the alarm instead of playing.
 */
public class AMConfig {
    public static boolean alarmMode = false;
}
