package com.musickit.core;

/**
 * What the music-service pages ask of the app (play a list, open pages, alarms, favourites);
 * the app's MusicPlaybackHandler implements it. Smallest form: the music-kit group's version
 * names the methods.
 */
public interface PlaybackLauncher {
}
