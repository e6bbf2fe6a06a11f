package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

/**
 * Live Radio page of the slide menu: the stations of the service; a tapped one plays.
 */
public class IHeartRadioLiveRadio extends IHeartListPage {
}
