package com.zentalia.tuneIn.util;

/**
 * State shared by the TuneIn pages.
 */
public class TuneInState {
    public static boolean accountCallbackEnabled = true;
    public static boolean loadingFlag = false;
    public static String lastSongId = "";
    public static String playStatus = "";
}
