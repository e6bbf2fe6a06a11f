/*
 * Binds a list of RhapsodyPlaylistInfo tracks to item_rhapsody_track rows. On each bind, the
 * track's id is compared with the album info id of the selected device, read from the application
 * instance. The mark therefore shows playback as it was when the row was drawn, and the list must
 * be refreshed when playback changes. A tap on the play button passes the position and the list to
 * a TrackSelectHelper.OnTrackSelectedListener.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Track rows of a Rhapsody (Napster) page: name and artist, the track the selected speaker plays
 * marked. A row's play button chooses the track (hidden when picking alarm music).
 */
public class TrackAdapter extends BaseAdapter {
    private final Fragment fragment;
    private List<RhapsodyPlaylistInfo> tracks = new ArrayList<RhapsodyPlaylistInfo>();
    /**
     * Read on each bind and does not refresh the list, so set it before the rows are drawn.
     */
    private boolean alarmMode = false;
    private TrackSelectHelper.OnTrackSelectedListener listener;

    public TrackAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setList(List<RhapsodyPlaylistInfo> tracks) {
        // Kept without copying; null is allowed and shows zero rows.
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setTracks(List<RhapsodyPlaylistInfo> tracks) {
        setList(tracks);
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setOnTrackSelectedListener(TrackSelectHelper.OnTrackSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public RhapsodyPlaylistInfo getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The selected speaker plays this track. */
    private static boolean isPlaying(RhapsodyPlaylistInfo track) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        // The device and the track id are checked for null, but devInfoExt and its albumInfo are
        // expected to be present. A track is marked only when its id equals that albumInfo id.
        return device != null && track.id != null && track.id.equals(device.devInfoExt.albumInfo.id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_rhapsody_track,
                    parent, false);
        }
        RhapsodyPlaylistInfo track = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.track_name);
        name.setText(track.name);
        // Set on every bind so that a recycled row does not keep the mark of another track.
        name.setTextColor(isPlaying(track) ? ThemeColors.switchOnColor : ThemeColors.menuTextColor);
        ((TextView) convertView.findViewById(R.id.track_artist)).setText(track.artistName);
        View play = convertView.findViewById(R.id.vplay);
        play.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        // Keeps the position bound here but reads the tracks field when tapped, so the listener
        // gets whatever list is current at that moment.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTrackSelected(position, tracks);
            }
        });
        return convertView;
    }
}
