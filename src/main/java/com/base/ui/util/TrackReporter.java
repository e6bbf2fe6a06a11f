package com.base.ui.util;

import android.text.TextUtils;

import com.app.common.AppContext;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * Keeps the Spotify lists in step with the speaker and the library: prepare marks the track the
 * speaker plays in a page, report tells the list whose menu changed an item (liked, removed,
 * deleted) so it loads again.
 */
public class TrackReporter {

    public interface Listener {
        void onReported(String trackId);
    }

    // The list whose item menu was opened last.
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * Called from the request's thread.
     */
    public static void report(String trackId) {
        Listener l = listener;
        if (l != null) {
            l.onReported(trackId);
        }
    }

    /**
     * Marks the item whose id is AppContext.playingTrackId as playing, and no other.
     */
    public static LPPlayMusicList prepare(LPPlayMusicList list) {
        if (list != null && list.getList() != null) {
            for (LPPlayItem item : list.getList()) {
                if (item instanceof SpotifyPlayItem) {
                    ((SpotifyPlayItem) item).isPlaying = !TextUtils.isEmpty(AppContext.playingTrackId)
                            && AppContext.playingTrackId.equals(item.getTrackId());
                }
            }
        }
        return list;
    }
}
