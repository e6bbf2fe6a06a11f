package com.zentalia.lpmsrecyclerview.factory;

import android.view.View;

import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

/**
 * Maps a header's layout type to a view type, which is the row's layout id, and makes its holder.
 */
public interface HolderFactory {
    int getViewType(String layoutType);

    BaseViewHolder createViewHolder(View view, int viewType);
}
