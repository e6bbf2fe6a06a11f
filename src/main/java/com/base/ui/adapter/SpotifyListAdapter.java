package com.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.base.ui.menu.ItemMenuHandler;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the Spotify lists, with two modes: without isMusicList it shows one row per music
 * list, bound to the list's first item; with it, one row per item of the music lists, page after
 * page, each row bound to its page and its place there. Null pages (failed loads) give no rows.
 */
public class SpotifyListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<LPPlayMusicList> items = new ArrayList<>();
    private final ItemMenuHandler menuHandler;
    private final boolean isMusicList;

    public SpotifyListAdapter(ItemMenuHandler menuHandler, boolean isMusicList) {
        this.menuHandler = menuHandler;
        this.isMusicList = isMusicList;
    }

    /** Replaces the pages; the caller notifies the adapter. */
    public void setItems(List<LPPlayMusicList> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Appends a page; the caller notifies the adapter. */
    public void addItem(LPPlayMusicList list) {
        items.add(list);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (LPPlayMusicList list : items) {
            count += rowsOf(list);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return menuHandler.getViewType(null);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the row's layout id.
        return menuHandler.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int rest = position;
        for (LPPlayMusicList list : items) {
            int size = rowsOf(list);
            if (rest < size) {
                holder.bind(list, isMusicList ? rest : 0);
                return;
            }
            rest -= size;
        }
    }

    private int rowsOf(LPPlayMusicList list) {
        if (list == null || list.getList() == null || list.getList().isEmpty()) {
            return 0;
        }
        return isMusicList ? list.getList().size() : 1;
    }
}
