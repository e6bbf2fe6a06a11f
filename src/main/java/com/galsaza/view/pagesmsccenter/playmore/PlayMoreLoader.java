package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * Opens the artist, album or play list page of a play-more message. The id is the message's item,
 * the track source of the selected device (PlayMoreNavigator), whose PlaySource opens the page;
 * fromList tells whether it was opened from a list rather than from the play view.
 */
public class PlayMoreLoader {
    private final String id;
    private final boolean fromList;
    private PlaySource source = EmptyPlayMoreManager.getInstance();

    private PlayMoreLoader(String id, boolean fromList) {
        this.id = id;
        this.fromList = fromList;
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device != null) {
            setSource(PlaySourceFactory.create(id, device.devInfoExt.isAlexaOrPandora()));
            source.setDevice(device);
        }
    }

    public static PlayMoreLoader create(String id, boolean fromList) {
        return new PlayMoreLoader(id, fromList);
    }

    /** The source whose pages are opened; the empty source until one is set. */
    public PlayMoreLoader setSource(PlaySource source) {
        if (source != null) {
            this.source = source;
        }
        return this;
    }

    public String getId() {
        return id;
    }

    public boolean isFromList() {
        return fromList;
    }

    public void showArtist(Activity activity) {
        source.openArtistDetail(activity);
    }

    public void showAlbum(Activity activity) {
        source.openAlbumDetail(activity);
    }

    /** The play list page is the source's add-to-play-list page. */
    public void showPlaylist(Activity activity) {
        source.openPlaylist(activity);
    }
}
