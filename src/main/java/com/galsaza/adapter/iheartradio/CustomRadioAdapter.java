/*
 * Backs the custom radio grid with the platform's two-line row layout, inflated through the
 * hosting fragment's inflater. setItems replaces the data and refreshes the grid. setEditMode does
 * not refresh, so the change only takes effect when rows are bound again. Both callbacks receive
 * the position and the adapter's whole list.
 */
package com.galsaza.adapter.iheartradio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.adapter.iheartradio.callback.ItemClickCallback;
import com.galsaza.adapter.iheartradio.callback.ItemSelectCallback;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the custom radio grid: name and artist. A tap on the cell goes to the click callback;
 * a long press opens the item's options through the select callback, except in edit mode, where
 * items are only picked.
 */
public class CustomRadioAdapter extends BaseAdapter {
    private Fragment fragment;
    /**
     * Never null, because setItems puts an empty list in place of null.
     */
    private List<CustomRadioItem> items = new ArrayList<CustomRadioItem>();
    private boolean editMode;
    private ItemClickCallback<CustomRadioItem> itemClickCallback;
    private ItemSelectCallback<CustomRadioItem> itemSelectCallback;

    public CustomRadioAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setEditMode(boolean editMode) {
        // Rows bound before this call keep their long-press behaviour until they are drawn again.
        this.editMode = editMode;
    }

    public void setItems(List<CustomRadioItem> items) {
        // The caller's list is kept without copying, so later changes to it show up in getCount.
        this.items = items == null ? new ArrayList<CustomRadioItem>() : items;
        notifyDataSetChanged();
    }

    public void setItemClickCallback(ItemClickCallback<CustomRadioItem> callback) {
        itemClickCallback = callback;
    }

    public void setItemSelectCallback(ItemSelectCallback<CustomRadioItem> callback) {
        itemSelectCallback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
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
            // Inflated with the parent's layout parameters but not attached to it, since the grid
            // adds the view itself.
            convertView = fragment.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CustomRadioItem item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.artist);
        // Rebuilt on each bind so that a recycled cell reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(position, items);
                }
            }
        });
        if (editMode) {
            // Setting any long-click listener, null included, marks the view long-clickable. The
            // flag is therefore cleared after the call, or a reused cell would still take long
            // presses in edit mode.
            convertView.setOnLongClickListener(null);
            convertView.setLongClickable(false);
        } else {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemSelectCallback != null) {
                        itemSelectCallback.onItemSelect(position, items);
                    }
                    // Returns true even when no callback is set, so the long press is consumed and
                    // no tap follows it.
                    return true;
                }
            });
        }
        return convertView;
    }
}
