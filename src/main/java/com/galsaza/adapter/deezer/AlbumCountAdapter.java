/*
 * Binds a list of Deezer album entries into cover-and-title cells, with an optional line giving
 * each album's track count. DeezerBaseAdapter supplies the cover size and the image loading.
 * setAlbums swaps the list and asks the view to redraw. getCount then limits how many cells the
 * view requests, and getView reads that many entries by position. setMaxCount and
 * setShowTrackCount do not call notifyDataSetChanged, so they only show on the next redraw.
 */
package com.galsaza.adapter.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerTrack;

import java.util.List;

import config.ThemeColors;

public class AlbumCountAdapter extends DeezerBaseAdapter {
    private LayoutInflater inflater = null;
    private List<DeezerTrack> albums;
    private Fragment fragment = null;
    private boolean showTrackCount = false;
    /**
     * -1 means no cap. setMaxCount ignores negative values, so once a cap is set it cannot go back
     * to -1.
     */
    private int maxCount = -1;

    public AlbumCountAdapter(Fragment fragment) {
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
        // With 10 albums and maxCount 6 this returns 6, with 4 albums it returns 4, and a cap of 0
        // hides every cell.
        if (maxCount < 0) {
            return albums == null ? 0 : albums.size();
        } else {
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
        // Views are recycled: a new view caches its children in a holder stored as its tag, and a
        // reused view gets that holder back without calling findViewById again.
        AlbumCountViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deezer_album_item, null);
            holder = new AlbumCountViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.vimg);
            holder.title = (TextView) convertView.findViewById(com.fmxos.platform.R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (AlbumCountViewHolder) convertView.getTag();
        }
        // position stays below the list size because getCount never reports more than
        // albums.size().
        DeezerTrack album = albums.get(position);

        holder.title.setText(album.name);
        holder.title.setTextColor(ThemeColors.menuTextColor);
        holder.subtitle.setTextColor(ThemeColors.inactiveColor);
        // Visibility is set in both branches because a recycled view may still carry another
        // album's subtitle state. For example, a trackCount of 12 shows "12 " followed by the
        // lowercased "deezer_Tracks" skin string.
        if (showTrackCount) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(album.trackCount + " " + SkinStrings.getString(WAApplication.instance, 0, "deezer_Tracks").toLowerCase());
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        loadCover(fragment, DeezerTrack.getImageUrl(album.picture), holder.cover);

        // Only the first two cells, the top row of the two-column grid, get the width_3 top gap.
        // Every other cell is reset to zero padding so that a recycled top-row view loses the gap.
        if (position == 0 || position == 1) {
            convertView.setPadding(0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_3), 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // Forces the cover to the square size computed in the base constructor. The cast requires
        // the cover's parent in deezer_album_item to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        params.height = imageHeight;
        holder.cover.setLayoutParams(params);

        return convertView;
    }

    public void setShowTrackCount(boolean showTrackCount) {
        this.showTrackCount = showTrackCount;
    }

    public void setMaxCount(int maxCount) {
        if (maxCount < 0) {
            return;
        }
        this.maxCount = maxCount;
    }

    @Override
    public void setItemListener(OnItemClickListener itemListener) {
        super.setItemListener(itemListener);
    }

    private class AlbumCountViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
    }
}
