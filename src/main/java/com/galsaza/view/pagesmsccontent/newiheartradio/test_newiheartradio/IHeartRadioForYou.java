package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

/**
 * For You tab of the private main page: the stations of the service; a tapped one plays.
 */
public class IHeartRadioForYou extends IHeartListPage {
}
