/*
 * Shows the tracks of one Douban group as grid cells with title, track count, cover image, a
 * playing indicator and a preset button. DoubanGroupAdapter creates one per row and supplies
 * tracks, detail mode and listeners. A cover tap reports the position and the whole list through
 * TrackSelectListener, and a preset tap reports the track through TrackItemListener. The playing
 * indicator compares each item's StationID with the album info of the application's selected
 * device. Each element is cast to SourceItemDouban, so the list must hold only that type.
 */
package com.galsaza.action.douban;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.SwitchableIconAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.utils.StringUtils;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class DoubanTrackAdapter extends SwitchableIconAdapter {
    Context context;
    public TrackSelectListener selectListener;
    public TrackItemListener itemListener;
    List<SourceItemBase> tracks = new ArrayList<SourceItemBase>();
    private boolean detailMode = false;

    public DoubanTrackAdapter(Context ctx) {
        context = ctx;
    }

    public void setTracks(List<SourceItemBase> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setDetailMode(boolean flag) {
        detailMode = flag;
    }

    @Override
    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TrackViewHolder holder;

        if (convertView == null) {
            holder = new TrackViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_douban_chlsgroup_detail, null);
            // Cell width is half of drawerOffsetA less 10 px and height is half of it, so 720
            // gives 350 by 360; recycled cells get the size again so a changed value still
            // applies.
            convertView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.drawerOffsetA / 2 - 10, WAApplication.instance.drawerOffsetA / 2));
            holder.titleView = (TextView) convertView.findViewById(R.id.vtitle);
            holder.beatView = (ImageView) convertView.findViewById(R.id.vbeat);
            holder.countView = (TextView) convertView.findViewById(R.id.vnum);
            holder.coverView = (ImageView) convertView.findViewById(R.id.vcover);
            holder.presetButton = (Button) convertView.findViewById(R.id.vpreset);
            convertView.setTag(holder);

        } else {
            holder = (TrackViewHolder) convertView.getTag();
            convertView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.drawerOffsetA / 2 - 10, WAApplication.instance.drawerOffsetA / 2));
        }

        final SourceItemBase track = tracks.get(position);

        holder.titleView.setText(track.Name);
        // MaxTrackNumber is shown as the count text.
        holder.countView.setText(String.valueOf(((SourceItemDouban) track).MaxTrackNumber));
        holder.coverView.setVisibility(View.VISIBLE);
        // The indicator's visibility is set in both branches on each bind, since a recycled cell
        // may have shown it for another station.
        if (isStationPlaying(((SourceItemDouban) track).StationID)) {
            holder.beatView.setVisibility(View.VISIBLE);
            holder.beatView.setBackgroundResource(R.drawable.anim_play_beat_note_switch);
            ((AnimationDrawable) holder.beatView.getDrawable()).start();
        } else {
            holder.beatView.setVisibility(View.GONE);

        }
        //设置封面图
        if (StringUtils.isEmpty(track.PicUrl)) {
            holder.coverView.setImageResource(R.drawable.msc_bg_douban);
        } else {
            // The width_200 dimension in pixels is used for both sides of the requested image
            // size.
            int radiusDp = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_200);
            ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(radiusDp, radiusDp);
            // Builds on GlideLoader's default config, requesting a bitmap with the memory cache on
            // and the SOURCE disk cache strategy.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.msc_bg_douban)
                    .setErrorResId(R.drawable.msc_bg_douban).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(size).build();
            GlideLoader.load(context, holder.coverView, track.PicUrl, config, null);
        }

        //点击封面
        holder.coverView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(position, tracks);
                }
            }
        });
        //点击添加按扭
        if (FeatureFlags.hidePresetButton || detailMode) {
            holder.presetButton.setVisibility(View.INVISIBLE);
        } else {
            holder.presetButton.setVisibility(View.VISIBLE);
        }
        holder.presetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick((SourceItemDouban) track);
                }
            }
        });

        return convertView;
    }

    /**
     * Returns false when no device is selected; otherwise true only if the track-source check
     * passes and the album info is a DoubanAlbumInfo with an equal StationID.
     */
    private boolean isStationPlaying(String stationID) {

        DeviceItem deviceItem = WAApplication.instance.selectedDevice;

        if (deviceItem == null) return false;

        DeviceInfoExt deviceExt = deviceItem.devInfoExt;

        if (org.teleal.cling.c.a.a.z.b_2.b(deviceExt.getDlnaTrackSource())) {
            DoubanAlbumInfo cInfo = null;
            AlbumInfo albumInfo = deviceExt.albumInfo;
            if (albumInfo instanceof DoubanAlbumInfo)
                cInfo = (DoubanAlbumInfo) albumInfo;

            // equals is called on the album's StationID, so a null stationID argument simply gives
            // false.
            if (cInfo != null && cInfo.StationID.equals(stationID))
                return true;
        }

        return false;
    }

    public void setSelectListener(TrackSelectListener l) {
        selectListener = l;
    }

    public void setItemListener(TrackItemListener l) {
        itemListener = l;
    }

    public interface TrackSelectListener {
        void onSelect(int index, List<SourceItemBase> tracks);
    }

    public interface TrackItemListener {
        void onItemClick(SourceItemDouban track);
    }

    static class TrackViewHolder {
        TextView titleView;
        ImageView beatView;
        TextView countView;
        ImageView coverView;
        Button presetButton;
    }

}
