/*
 * Builds a single section from the header and loads it through FragTidalList.load. list() picks
 * which user list is shown. The section's path is made under the user path, and the sort order
 * stored in SortPrefs under sortKey() goes into the query. The sort button opens TidalSortDialog
 * with options that fit the list, and the page itself is passed as the ActionCallback, whose
 * inherited onChanged reloads. keep() drops playlists that do not match the stored playlist filter
 * before they are shown.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.app.colors.R;
import com.app.colors.sort.SortPrefs;
import com.app.colors.sort.SortVisibility;
import com.renlatra.auth.http.TidalUrls;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalSortDialog;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;

import com.zentalia.lpmstidal.bean.TidalHeader;

/**
 * The user's My Music list that the header names in its id (playlists, albums, tracks or
 * artists), sorted as chosen in TidalSortDialog; in add-to-playlist mode the user's playlists, a
 * tap adding the header's tracks to the one tapped.
 */
public class FragTidalMyMusic extends FragTidalList {
    /**
     * Null leaves an empty title and a hidden sort button, and loadContent then asks for nothing.
     */
    private TidalHeader header;
    private boolean inRootFragment;

    public void setHeader(TidalHeader header) {
        this.header = header;
    }

    public void setInRootFragment(boolean inRootFragment) {
        this.inRootFragment = inRootFragment;
    }

    /**
     * Opens the user's playlists to pick the one the track is added to, as the next page of root,
     * shown in the activity's container.
     */
    public static void showTrack(String trackId, RootFragment root, FragmentActivity activity, int containerId) {
        TidalHeader header = new TidalHeader();
        // Add mode forces the list to "playlists" whatever the head id is. The track ids travel on
        // to the section so that a tapped playlist knows what to add.
        header.setAddToPlaylists(true);
        header.setItemsIds(trackId);
        header.setItemType(1);
        header.setHeadTitle(activity.getString(R.string.new_tidal_My_Playlist));
        header.setLayoutType("intact");
        FragTidalMyMusic page = new FragTidalMyMusic();
        page.setHeader(header);
        page.setInRootFragment(true);
        root.addFragment(page);
        FragmentNavigator.show(activity, root, containerId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = createPage(inflater, container, header == null ? "" : header.getHeadTitle());
        View sort = page.findViewById(R.id.tidal_page_sort);
        // Sorting is offered only when browsing, not when picking a playlist to add to.
        sort.setVisibility(header == null || header.isAddToPlaylists() ? View.GONE : View.VISIBLE);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String list = list();
                SortVisibility visibility = new SortVisibility();
                // The options depend on the list. For "albums": no filter, no album sort, but
                // artist and release date; for "tracks": album and artist; for "artists": date
                // added and alphabetical only.
                visibility.filterVisibility = "playlists".equals(list) ? View.VISIBLE : View.GONE;
                visibility.customOrderVisibility = View.GONE;
                visibility.dateAddedVisibility = View.VISIBLE;
                visibility.alphabeticalVisibility = View.VISIBLE;
                visibility.albumVisibility = "tracks".equals(list) ? View.VISIBLE : View.GONE;
                visibility.artistVisibility = "tracks".equals(list) || "albums".equals(list) ? View.VISIBLE : View.GONE;
                visibility.releaseDateVisibility = "albums".equals(list) ? View.VISIBLE : View.GONE;
                TidalSortDialog.showSortDialog(rootView, sortKey(), visibility, FragTidalMyMusic.this);
            }
        });
        return page;
    }

    /** The user's list the page shows: playlists, albums, tracks or artists. */
    private String list() {
        // Otherwise the header's id names the list. Any value other than playlists, albums or
        // artists is loaded as tracks.
        return header.isAddToPlaylists() ? "playlists" : header.getHeadId();
    }

    private String sortKey() {
        // One key per list, e.g. "tidal_my_music_albums_order". Add mode shares the playlists key.
        return "tidal_my_music_" + list() + "_order";
    }

    @Override
    protected void loadContent() {
        if (header == null) {
            return;
        }
        String list = list();
        // Cuts BASE_URL's length off the front of userPath() to get a relative path, because load
        // puts BASE_URL back in front.
        String user = TidalUrls.userPath().substring(TidalUrls.BASE_URL.length());
        TidalHeader section;
        if ("playlists".equals(list)) {
            section = section(header.getHeadTitle(), user + "playlists", 1, "intact");
            // Only the playlists section carries the add-mode flag and the ids.
            section.setAddToPlaylists(header.isAddToPlaylists());
            section.setItemsIds(header.getItemsIds());
        } else if ("albums".equals(list)) {
            section = section(header.getHeadTitle(), user + "favorites/albums", 2, "Gallery");
        } else if ("artists".equals(list)) {
            section = section(header.getHeadTitle(), user + "favorites/artists", 3, "Artists_Gallery");
        } else {
            section = section(header.getHeadTitle(), user + "favorites/tracks", 5, "intact");
        }
        // Asks for the first 50 items in ascending order by the stored order, e.g.
        // "?order=X&orderDirection=ASC&offset=0&limit=50". Nothing beyond 50 is requested.
        load(section, "?order=" + SortPrefs.getOrder(sortKey()) + "&orderDirection=ASC&offset=0&limit=50");
    }

    /** The playlist filter: 1 those created by the user, 2 those created by others, else all. */
    @Override
    protected boolean keep(TidalPlayItem item) {
        // The filter applies only to playlists being browsed; add mode keeps every playlist.
        if (!"playlists".equals(list()) || header.isAddToPlaylists()) {
            return true;
        }
        int filter = SortPrefs.getInt("tidal_my_music_playlist_filter");
        // Traced by value: with filter 1, only items whose publicPlaylist is false are kept (their
        // type was "USER"). With filter 2, only public ones are kept. With any other value, e.g.
        // 0, "filter != 2" is true, so everything is kept.
        return filter == 1 ? !item.publicPlaylist : filter != 2 || item.publicPlaylist;
    }
}
