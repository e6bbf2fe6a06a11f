package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchBoxItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.skin.SkinStrings;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the Qobuz search page: the search box, then each kind's title, its items and its
 * see-all row (QobuzBaseItem.local_type). A tap on any row goes to the item click listener with
 * the row's position; a long press on a track goes to the long click listener.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private List<QobuzBaseItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

    /** The page the rows belong to is named by the caller; the rows need only its context. */
    public SearchResultAdapter(Context context, Fragment fragment) {
        this.context = context;
    }

    /** The rows to show; null shows none. */
    public void setItems(List<QobuzBaseItem> items) {
        this.items = items == null ? new ArrayList<QobuzBaseItem>() : new ArrayList<>(items);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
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
        QobuzBaseItem item = items.get(position);
        TextView row = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setText(rowText(item));
        row.setTextColor(item.local_type == 1 ? ThemeColors.inactiveColor : ThemeColors.menuTextColor);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        if (item instanceof SearchTracksItem && item.local_type == -1) {
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(position);
                    }
                    return true;
                }
            });
        }
        return row;
    }

    /** A title or see-all row shows its title; an item its name and, for albums and tracks, its artist. */
    private static String rowText(QobuzBaseItem item) {
        if (item instanceof SearchBoxItem) {
            String text = ((SearchBoxItem) item).searchText;
            return text == null || text.length() == 0 ? SkinStrings.getString("qobuz_Search") : text;
        }
        if (item instanceof SearchAlbumsItem) {
            SearchAlbumsItem album = (SearchAlbumsItem) item;
            return item.local_type == -1 ? album.title + " - " + album.artist_name : album.title;
        }
        if (item instanceof SearchTracksItem) {
            SearchTracksItem track = (SearchTracksItem) item;
            if (item.local_type != -1) {
                return track.title;
            }
            return track.title + " - " + (track.performer_name != null ? track.performer_name : track.album_artist_name);
        }
        if (item instanceof SearchArtistsItem) {
            return item.local_type == -1 ? ((SearchArtistsItem) item).name : ((SearchArtistsItem) item).title;
        }
        if (item instanceof SearchPlaylistsItem) {
            return item.local_type == -1 ? ((SearchPlaylistsItem) item).name : ((SearchPlaylistsItem) item).title;
        }
        return "";
    }
}
