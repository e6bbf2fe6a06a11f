package com.app.core;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * What the host app offers the music service pages: its play queue and its own favorites.
 */
public interface ProjectLauncher {
    // Whether a speaker is there to play on.
    boolean isAvailable();

    void playNext(FragmentActivity activity, LPPlayMusicList list);

    boolean isProjectFavoriteSupported();

    boolean isProjectFavorite(LPPlayMusicList list);

    void addProjectFavorite(LPPlayMusicList list);

    void removeProjectFavorite(LPPlayMusicList list);
}
