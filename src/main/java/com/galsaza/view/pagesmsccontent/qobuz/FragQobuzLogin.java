package com.galsaza.view.pagesmsccontent.qobuz;

/**
 * Qobuz login page, shown when no Qobuz user is logged in on the device.
 */
public class FragQobuzLogin extends FragQobuzBase {
}
