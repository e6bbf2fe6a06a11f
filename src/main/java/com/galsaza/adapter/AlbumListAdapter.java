/*
 * Binds a list of album entries to rows that show a cover image, a title and a "more" button. The
 * list must be supplied through setAlbums before the view asks for its count. Each bind styles the
 * row from theme colors, the app's selected device and Glide settings. The album whose play URI
 * matches the selected device's current track URI gets its title drawn in the switch-on color.
 * Taps on the "more" button go to the registered OnAlbumClickListener with the row index and the
 * whole list.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class AlbumListAdapter extends BaseIconAdapter {
    private Context context = null;
    /**
     * Shared with callers by reference: getAlbums returns this same list and the click callback
     * receives it, so the index passed back is an index into it.
     */
    List<AlbumInfo> albums;
    OnAlbumClickListener listener;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    @Override
    public int getCount() {
        // There is no null check here, so setAlbums must have run before the adapter is attached
        // to a list view.
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;

        // Rows are inflated only once; recycled views reuse the holder stored in their tag, so
        // every field below is reset on each bind.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tunein_mystation, null);
            holder.cover = convertView.findViewById(R.id.bar_cover);
            holder.title = convertView.findViewById(R.id.bar_title);
            holder.more = convertView.findViewById(R.id.vmore);

            convertView.setTag(holder);
        } else holder = (AlbumViewHolder) convertView.getTag();

        final AlbumInfo info = albums.get(position);
        holder.title.setText(info.title);

        holder.more.setImageResource(R.drawable.select_icon_msc_preset);
        if (FeatureFlags.hideMoreIcon) {
            holder.more.setVisibility(View.INVISIBLE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }

        // 设置更多按钮的过滤与背景
        holder.title.setTextColor(ThemeColors.menuTextColor);
        convertView.setBackgroundColor(ThemeColors.contentBgColor);
        // The drawable is copied before tinting, and the tint blends the menu text color with the
        // inactive color; this image replaces the one set a few lines above.
        Drawable more = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_msc_preset);
        more = SkinStrings.copyDrawable(more);
        more = SkinStrings.tintDrawable(more, SkinStrings.blendColors(ThemeColors.menuTextColor, ThemeColors.inactiveColor));
        holder.more.setImageDrawable(more);


        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAlbumClick(position, albums);
            }
        });

        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        // Without a selected device the title keeps the menu text color set above; with one, both
        // URIs are trimmed so surrounding whitespace does not prevent a match.
        if (deviceItem != null) {
            if (deviceItem.devInfoExt.getDlnaTrackURI().trim().equals(info.playUri.trim())) {
                holder.title.setTextColor(ThemeColors.switchOnColor);
            } else {
                holder.title.setTextColor(ThemeColors.menuTextColor);
            }
        }

        ImageView view = holder.cover;
        // The default icon from BaseIconAdapter serves as both placeholder and error image; source
        // data is cached on disk and the memory cache stays in use.
        ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(getDefaultIconRes())
                .setErrorResId(getDefaultIconRes())
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        GlideLoader.load(context, view, info.albumArtURI, imageLoadConfig, null);

        return convertView;
    }

    class AlbumViewHolder {
        ImageView cover;
        TextView title;
        ImageView more;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int index, List<AlbumInfo> albums);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }
}
