package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

/**
 * Perfect For tab of the private main page (hidden there): the stations of the service; a tapped
 * one plays.
 */
public class IHeartRadioPerfectFor extends IHeartListPage {
}
