/*
 * Binds Deezer albums into grid cells that show the cover, the album name and, as the subtitle,
 * the album's artist name. setAlbums replaces the list and triggers a redraw. getCount trims the
 * visible cells to maxCount, and getView indexes the list by position to fill each recycled cell.
 * Cover size and artwork loading come from DeezerBaseAdapter.
 */
package com.galsaza.adapter.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerTrack;

import java.util.List;

import config.ThemeColors;

public class AlbumListAdapter extends DeezerBaseAdapter {
    private LayoutInflater inflater = null;
    private List<DeezerTrack> albums;
    private Fragment fragment = null;
    /**
     * -1 means uncapped. Unlike the other album adapters, setMaxCount here only accepts values
     * above zero.
     */
    private int maxCount = -1;

    public AlbumListAdapter(Fragment fragment) {
        super();
        inflater = LayoutInflater.from(WAApplication.instance);
        this.fragment = fragment;
    }

    public void setAlbums(List<DeezerTrack> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public List<DeezerTrack> getAlbums() {
        return albums;
    }

    @Override
    public int getCount() {
        if (maxCount < 0) {
            return albums == null ? 0 : albums.size();
        } else {
            // Returns the smaller of the list size and the cap. For example, 3 albums with a cap
            // of 6 give 3, and 9 albums give 6.
            return albums == null ? 0 : (albums.size() > maxCount ? maxCount : albums.size());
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
        // A new view stores its looked-up children in a holder as its tag, and a recycled view
        // reuses that holder.
        AlbumViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deezer_album_item, null);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.vimg);
            holder.title = (TextView) convertView.findViewById(com.fmxos.platform.R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        DeezerTrack album = albums.get(position);

        // An album with no artist object gets an empty subtitle, so a recycled row does not keep
        // the previous album's artist text.
        DeezerTrack artist = album.artist;
        String artistName = "";
        if (artist != null) {
            artistName = artist.name;
        }

        holder.title.setText(album.name);
        holder.title.setTextColor(ThemeColors.menuTextColor);
        holder.subtitle.setText(artistName);
        holder.subtitle.setTextColor(ThemeColors.inactiveColor);

        loadCover(fragment, DeezerTrack.getImageUrl(album.picture), holder.cover);

        // The first two cells get the width_3 top gap, and all others are reset to zero so that
        // reused views drop it.
        if (position == 0 || position == 1) {
            convertView.setPadding(0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_3), 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // Sets the cover height to the shared square size; this assumes the cover sits in a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        params.height = imageHeight;
        holder.cover.setLayoutParams(params);

        return convertView;
    }

    public void setMaxCount(int maxCount) {
        // Zero and negative values are ignored, so the count can be capped but never reset to
        // unlimited.
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
    }

    @Override
    public void setItemListener(OnItemClickListener itemListener) {
        super.setItemListener(itemListener);
    }

    private class AlbumViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
    }
}
