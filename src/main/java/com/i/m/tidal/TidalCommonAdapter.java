/*
 * Adapts a list of music lists to a RecyclerView in one of two modes chosen at construction. In
 * list mode each row is one track of the first music list, and every row is bound with that whole
 * first list plus its position. In the other mode each row is one music list, bound with its own
 * entry. The HolderFactory maps a layout type string to a view type, which is also the layout
 * resource that gets inflated, and it creates the holder. setData replaces the data, while
 * appendList grows the first list's tracks in place.
 */
package com.i.m.tidal;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.factory.HolderFactory;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;

import java.util.List;

public class TidalCommonAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<LPPlayMusicList> dataList;
    /**
     * Turns a layout type string into a view type and builds the holder that matches that view
     * type.
     */
    private HolderFactory holderFactory;
    // When set, the rows are the tracks of the first music list and every row is bound to that list.
    private boolean isMusicList;

    public TidalCommonAdapter(HolderFactory holderFactory, boolean isMusicList) {
        Log.e("TidalCommonAdapter", "TidalCommonAdapter create = " + isMusicList);
        this.holderFactory = holderFactory;
        this.isMusicList = isMusicList;
    }

    /**
     * Adds the given tracks to the end of the first music list's own track list. With no data, a
     * null first entry or a null track list, it does nothing. The RecyclerView is not notified
     * here.
     */
    public void appendList(LPPlayMusicList musicList) {
        List<LPPlayMusicList> list = this.dataList;
        if (list != null && !list.isEmpty() && list.get(0) != null && this.dataList.get(0).getList() != null) {
            this.dataList.get(0).getList().addAll(musicList.getList());
        }
    }

    public void setData(List<LPPlayMusicList> list) {
        this.dataList = list;
    }

    /**
     * Follows data, first music list, its track list, first track; if any link is null or empty it
     * returns an empty string instead.
     */
    public String getFirstTrackId() {
        List<LPPlayMusicList> list = this.dataList;
        if (list != null && !list.isEmpty() && this.dataList.get(0) != null && this.dataList.get(0).getList() != null && !this.dataList.get(0).getList().isEmpty() && this.dataList.get(0).getList().get(0) != null) {
            return ((LPPlayItem) this.dataList.get(0).getList().get(0)).getTrackId();
        }
        return "";
    }

    public List<LPPlayMusicList> getData() {
        return this.dataList;
    }

    @Override
    public int getItemCount() {
        // Example: with two music lists of 10 and 5 tracks, list mode gives 10 rows and the other
        // mode gives 2. Null data gives 0 in both modes.
        List items;
        List<LPPlayMusicList> data = this.dataList;
        int size = 0;
        if (data != null) {
            if (this.isMusicList) {
                if (data.isEmpty() || this.dataList.get(0) == null || this.dataList.get(0).getList() == null) {
                    return 0;
                }
                items = this.dataList.get(0).getList();
            } else {
                items = data;
            }
            size = items.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // This is only called for rows that exist. In list mode a positive count already proves
        // that the first music list is present. Outside list mode the factory always gets an empty
        // layout type, and in either mode every row gets the same view type.
        String layoutType = "";
        if (this.isMusicList) {
            TidalHeader header = (TidalHeader) this.dataList.get(0).getHeader();
            if (header != null) {
                layoutType = header.getLayoutType();
            }
        }
        return this.holderFactory.getViewType(layoutType);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is used directly as the layout resource to inflate.
        return this.holderFactory.createViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // In list mode the holder receives the whole first music list together with its position,
        // not a single track.
        holder.bind(this.dataList.get(this.isMusicList ? 0 : position), position);
    }
}
