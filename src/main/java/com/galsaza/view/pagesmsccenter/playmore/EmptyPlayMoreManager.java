/*
 * Implements the play-more source with no working actions. Its action methods ignore their
 * arguments and never call the supplied callbacks. The query methods answer at once: not a
 * favorite, not removable, and login succeeded. Like the Deezer source, it is a shared instance
 * created lazily.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;

public class EmptyPlayMoreManager extends PlaySource {
    private static EmptyPlayMoreManager instance;

    /**
     * Creates the instance on first use and returns it from then on.
     */
    public static EmptyPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (EmptyPlayMoreManager.class) {
                instance = new EmptyPlayMoreManager();
            }
        }
        return instance;
    }

    // Only the last menu entry is available for this source
    @Override
    public boolean[] getEnabledFlags() {
        boolean[] enabled = new boolean[9];
        enabled[0] = false;
        enabled[1] = false;
        enabled[2] = false;
        enabled[3] = false;
        enabled[4] = false;
        enabled[5] = false;
        enabled[6] = false;
        enabled[7] = false;
        enabled[8] = true;
        return enabled;
    }

    @Override
    public void openPlaylist(Activity activity) {
    }

    @Override
    public void openAlbumDetail(Activity activity) {
    }

    @Override
    public void openArtistDetail(Activity activity) {
    }

    @Override
    public void setDevice(DeviceItem device) {
    }

    /**
     * Callbacks passed to the action methods are never invoked, so callers must not wait on them.
     */
    @Override
    public void addFavorite(SourceCallback callback) {
    }

    @Override
    public void removeFavorite(SourceCallback callback) {
    }

    @Override
    public void addToLibrary(SourceCallback callback) {
    }

    @Override
    public void removeFromLibrary(SourceCallback callback) {
    }

    @Override
    public void createStation(SourceCallback callback) {
    }

    @Override
    public void isFavorite(SourceCallback callback) {
        // Answers synchronously with false, without making any request.
        callback.onSuccess(false);
    }

    @Override
    public void checkRemovable(SourceCallback callback) {
        callback.onSuccess(false);
    }

    @Override
    public void checkLogin(SourceCallback callback) {
        // Reports success at once, so callers that log in first go ahead without a server check.
        callback.onSuccess(true);
    }

    @Override
    public void playPreset(Activity activity, View parent, String searchUrl, String title) {
    }
}
