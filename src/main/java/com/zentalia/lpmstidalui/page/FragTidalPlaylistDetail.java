/*
 * Loads one section from "playlists/<uuid>/items", ordered by the choice stored under SORT_KEY and
 * capped at 100 items. The item listener is never called here; only whether it is set matters, and
 * that marks the section as the user's own playlist. getPlaylistId exposes the uuid to whatever
 * asks the page for its playlist.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.colors.R;
import com.app.colors.sort.SortPrefs;
import com.app.colors.sort.SortVisibility;
import com.app.music.listener.TidalItemListener;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalSortDialog;

/**
 * The page of one playlist, titled with its name: its tracks in the order chosen in
 * TidalSortDialog. Own playlists get the row listener of the page that opened it; their tracks'
 * more dialog can remove a track from it.
 */
public class FragTidalPlaylistDetail extends FragTidalList {
    /**
     * One key is shared by every playlist page, so an order chosen on one applies to all.
     */
    private static final String SORT_KEY = "tidal_playlist_tracks_order";
    private TidalPlayItem playItem;
    /**
     * Only its presence is read: a non-null listener marks the tracks as being in the user's own
     * playlist.
     */
    private TidalItemListener itemListener;

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    public void setItemListener(TidalItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = createPage(inflater, container, playItem == null ? "" : playItem.getTrackName());
        View sort = page.findViewById(R.id.tidal_page_sort);
        // Always shown, unlike the My Music page, which hides sorting while picking a playlist.
        sort.setVisibility(View.VISIBLE);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortVisibility visibility = new SortVisibility();
                visibility.filterVisibility = View.GONE;
                // Custom order is offered only here, since a playlist has its own order; there is
                // no filter and no release-date option.
                visibility.customOrderVisibility = View.VISIBLE;
                visibility.dateAddedVisibility = View.VISIBLE;
                visibility.alphabeticalVisibility = View.VISIBLE;
                visibility.albumVisibility = View.VISIBLE;
                visibility.artistVisibility = View.VISIBLE;
                visibility.releaseDateVisibility = View.GONE;
                TidalSortDialog.showSortDialog(rootView, SORT_KEY, visibility, FragTidalPlaylistDetail.this);
            }
        });
        return page;
    }

    @Override
    protected void loadContent() {
        if (playItem == null) {
            return;
        }
        // The path uses the playlist's uuid, not its track id, matching getPlaylistId.
        TidalHeader tracks = section(playItem.getTrackName(), "playlists/" + playItem.uuid + "/items", 5, "intact");
        // Numbered rows under no section title.
        tracks.setHeadType(2);
        tracks.setMyPlaylists(itemListener != null);
        // A single request for the first 100 items; longer playlists show only those.
        load(tracks, "?order=" + SortPrefs.getOrder(SORT_KEY) + "&orderDirection=ASC&offset=0&limit=100");
    }

    @Override
    public String getPlaylistId() {
        // Null when no playlist has been set.
        return playItem == null ? null : playItem.uuid;
    }
}
