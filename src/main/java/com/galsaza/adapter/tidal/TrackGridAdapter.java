/*
 * Shows Tidal playlists or albums as grid tiles. The kind of content and the marked tile are fixed
 * when the adapter is built; the items and the refreshing flag are set later. getView colours the
 * marked tile and blanks the subtitle for "playlists". A tap reaches the listener only while the
 * flag is clear.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import config.ThemeColors;

import java.util.List;

/**
 * The tiles of a Tidal grid page: playlists or albums (contentType), each with its title and its
 * artist; the tile at selectedIndex (-1 for none) is marked. A tap is told to the listener unless a
 * refresh is under way.
 */
public class TrackGridAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final String contentType;
    /**
     * This is final, so marking a different tile needs a new adapter; -1 matches no position, so
     * no tile is coloured.
     */
    private final int selectedIndex;
    private List<TiDalTracksBaseItem> items;
    /**
     * setRefreshing, setLoading and setLoadMoreEnabled all write this one flag, so the last call
     * wins: setLoading(true) followed by setLoadMoreEnabled(false) lets taps through again.
     */
    private boolean refreshing;
    private OnItemClickListener listener;

    public TrackGridAdapter(Context context, String contentType, int selectedIndex) {
        this.context = context;
        this.contentType = contentType;
        this.selectedIndex = selectedIndex;
    }

    public void setItems(List<TiDalTracksBaseItem> items) {
        this.items = items;
    }

    public List<TiDalTracksBaseItem> getItems() {
        // This returns the same list object the grid draws from, so changes made through it show
        // up at the next redraw.
        return items;
    }

    /** setItems, getItems and setRefreshing under the names other pages call. */
    public void setData(List<TiDalTracksBaseItem> items) {
        setItems(items);
    }

    public List<TiDalTracksBaseItem> getData() {
        return items;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoading(boolean loading) {
        setRefreshing(loading);
    }

    public void setLoadMoreEnabled(boolean refreshing) {
        setRefreshing(refreshing);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tidal_grid, parent, false);
        }
        TiDalTracksBaseItem item = items.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.tidal_item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.tidal_item_subtitle);
        title.setText(item.title);
        // The colour is set in both cases because tiles are reused. With selectedIndex 2, tile 2
        // gets switchOnColor and a reused tile moved to position 5 goes back to menuTextColor.
        title.setTextColor(position == selectedIndex ? ThemeColors.switchOnColor : ThemeColors.menuTextColor);
        // Playlists are shown by name only; albums with their artist.
        subtitle.setText("playlists".equals(contentType) ? "" : item.artist);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked when the tap happens, so a tap during a refresh is dropped,
                // not held back for later.
                if (listener != null && !refreshing) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
