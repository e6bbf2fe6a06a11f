package com.galsaza.view.pagesmsccontent.rhapsody;

/**
 * Napster (Rhapsody) login page, shown when no user is logged in on the device.
 */
public class FragRhapsodyLogin extends FragRhapsodyBase {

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
