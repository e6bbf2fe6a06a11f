package com.galsaza.action.iheartradio.request;

/**
 * Flags of the iHeartRadio login flow shared between pages.
 */
public class IHeartLoginFlags {
    /**
     * Set by a page that logs out on purpose, so the private page skips its logout reminder once.
     */
    public static boolean skipLogoutDialog = false;
}
