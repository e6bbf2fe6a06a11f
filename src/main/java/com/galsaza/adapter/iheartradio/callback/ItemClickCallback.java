package com.galsaza.adapter.iheartradio.callback;

import java.util.List;

/**
 * Tap on an item of an iHeartRadio grid. The adapters call onItemClick; the podcast page takes
 * the same tap as onPodcastClick.
 */
public interface ItemClickCallback<T> {
    default void onItemClick(int position, List<T> list) {
        onPodcastClick(position, list);
    }

    default void onPodcastClick(int position, List<T> list) {
    }
}
