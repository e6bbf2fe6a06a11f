/*
 * Binds a list of Album objects to item_rhapsody_album rows, whose root must be a LinearLayout
 * because getView casts it to one. Three flags decide the direction of the row and which labels
 * show. setItems refreshes the list, but the flag setters do not, so they should be called before
 * the list is bound. setList and setShowTitle are other names that delegate to setItems and
 * setShowLabels.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Album tiles of a Rhapsody (Napster) page: cover above name in grid mode, beside it otherwise.
 */
public class StaffPicksAdapter extends BaseAdapter {
    private final Fragment fragment;
    private List<Album> items = new ArrayList<Album>();
    /**
     * Read on every bind; changing it takes effect on the next redraw.
     */
    private boolean gridMode = false;
    /**
     * False by default, so rows show no text until this is turned on; the Rhapsody AlbumAdapter
     * subclass turns it on in its constructor.
     */
    private boolean showLabels = false;
    /**
     * Has an effect only while showLabels is true.
     */
    private boolean showSubtitle = true;

    public StaffPicksAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List<Album> items) {
        // Kept without copying; null is allowed and shows zero rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setList(List<Album> items) {
        setItems(items);
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    /** Shows the album names under the covers, or not. */
    public void setShowTitle(boolean showTitle) {
        setShowLabels(showTitle);
    }

    /** Shows the artist under the album name, or not. */
    public void setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Album getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_rhapsody_album,
                    parent, false);
        }
        ((LinearLayout) convertView).setOrientation(gridMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        TextView name = (TextView) convertView.findViewById(R.id.album_name);
        name.setText(getItem(position).name);
        name.setVisibility(showLabels ? View.VISIBLE : View.GONE);
        TextView artist = (TextView) convertView.findViewById(R.id.album_artist);
        artist.setText(getItem(position).artistName);
        // With showLabels true and showSubtitle false, the name shows and the artist is hidden.
        // With showLabels false, both are hidden whatever showSubtitle says.
        artist.setVisibility(showLabels && showSubtitle ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
