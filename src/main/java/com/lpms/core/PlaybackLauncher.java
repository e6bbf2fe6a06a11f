package com.lpms.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * What the music-service pages ask of the app: play a list, keep muzo favourites, presets.
 */
public interface PlaybackLauncher {
    boolean isMuzoEnabled();

    boolean isLiked(LPPlayMusicList list);

    void addToMuzoFavorite(LPPlayMusicList list);

    void removeFromMuzoFavorite(LPPlayMusicList list);

    /**
     * Plays the list on the current speaker, starting at the track with that id.
     */
    void play(Activity activity, LPPlayMusicList list, String trackId);

    void playOnAnotherDevice(Fragment fragment, LPPlayMusicList list);

    void addToPreset(Fragment fragment, LPPlayMusicList list);
}
