package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist rows of a Rhapsody (Napster) search result.
 */
public class ArtistAdapter extends BaseAdapter {
    private final Fragment fragment;
    private List<Artist> artists = new ArrayList<Artist>();

    public ArtistAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setList(List<Artist> artists) {
        this.artists = artists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return artists == null ? 0 : artists.size();
    }

    @Override
    public Artist getItem(int position) {
        return artists.get(position);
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
        ((TextView) convertView.findViewById(R.id.artist_name)).setText(getItem(position).name);
        return convertView;
    }
}
