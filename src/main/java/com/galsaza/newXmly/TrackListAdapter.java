/*
 * ListView adapter that draws one row per XmlyTrackItem from a list it holds by reference, reusing
 * row views through a view holder. Each bound row gets its number, title, duration and play count.
 * It also gets an enabled or blocked state derived from fullAccess and playingTrackIds, and a
 * title color that marks the track the selected device is playing. Row clicks are forwarded to a
 * TrackClickListener together with the current, possibly reversed, list. Only reverseOrder redraws
 * the list itself; the setters take effect on the next bind.
 */
package com.galsaza.newXmly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.SwitchableIconAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackListAdapter extends SwitchableIconAdapter {

    private Context context = null;
    /**
     * Same list object the caller passes to setTracks. reverseOrder reverses it in place, so the
     * caller's list changes too.
     */
    private List<XmlyTrackItem> tracks = new ArrayList<XmlyTrackItem>();

    TrackClickListener listener;
    /**
     * Records whether the list is currently reversed, so row numbers can follow their tracks.
     */
    private boolean reversed;
    /**
     * Ids allowed to play when fullAccess is false, held as one string; while it is empty, no row
     * is playable.
     */
    private String playingTrackIds = "";
    private boolean fullAccess = true;

    public TrackListAdapter(Context c) {
        context = c;
    }

    public void setTracks(List<XmlyTrackItem> tracks) {
        this.tracks = tracks;
    }

    public void setFullAccess(boolean fullAccess){
        this.fullAccess = fullAccess;
    }

    public List<XmlyTrackItem> getTracks() {
        return tracks;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrackViewHolder viewHolder = null;

        // Rows are inflated once and their child views cached in the tag. A recycled row reuses
        // its holder, so every view below is set on each bind to overwrite the previous track's
        // state.
        if (convertView == null) {
            viewHolder = new TrackViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xmly_item_track, null);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.stateNumberView = (TextView) convertView.findViewById(R.id.tv_state_number);
            viewHolder.tryListenView = (TextView) convertView.findViewById(com.fmxos.platform.R.id.tag_try_listen);
            viewHolder.playCountView = (TextView)convertView.findViewById(R.id.tv_play_count);
            viewHolder.cannotPlayView = convertView.findViewById(R.id.xmly_item_track_cannot_play);
            viewHolder.itemView = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }

        final XmlyTrackItem track = tracks.get(position);

        // Full access enables every row and hides both markers. Otherwise, a row whose id text
        // occurs in playingTrackIds (String.contains on the decimal id) is enabled and shows the
        // try-listen tag. Any other row, or every row while the string is empty, is disabled and
        // shows the cannot-play marker.
        if (!fullAccess) {
            if (!playingTrackIds.isEmpty()) {
                if (playingTrackIds.contains(track.getId()+"")) {
                    viewHolder.tryListenView.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setEnabled(true);
                    viewHolder.cannotPlayView.setVisibility(View.GONE);
                }else {
                    viewHolder.tryListenView.setVisibility(View.GONE);
                    viewHolder.itemView.setEnabled(false);
                    viewHolder.cannotPlayView.setVisibility(View.VISIBLE);
                }
            }else {
                viewHolder.tryListenView.setVisibility(View.GONE);
                viewHolder.itemView.setEnabled(false);
                viewHolder.cannotPlayView.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.tryListenView.setVisibility(View.GONE);
            viewHolder.cannotPlayView.setVisibility(View.GONE);
            viewHolder.itemView.setEnabled(true);
        }
        //聆听次数
        viewHolder.playCountView.setText(XmlyPlaylistUtils.formatCount(track.getPlayCount()));
        // Numbers follow the tracks when reversed: with 5 tracks, position 0 shows 5 and position
        // 4 shows 1, the same numbers those tracks had before reversal.
        viewHolder.stateNumberView.setText((reversed ? getCount() - position : (position + 1)) + "");

        // save position to the title view's tag
        viewHolder.titleView.setTag(position);

        viewHolder.titleView.setText(track.getTitle());
        viewHolder.durationView.setText(XmlyPlaylistUtils.formatDuration(track.getDuration()));

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks. It receives the adapter's live list, in reversed order if reversed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTrackClick(position, getTracks());
                }
            }
        });

        highlightCurrentTrack(track, viewHolder.titleView);
        return convertView;
    }

    public void setPlayingTrackIds(String playingTrackIds) {
        this.playingTrackIds = playingTrackIds;
    }

    public void setOnTrackClickListener(TrackClickListener listener) {
        this.listener = listener;
    }

    public void reverseOrder() {
        reversed = !reversed;
        // Flag and list are flipped together so the numbering formula stays consistent, then the
        // list is redrawn.
        Collections.reverse(tracks);
        notifyDataSetChanged();
    }

    public interface TrackClickListener {
        void onTrackClick(int position, List<XmlyTrackItem> trackList);
    }


    /**
     * A row matches only when title, album and artist all equal the selected device's current
     * album info. The matching row is colored, and the device's DLNA play status is published
     * through XmlyNotifier each time that row is bound.
     */
    private void highlightCurrentTrack(XmlyTrackItem xmlyTrack, TextView title) {

        DeviceInfoExt dlnaPlayStatus = WAApplication.instance.selectedDevice.devInfoExt;
        AlbumInfo info = dlnaPlayStatus.albumInfo;
        String artist = info.artist;
        String album = info.album;
        String title1 = info.title;

        int color1 = context.getResources().getColor(R.color.color_fd703f);
        if (title1.equals(xmlyTrack.getTitle()) && album.equals(xmlyTrack.getAlbumTitle()) && artist.equals(xmlyTrack.getArtist())) {
            title.setTextColor(color1);
            XmlyNotifier.getInstance().publish(dlnaPlayStatus.getDlnaPlayStatus());
        } else {
            title.setTextColor(context.getResources().getColor(R.color.color_000000));
        }
    }

    static class TrackViewHolder {
        public View itemView = null;
        public TextView titleView = null;
        public TextView durationView, stateNumberView, tryListenView,playCountView;
        public View cannotPlayView;
    }
}
