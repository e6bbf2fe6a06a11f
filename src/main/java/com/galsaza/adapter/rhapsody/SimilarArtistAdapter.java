/*
 * Lists the artists of one SimilarArtistInfo, which is fixed at construction and read again on
 * every call. No setter replaces it, so to show changes the caller edits info.artists and
 * notifies, or builds a new adapter. A tap hands over the Artist object itself, not its position.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.SimilarArtistInfo;

/**
 * Rows of similar artists; a tap on a row hands its artist to the listener.
 */
public class SimilarArtistAdapter extends BaseAdapter {
    private final Fragment fragment;
    /**
     * Must not be null; only its artists list is checked for null.
     */
    private final SimilarArtistInfo info;
    private OnArtistClickListener listener;

    public interface OnArtistClickListener {
        void onArtistClick(Artist artist);
    }

    public SimilarArtistAdapter(Fragment fragment, SimilarArtistInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    public void setOnArtistClickListener(OnArtistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null artists list counts as zero rows.
        return info.artists == null ? 0 : info.artists.size();
    }

    @Override
    public Artist getItem(int position) {
        return info.artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_rhapsody_artist,
                    parent, false);
        }
        final Artist artist = getItem(position);
        ((TextView) convertView.findViewById(R.id.artist_name)).setText(artist.name);
        // Made on each bind and holding the Artist, so a recycled row hands over the artist it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onArtistClick(artist);
            }
        });
        return convertView;
    }
}
