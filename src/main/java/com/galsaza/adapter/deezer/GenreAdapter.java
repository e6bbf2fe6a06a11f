/*
 * Fills a grid of genre tiles from a list of DeezerTrack entries, each tile showing a cover image
 * with the genre name laid over the same height. setGenres replaces the list and redraws, and
 * getCount always exposes the whole list because there is no cap. Each bind attaches a click
 * handler that passes the tile's position and the list to the inherited itemListener.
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

public class GenreAdapter extends DeezerBaseAdapter {
    private LayoutInflater inflater = null;
    private Fragment fragment = null;
    private List<DeezerTrack> genres;

    public GenreAdapter(Fragment fragment) {
        super();
        inflater = LayoutInflater.from(WAApplication.instance);
        this.fragment = fragment;
    }

    public void setGenres(List<DeezerTrack> genres) {
        this.genres = genres;
        notifyDataSetChanged();
    }

    public List<DeezerTrack> getGenres() {
        return genres;
    }

    @Override
    public int getCount() {
        return genres == null ? 0 : genres.size();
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
        // A new view looks up its children once and keeps them in a tagged holder, and recycled
        // views reuse it.
        GenreViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deezer_genre_item, null);
            holder = new GenreViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.vimg);
            holder.title = (TextView) convertView.findViewById(com.fmxos.platform.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GenreViewHolder) convertView.getTag();
        }
        DeezerTrack track = genres.get(position);

        holder.title.setText(track.name);
        // The title is always white, whatever the current theme colors are.
        holder.title.setTextColor(WAApplication.appResources.getColor(R.color.white));

        loadCover(fragment, DeezerTrack.getImageUrl(track.picture), holder.cover);

        // The first two tiles get a larger width_20 top gap than the album cells, and every other
        // tile is reset to zero.
        if (position == 0 || position == 1) {
            convertView.setPadding(0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_20), 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // Replaced on every bind so that a recycled view reports its current position.
        // itemListener is read at click time, so a listener set after binding still works.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(position, genres);
                }

            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        params.height = imageHeight;
        holder.cover.setLayoutParams(params);
        // The title is stretched to the cover height so the label spans the whole tile.
        params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
        params.height = imageHeight;
        holder.title.setLayoutParams(params);

        return convertView;
    }

    private class GenreViewHolder {
        ImageView cover;
        TextView title;
    }
}
