package com.galsaza.view.pagesmsccontent.qobuz;

/**
 * Qobuz main page, shown when the device has a Qobuz user logged in.
 */
public class FragQobuzMainContent extends FragQobuzBase {
}
