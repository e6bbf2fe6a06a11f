package com.app.music.listener;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/**
 * What a Tidal page does for the taps on its rows.
 */
public interface TidalItemListener {
    void onMoreClicked(TidalHeader header, TidalPlayItem item, int position);

    void onAddToPlaylist(String playlistUuid, String itemsIds);

    void onPlay(LPPlayMusicList musicList, TidalPlayItem item);
}
