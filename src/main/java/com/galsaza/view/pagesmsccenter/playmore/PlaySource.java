package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreTrack;

/**
 * Actions of the play-more menu for one music source. Each source answers them in its own way.
 */
public abstract class PlaySource {
    /**
     * Nine flags, one per menu entry, in the menu's order: 0 favorites, 1 playlist, 2 my music,
     * 3 artist, 4 album, 5 track radio, 6 preset, 7 alarm, 8 sleep timer.
     */
    public abstract boolean[] getEnabledFlags();

    public abstract void setDevice(DeviceItem device);

    /** Whether the source's user is signed in; the menu reads the other states after it. */
    public abstract void checkLogin(SourceCallback callback);

    public abstract void isFavorite(SourceCallback callback);

    /** Whether the track is in the user's library (my music), so it can be removed from it. */
    public abstract void checkRemovable(SourceCallback callback);

    public abstract void addFavorite(SourceCallback callback);

    public abstract void removeFavorite(SourceCallback callback);

    public abstract void addToLibrary(SourceCallback callback);

    public abstract void removeFromLibrary(SourceCallback callback);

    /** Plays a radio station made from the track. */
    public abstract void createStation(SourceCallback callback);

    /** Opens the source's add-to-play-list page for the track. */
    public abstract void openPlaylist(Activity activity);

    public abstract void openAlbumDetail(Activity activity);

    public abstract void openArtistDetail(Activity activity);

    public abstract void playPreset(Activity activity, View parent, String searchUrl, String title);

    /** The track the device plays, as the sources read it. */
    protected PlayMoreTrack getPlayMoreItem(DeviceItem device) {
        return new PlayMoreTrack(device);
    }

    protected PlayMoreTrack resolvePlayMore(DeviceItem device) {
        return getPlayMoreItem(device);
    }

    protected PlayMoreTrack createPlayMoreItem(DeviceItem device) {
        return getPlayMoreItem(device);
    }
}
