package com.app.common;

/**
 * App-wide switches read by the shared helpers.
 */
public class AppContext {
    /**
     * When set, confirm dialogs use the app's own dialog style, which closes on an outside touch.
     */
    public static boolean useCustomDialog = false;
}
