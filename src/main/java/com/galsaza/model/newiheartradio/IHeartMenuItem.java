package com.galsaza.model.newiheartradio;

/**
 * One row of the iHeartRadio slide menu.
 */
public class IHeartMenuItem {
    public String title;
    public boolean selected;
}
