/*
 * Binds Deezer albums into grid cells that show only the cover and album name, using the same
 * deezer_album_item layout as the other album adapters. setAlbums replaces the list and triggers a
 * redraw. getCount applies the optional maxCount cap, and getView fills recycled cells by
 * position. Artwork loading and cover size come from DeezerBaseAdapter.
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

public class AlbumNoSubtitleAdapter extends DeezerBaseAdapter {
    private LayoutInflater inflater = null;
    private List<DeezerTrack> albums;
    private Fragment fragment = null;
    /**
     * -1 leaves the list uncapped, and any value of 0 or above limits the cell count.
     */
    private int maxCount = -1;

    public AlbumNoSubtitleAdapter(Fragment fragment) {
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
            // For example, 8 albums with a cap of 4 show 4 cells, and a cap of 0 shows none.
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
        // A new view caches its child views in a tagged holder, and a recycled view fetches that
        // holder instead of looking the children up again.
        AlbumNoSubtitleViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deezer_album_item, null);
            holder = new AlbumNoSubtitleViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.vimg);
            holder.title = (TextView) convertView.findViewById(com.fmxos.platform.R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (AlbumNoSubtitleViewHolder) convertView.getTag();
        }
        DeezerTrack album = albums.get(position);

        holder.title.setText(album.name);
        holder.title.setTextColor(ThemeColors.menuTextColor);
        // Hidden on every bind because the shared layout includes a subtitle view that this
        // adapter never fills.
        holder.subtitle.setVisibility(View.GONE);

        loadCover(fragment, DeezerTrack.getImageUrl(album.picture), holder.cover);

        // The top row, positions 0 and 1, gets the width_3 gap. Other positions are reset to zero
        // because views are recycled across positions.
        if (position == 0 || position == 1) {
            convertView.setPadding(0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_3), 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // Keeps covers square at the size computed once in the base constructor; the cast needs a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        params.height = imageHeight;
        holder.cover.setLayoutParams(params);

        return convertView;
    }

    public void setMaxCount(int maxCount) {
        // Negative values are ignored, while 0 is accepted and makes getCount return 0.
        if (maxCount < 0) {
            return;
        }
        this.maxCount = maxCount;
    }

    @Override
    public void setItemListener(OnItemClickListener itemListener) {
        super.setItemListener(itemListener);
    }

    private class AlbumNoSubtitleViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
    }
}
