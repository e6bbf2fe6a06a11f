package com.galsaza.view.pagesmsccontent.deezer;

/**
 * Deezer home page, shown when a Deezer user is logged in on the device.
 */
public class FragDeezerMainContent extends FragDeezerBase {
}
