/*
 * Maps a row's layout type to a layout id, then builds the holder for that id, so the recycler's
 * view type is also the layout it inflates. getViewType and createViewHolder must name the same
 * four layouts. Each holder gets the fragment, but only reveal and list rows get the item
 * listener.
 */
package com.app.music.provider;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.music.R;
import com.app.music.listener.TidalItemListener;
import com.i.m.tidal.viewholder.TidalArtistsGalleryHolder;
import com.i.m.tidal.viewholder.TidalGalleryHolder;
import com.i.m.tidal.viewholder.TidalIntactHolder;
import com.i.m.tidal.viewholder.TidalRevealHolder;
import com.zentalia.lpmsrecyclerview.factory.HolderFactory;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

/**
 * The rows of the Tidal pages: a page's sections (no layout type) are reveal rows; inside a
 * section "Gallery" and "Artists_Gallery" items are tiles and all others list rows.
 */
public class TidalHolderProvider implements HolderFactory {
    private final Fragment fragment;
    private final TidalItemListener listener;

    public TidalHolderProvider(Fragment fragment, TidalItemListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public int getViewType(String layoutType) {
        // Null and empty are treated alike, and the comparisons ignore case, so "gallery" or
        // "GALLERY" also gives a tile.
        if (layoutType == null || layoutType.isEmpty()) {
            return R.layout.item_tidal_reveal;
        } else if ("Gallery".equalsIgnoreCase(layoutType)) {
            return R.layout.item_tidal_gallery;
        } else if ("Artists_Gallery".equalsIgnoreCase(layoutType)) {
            return R.layout.item_tidal_artists_gallery;
        }
        // Any other value, including one not known here, becomes a list row.
        return R.layout.item_tidal_intact;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        // viewType is an id returned by getViewType above, so each branch here must match one of
        // its results.
        if (viewType == R.layout.item_tidal_reveal) {
            return new TidalRevealHolder(fragment, view, listener);
        } else if (viewType == R.layout.item_tidal_gallery) {
            return new TidalGalleryHolder(fragment, view);
        } else if (viewType == R.layout.item_tidal_artists_gallery) {
            return new TidalArtistsGalleryHolder(fragment, view);
        }
        // An id not matched above also gets a list row.
        return new TidalIntactHolder(fragment, view, listener);
    }
}
