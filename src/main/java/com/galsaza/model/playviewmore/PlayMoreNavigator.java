package com.galsaza.model.playviewmore;

/**
 * Asks the main screen to open the artist, album or add-to-play-list page of the playing track:
 * the request (MessageMoreObject with the track source) goes out on PlayMoreObservable.
 */
public class PlayMoreNavigator {
    private static final PlayMoreNavigator instance = new PlayMoreNavigator();

    public static PlayMoreNavigator getInstance() {
        return instance;
    }

    public void viewArtist(String source) {
        PlayMoreObservable.getInstance().post(new MessageMoreObject("Action_Show_Artist", source));
    }

    public void viewAlbum(String source) {
        PlayMoreObservable.getInstance().post(new MessageMoreObject("Action_Show_Album", source));
    }

    public void addToPlaylist(String source) {
        PlayMoreObservable.getInstance().post(new MessageMoreObject("Action_Show_PlayList", source));
    }
}
