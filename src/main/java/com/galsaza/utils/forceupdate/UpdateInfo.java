package com.galsaza.utils.forceupdate;

/**
 * The forced-update answer for one speaker: status below 0 is an error; with needUpdate the app
 * must be updated from url. Posted on the EventBus when an update is needed.
 */
public class UpdateInfo {
    public int status;
    public boolean needUpdate;
    public String url;
}
