/*
 * Binds Deezer station entries into list rows showing the cover, the name and a tinted more
 * button, reusing the track row layout. The title is highlighted when isPlayingStation finds the
 * entry playing as a station on the selected device. setTracks replaces the list and redraws, and
 * getCount exposes the whole list. Each bind wires the row tap to itemListener and the more button
 * to moreListener, both receiving the position and the list.
 */
package com.galsaza.adapter.deezer;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerTrack;

import java.util.List;

import config.ThemeColors;

public class TrackMenuAdapter extends DeezerBaseAdapter {

    private List<DeezerTrack> tracks;
    private LayoutInflater inflater = null;
    private Fragment fragment = null;

    public TrackMenuAdapter(Fragment fragment) {
        super();
        inflater = LayoutInflater.from(WAApplication.instance);
        this.fragment = fragment;
    }

    public void setTracks(List<DeezerTrack> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public List<DeezerTrack> getTracks() {
        return tracks;
    }

    @Override
    public int getCount() {
        // There is no cap here, so every entry gets a row.
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row caches its child views in a tagged holder, and a recycled row reuses them; no
        // divider is looked up.
        TrackMenuViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deezer_tracks_item, null);
            holder = new TrackMenuViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.vimg);
            holder.title = (TextView) convertView.findViewById(com.fmxos.platform.R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more);
            convertView.setTag(holder);
        } else {
            holder = (TrackMenuViewHolder) convertView.getTag();
        }

        DeezerTrack track = tracks.get(position);

        holder.title.setText(track.name);
        // Unlike TrackListAdapter, the match here uses the station id and play medium rather than
        // the track name and artist.
        if (isPlayingStation(track)) {
            holder.title.setTextColor(ThemeColors.switchOnColor);
        } else {
            holder.title.setTextColor(ThemeColors.menuTextColor);
        }
        // Both views are hidden on every bind because the shared deezer_tracks_item layout
        // contains them.
        holder.subtitle.setVisibility(View.GONE);
        holder.duration.setVisibility(View.GONE);
        // Rebuilt per bind and tinted from the current theme's menu and inactive colors.
        Drawable moreButtonBg = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_search_more);
        moreButtonBg = SkinStrings.wrap(moreButtonBg);
        moreButtonBg = SkinStrings.tint(moreButtonBg, SkinStrings.createColorStateList(ThemeColors.menuTextColor, ThemeColors.inactiveColor));
        holder.moreButton.setBackground(moreButtonBg);

        loadCover(fragment, DeezerTrack.getImageUrl(track.picture), holder.cover);

        // Reattached on each bind so that a recycled row reports its current position. A null
        // moreListener makes the tap do nothing.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick(position, tracks);
                }
            }
        });

        convertView.setBackgroundResource(R.drawable.select_playing_item_bg);
        // Row taps hand the position and the full list to itemListener, which is read at click
        // time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position, tracks);
                }
            }
        });

        return convertView;
    }

    private class TrackMenuViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
        TextView duration;
        ImageView moreButton;
    }
}
