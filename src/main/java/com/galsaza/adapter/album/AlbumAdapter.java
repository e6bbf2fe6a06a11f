/*
 * Backs a list of AlbumInfo entries on the local music page, drawing each row from the current
 * groupMode and selectable flag. getDefaultIconRes comes from BaseIconAdapter. None of the setters
 * notify, so the caller refreshes the list after changing them. Both listeners receive the tapped
 * position together with the whole list.
 */
package com.galsaza.adapter.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.BaseIconAdapter;
import com.galsaza.model.AlbumInfo;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;

import config.ThemeColors;

import java.util.List;

/**
 * Rows of the music on the phone, by group mode: 0 songs (title and artist, under the letter of
 * their section), 1 artists (name and song count), 2 albums (name and artist). A tap on a row
 * opens it (AlbumOpenListener); the more button of a song asks for its options
 * (AlbumSelectListener).
 */
public class AlbumAdapter extends BaseIconAdapter {
    public interface AlbumSelectListener {
        void onAlbumSelected(int pos, List<AlbumInfo> albums);
    }

    public interface AlbumOpenListener {
        void onAlbumOpen(int pos, List<AlbumInfo> albums);
    }

    private final Context context;
    private List<AlbumInfo> albums;
    /**
     * Any value other than 1 or 2 is drawn as songs, the same as 0.
     */
    private int groupMode = 0;
    /** True while the list scrolls: rows show the default icon and load no cover. */
    private boolean selectable = false;
    private AlbumSelectListener selectListener;
    private AlbumOpenListener openListener;

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        // Stored without copying and without notifying the list.
        this.albums = albums;
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setAlbumSelectListener(AlbumSelectListener listener) {
        this.selectListener = listener;
    }

    public void setAlbumOpenListener(AlbumOpenListener listener) {
        this.openListener = listener;
    }

    @Override
    public int getDefaultIconRes() {
        // Only delegates, so rows use the icon the base class supplies.
        return super.getDefaultIconRes();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Checks bounds and null, unlike getView, which indexes albums directly.
        return albums == null || position < 0 || position >= albums.size() ? null : albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters of the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_music, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.vcatalog);
        TextView title = (TextView) convertView.findViewById(R.id.vtitle);
        TextView subtitle = (TextView) convertView.findViewById(R.id.vsubtitle);
        ImageView icon = (ImageView) convertView.findViewById(R.id.vicon);
        View more = convertView.findViewById(R.id.vmore);

        AlbumInfo info = albums.get(position);
        // Every field is set again on each bind because convertView is reused. The letter and the
        // more button start hidden, and only song rows turn them back on.
        title.setTextColor(ThemeColors.menuTextColor);
        subtitle.setTextColor(ThemeColors.inactiveColor);
        letter.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        if (groupMode == 1) {
            title.setText(info.artist);
            subtitle.setText(String.valueOf(info.songCount));
        } else if (groupMode == 2) {
            title.setText(info.album);
            subtitle.setText(info.artist);
        } else {
            title.setText(info.title);
            subtitle.setText(info.artist);
            // A section starts where the letter differs from the row above.
            if (!TextUtils.isEmpty(info.sortLetters)
                    && (position == 0 || !info.sortLetters.equals(albums.get(position - 1).sortLetters))) {
                // For letters A, A, B, headers show at rows 0 and 2. Row 1 matches the row above
                // it and stays hidden from the reset above.
                letter.setText(info.sortLetters);
                letter.setVisibility(View.VISIBLE);
            }
            more.setVisibility(View.VISIBLE);
            // A new listener is made on each bind so that a reused view reports the position it
            // now shows, not the one it showed before.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) selectListener.onAlbumSelected(position, albums);
                }
            });
        }
        // Set in every group mode, so a tap on any row opens it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openListener != null) openListener.onAlbumOpen(position, albums);
            }
        });

        // While the list scrolls, or when there is no artwork URI, the default icon is loaded from
        // its resource and no cover is requested.
        if (selectable || TextUtils.isEmpty(info.albumArtURI)) {
            GlideLoader.load(context, icon, getDefaultIconRes(), GlideLoader.defaultConfig, null);
        } else {
            // The cover loads as a bitmap built from the default config, with the default icon
            // shown while it loads and again if it fails.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(getDefaultIconRes())
                    .setErrorResId(getDefaultIconRes())
                    .build();
            GlideLoader.loadImage(context, icon, info.albumArtURI, config, null);
        }
        return convertView;
    }
}
