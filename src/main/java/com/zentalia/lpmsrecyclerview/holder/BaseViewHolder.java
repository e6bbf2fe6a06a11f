package com.zentalia.lpmsrecyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A row bound from a music list and its position in the adapter.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public abstract void bind(LPPlayMusicList list, int position);
}
