/*
 * Binds Deezer tracks into list rows showing the cover, the name, an "artist - album" subtitle and
 * a tinted more button. The row of the track the selected device is playing gets a highlighted
 * title. setTracks replaces the list and redraws, and getCount applies the optional cap. Each bind
 * attaches fresh handlers: tapping the row goes to itemListener and tapping the more button goes
 * to moreListener, both with the position and the full list.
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
import com.galsaza.utils.StringUtils;

import java.util.List;

import config.ThemeColors;

public class TrackListAdapter extends DeezerBaseAdapter {
    private LayoutInflater inflater = null;
    private List<DeezerTrack> tracks;
    private Fragment fragment = null;
    /**
     * -1 means show every track.
     */
    private int maxCount = -1;

    public TrackListAdapter(Fragment fragment) {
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
        if (maxCount < 0) {
            return tracks == null ? 0 : tracks.size();
        } else {
            // For example, 20 tracks with a cap of 5 show 5 rows.
            return tracks == null ? 0 : (tracks.size() > maxCount ? maxCount : tracks.size());
        }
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
        // A new row caches six child views in a tagged holder, and a recycled row reuses them.
        TrackListViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deezer_tracks_item, null);
            holder = new TrackListViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.vimg);
            holder.title = (TextView) convertView.findViewById(com.fmxos.platform.R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more);
            holder.divider = convertView.findViewById(R.id.vline);
            convertView.setTag(holder);
        } else {
            holder = (TrackListViewHolder) convertView.getTag();
        }

        DeezerTrack track = tracks.get(position);

        holder.title.setText(track.name);
        // The highlight is recomputed on every bind, so rows only change color when the list
        // redraws.
        if (isPlayingTrack(track)) {
            holder.title.setTextColor(ThemeColors.switchOnColor);
        } else {
            holder.title.setTextColor(ThemeColors.menuTextColor);
        }
        holder.subtitle.setTextColor(ThemeColors.inactiveColor);
        // For example, artist "A" with album "B" gives "A - B". Album only gives " - B", and
        // neither gives an empty string, which hides the subtitle.
        String artistName = "";
        if (track.artist != null) {
            artistName += track.artist.name;
        }
        if (track.album != null) {
            String albumName = track.album.name;
            artistName += " - " + albumName;
        }

        if (StringUtils.isEmpty(artistName)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(artistName);
        }
        // Duration is always hidden here, even though the layout provides the view.
        holder.duration.setVisibility(View.GONE);

        loadCover(fragment, DeezerTrack.getImageUrl(track.picture), holder.cover);

        // The icon is loaded again on each bind, then wrapped and tinted with a color state list
        // built from the current theme's menu and inactive colors.
        Drawable moreButtonBg = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_search_more);
        moreButtonBg = SkinStrings.wrap(moreButtonBg);
        moreButtonBg = SkinStrings.tint(moreButtonBg, SkinStrings.createColorStateList(ThemeColors.menuTextColor, ThemeColors.inactiveColor));
        holder.moreButton.setBackground(moreButtonBg);

        // Replaced on every bind so that a recycled row passes its current position. A null
        // moreListener makes the tap do nothing.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick(position, tracks);
                }
            }
        });

        // Sets the row's selector background on each bind.
        convertView.setBackgroundResource(R.drawable.select_playing_item_bg);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position, tracks);
                }
            }
        });

        // The divider takes its color from the vlist_sperator_gray resource on each bind.
        holder.divider.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.vlist_sperator_gray));

        return convertView;
    }

    public void setMaxCount(int maxCount) {
        // Negative values are ignored, and 0 hides every row.
        if (maxCount < 0) {
            return;
        }
        this.maxCount = maxCount;
    }

    private class TrackListViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
        TextView duration;
        ImageView moreButton;
        View divider;
    }
}
