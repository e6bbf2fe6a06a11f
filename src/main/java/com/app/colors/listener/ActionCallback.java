package com.app.colors.listener;

/**
 * Told by a Tidal popup that the page's content changed (a new sort order, a removed track).
 */
public interface ActionCallback {
    void onChanged();

    String getPlaylistId();
}
