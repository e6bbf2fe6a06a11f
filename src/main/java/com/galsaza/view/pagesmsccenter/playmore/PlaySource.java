package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;

/**
 * Actions of the play-more menu for one music source. Each source answers them in its own way.
 */
public abstract class PlaySource {
    /**
     * Nine flags, one per menu entry, in the menu's order.
     */
    public abstract boolean[] getEnabledActions();

    public abstract void addToPlaylist(Activity activity);

    public abstract void showAlbum(Activity activity);

    public abstract void showArtist(Activity activity);

    public abstract void setDevice(DeviceItem device);

    public abstract void addToFavorites(SourceCallback callback);

    public abstract void removeFromFavorites(SourceCallback callback);

    public abstract void removeFromPlaylist(SourceCallback callback);

    public abstract void syncState(SourceCallback callback);

    public abstract void refreshState(SourceCallback callback);

    public abstract void isFavorite(SourceCallback callback);

    public abstract void isShared(SourceCallback callback);

    public abstract void checkLogin(SourceCallback callback);

    public abstract void showPresetDialog(Activity activity, View parent, String searchUrl, String title);
}
