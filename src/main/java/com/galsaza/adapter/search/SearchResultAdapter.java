package com.galsaza.adapter.search;

import android.content.Context;

import com.galsaza.adapter.album.AlbumAdapter;
import com.galsaza.model.AlbumInfo;

import java.util.List;

/**
 * Rows of one kind of phone music search result (type 0 songs, 1 artists, 2 albums), drawn as the
 * phone music lists draw them. Unless all are asked for, at most the first three rows show. A tap
 * names the row and the kind; the more button of a song asks for its options.
 */
public class SearchResultAdapter extends AlbumAdapter {
    public interface OnItemClickListener {
        void onItemClick(int position, int kind, List<AlbumInfo> data);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position, List<AlbumInfo> data);
    }

    private static final int PREVIEW_ROWS = 3;
    private int type = 0;
    private boolean showAll = false;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
        setGroupMode(type);
    }

    public void setData(List<AlbumInfo> data) {
        setAlbums(data);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public int getCount() {
        return showAll ? super.getCount() : Math.min(PREVIEW_ROWS, super.getCount());
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setAlbumOpenListener(new AlbumOpenListener() {
            @Override
            public void onAlbumOpen(int pos, List<AlbumInfo> albums) {
                listener.onItemClick(pos, type, albums);
            }
        });
    }

    public void setOnMenuClickListener(final OnMenuClickListener listener) {
        setAlbumSelectListener(new AlbumSelectListener() {
            @Override
            public void onAlbumSelected(int pos, List<AlbumInfo> albums) {
                listener.onMenuClick(pos, albums);
            }
        });
    }
}
