/*
 * Shows a Tidal tab's items as rows built from one layout. setData stores the list and the type,
 * and getView reads both each time it draws a row. A list view only redraws after
 * notifyDataSetChanged, and setData does not call it. Each row sends its own position to the click
 * listener. The play button sends its position together with the list the adapter holds at the
 * moment of the tap.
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
 * The items of one tab of a Tidal page: playlists (type 0) and albums (2) as tiles, tracks (3) as
 * rows with a play button. A tap is told to the click listener; a track's play button hands the
 * whole list and the track's position to the list listener.
 */
public class TidalItemAdapter extends BaseAdapter {

    public interface TidalItemClickListener {
        void onItemClick(int position);
    }

    public interface TidalItemListListener {
        void onItemListClick(int position, List<TiDalTracksBaseItem> items);
    }

    private final Context context;
    private List<TiDalTracksBaseItem> items;
    private int type;
    private TidalItemClickListener clickListener;
    private TidalItemListListener listListener;

    public TidalItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TiDalTracksBaseItem> items, int type) {
        this.items = items;
        this.type = type;
    }

    public void setOnItemClickListener(TidalItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemListListener(TidalItemListListener listener) {
        this.listListener = listener;
    }

    @Override
    public int getCount() {
        // items stays null until setData runs, so before then the adapter reports no rows and
        // getView is never asked for one.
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
        // A reused row still carries the previous row's text, button visibility and listeners, so
        // every one of these is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tidal_item, parent, false);
        }
        TiDalTracksBaseItem item = items.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.tidal_item_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.tidal_item_subtitle);
        View play = convertView.findViewById(R.id.tidal_item_play);
        title.setText(item.title);
        title.setTextColor(ThemeColors.menuTextColor);
        // Playlists are shown by name only; albums with their artist, tracks with artist and album.
        if (type == 0) {
            subtitle.setText("");
        } else if (type == 3) {
            subtitle.setText(item.artist + " - " + item.album);
        } else {
            subtitle.setText(item.artist);
        }
        // Only tracks (type 3) keep the button visible; for type 0 or 2 it is GONE and takes no
        // space in the row.
        play.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after the rows were drawn
                // still receives taps; with none set, taps are ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    // items is read when the button is tapped, so after a setData the position
                    // points into the new list.
                    listListener.onItemListClick(position, items);
                }
            }
        });
        return convertView;
    }
}
