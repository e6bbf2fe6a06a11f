/*
 * Builds one kind of row for every position of a Spotify list and binds a page's item into it.
 * Binding sets the title, subtitle, playing mark and a cover with a placeholder chosen by item
 * type, then attaches three click handlers. The more button calls showMenu. showMenu sets which
 * menu rows show and registers a TrackReporter listener that calls onRefresh before it opens
 * SpotifyMoreMenu. TrackReporter keeps one static listener, so the menu opened last decides which
 * callback a later report reaches.
 */
package com.base.ui.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.common.AppContext;
import com.app.res.ImageDefaults;
import com.base.ui.callback.MenuCallback;
import com.base.ui.util.TrackReporter;
import com.lpms.spotifyui.util.MenuVisibility;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.IdRes;
import com.zentalia.lpmsrecyclerview.LayoutRes;
import com.zentalia.lpmsrecyclerview.factory.HolderFactory;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotifyui.view.SpotifyMoreMenu;

/**
 * Makes the rows of the Spotify lists and hands their clicks to the callback. A row of a list
 * whose header adds tracks to a playlist is chosen as that playlist; the row's more button opens
 * the item's menu, and a change the menu makes reloads the list.
 */
public class ItemMenuHandler implements HolderFactory {
    private final Fragment fragment;
    private final MenuCallback callback;

    public ItemMenuHandler(Fragment fragment, MenuCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public int getViewType(String layoutType) {
        // Every layout type, including the null that SpotifyListAdapter passes, maps to this one
        // layout, so createViewHolder can ignore viewType.
        return LayoutRes.item_spotify_list;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new ItemHolder(view);
    }

    private void showMenu(SpotifyPlayItem item) {
        MenuVisibility visibility = new MenuVisibility();
        // Only tracks and episodes go into playlists; an episode leads to its show.
        if (item.itemType != 4 && item.itemType != 6) {
            // Example: itemType 1 hides the add-to-playlist row here, while 4 and 6 keep whatever
            // a new MenuVisibility starts with.
            visibility.addPlaylistVisible = View.GONE;
        }
        if (item.itemType == 6) {
            visibility.podcastVisible = View.VISIBLE;
        }
        // This replaces any listener set by an earlier menu. report is called from the request's
        // thread, so onRefresh may arrive off the main thread, as MenuCallback allows.
        TrackReporter.setListener(new TrackReporter.Listener() {
            @Override
            public void onReported(String trackId) {
                callback.onRefresh();
            }
        });
        // The menu opens only after the listener is set, so a change reported from this menu
        // reaches this list's callback.
        SpotifyMoreMenu.Companion.show(fragment, item, visibility, callback);
    }

    /**
     * The views are looked up once per inflated row. Each bind sets all three listeners again, so
     * a reused row does not keep the handlers of its previous item.
     */
    private class ItemHolder extends BaseViewHolder {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final View moreView;

        ItemHolder(View view) {
            super(view);
            coverView = view.findViewById(IdRes.spotify_item_cover);
            titleView = view.findViewById(IdRes.spotify_item_title);
            subtitleView = view.findViewById(IdRes.spotify_item_subtitle);
            moreView = view.findViewById(IdRes.spotify_item_more);
        }

        @Override
        public void bind(final LPPlayMusicList list, int position) {
            // position indexes the page's own list as the adapter passes it: the item's place in
            // music-list mode, 0 otherwise.
            LPPlayItem playItem = list.getList().get(position);
            // A non-Spotify item leaves the row's views and listeners as they were.
            if (!(playItem instanceof SpotifyPlayItem)) {
                return;
            }
            final SpotifyPlayItem item = (SpotifyPlayItem) playItem;
            titleView.setText(item.getTrackName());
            // The selected state marks the playing track; TrackReporter.prepare sets isPlaying
            // from AppContext.playingTrackId.
            titleView.setSelected(item.isPlaying);
            subtitleView.setText(item.subTitle);
            // Placeholder by type: 1 playlist, 2 album, 6 episode, anything else track. For
            // example, itemType 4 gets spotify_track_default.
            int placeholder = item.itemType == 1 ? ImageDefaults.spotify_playlist_default
                    : item.itemType == 2 ? ImageDefaults.spotify_album_default
                    : item.itemType == 6 ? ImageDefaults.spotify_episodes_default
                    : ImageDefaults.spotify_track_default;
            GlideLoader.load(AppContext.context, coverView, item.getTrackImage(),
                    new ImageLoadConfig.Builder().setPlaceholder(placeholder).setErrorRes(placeholder).build(), null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header is read when the row is tapped, not when it is bound, so the
                    // current header decides which call is made.
                    if (list.getHeader() instanceof SpotifyHeader && ((SpotifyHeader) list.getHeader()).isAddTracksToPlaylist()) {
                        callback.onAddToPlaylist(list, item);
                    } else {
                        callback.onItemClick(item);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.onItemLongClick(item);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(item);
                }
            });
        }
    }
}
