/*
 * Binds a list of PodcastItem objects to the platform's two-line rows, inflated through the
 * hosting fragment. setData replaces the list and refreshes it. A tap hands the position and the
 * whole list to the ItemClickCallback. That interface's default onItemClick forwards to
 * onPodcastClick, so a callback that overrides only onPodcastClick still gets the tap.
 */
package com.galsaza.adapter.iheartradio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.adapter.iheartradio.callback.ItemClickCallback;
import com.galsaza.model.newiheartradio.model.PodcastItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the podcast grid: title and description; a tap goes to the click callback.
 */
public class PodcastAdapter extends BaseAdapter {
    private Fragment fragment;
    /**
     * Never null, because setData puts an empty list in place of null.
     */
    private List<PodcastItem> items = new ArrayList<PodcastItem>();
    private ItemClickCallback<PodcastItem> itemClickCallback;

    public PodcastAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<PodcastItem> items) {
        // The caller's list is kept by reference, not copied.
        this.items = items == null ? new ArrayList<PodcastItem>() : items;
        notifyDataSetChanged();
    }

    public void setItemClickCallback(ItemClickCallback<PodcastItem> callback) {
        itemClickCallback = callback;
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
            // Uses the parent's layout parameters but is not attached to it; the grid adds the
            // view itself.
            convertView = fragment.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PodcastItem item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.description);
        // Made again on each bind so that a reused cell reports its current position. The list is
        // read from the field at tap time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(position, items);
                }
            }
        });
        return convertView;
    }
}
