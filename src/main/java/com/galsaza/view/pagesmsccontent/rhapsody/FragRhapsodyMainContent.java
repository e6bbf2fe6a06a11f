package com.galsaza.view.pagesmsccontent.rhapsody;

/**
 * Napster (Rhapsody) home page, shown when a user is logged in on the device.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {

    @Override
    public void initViews() {
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void restoreTabState() {
    }
}
