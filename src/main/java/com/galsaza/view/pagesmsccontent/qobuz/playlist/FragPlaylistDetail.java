package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzList;

import java.util.List;

/**
 * A playlist's page: its tracks (QobuzApi.getPlaylistDetail); a tapped track plays the playlist
 * from it.
 */
public class FragPlaylistDetail extends FragQobuzList {
    private QobuzPlaylistItem playlistItem;
    private String playlistUrl;

    /** fromSearch: the playlist was found by a search (the search page passes true). */
    public void setPlaylistItem(QobuzPlaylistItem playlistItem, boolean fromSearch) {
        this.playlistItem = playlistItem;
    }

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        playlistUrl = QobuzApi.getPlaylistDetail("tracks", playlistItem.id, 0, 500, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        return reply;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((PlaylistDetailItem) item).title;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        playRowsFrom(item, playlistItem.name, playlistUrl);
    }
}
