package com.galsaza.view.pagesmsccontent.deezer;

/**
 * Deezer login page, shown when no Deezer user is logged in on the device.
 */
public class FragDeezerLogin extends FragDeezerBase {
}
