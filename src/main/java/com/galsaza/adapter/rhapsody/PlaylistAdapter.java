package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.rhapsody.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist rows of a Rhapsody (Napster) search result.
 */
public class PlaylistAdapter extends BaseAdapter {
    private final Fragment fragment;
    private List<Playlist> playlists = new ArrayList<Playlist>();

    public PlaylistAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setList(List<Playlist> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public Playlist getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_rhapsody_playlist,
                    parent, false);
        }
        ((TextView) convertView.findViewById(R.id.playlist_name)).setText(getItem(position).name);
        return convertView;
    }
}
