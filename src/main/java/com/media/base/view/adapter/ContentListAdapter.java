package com.media.base.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list adapter of a music-service content page; redrawn when a setting that changes its rows
 * (such as the explicit filter) is saved.
 */
public abstract class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
