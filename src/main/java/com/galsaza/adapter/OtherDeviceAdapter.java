/*
 * Fills a RecyclerView list of devices, one row each, with the device name, a "+N" count of
 * devices that SlaveDeviceManager finds for it, a device or group icon, and a playing indicator.
 * The row whose uuid matches WAApplication's selected device gets a green name and alternate
 * icons. The list comes from setDevices, and clicks reach the listener registered with
 * setOnItemClickListener as a position. A single ImageLoadConfig built in the constructor is
 * shared by every playing-indicator load.
 */
package com.galsaza.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;

import java.util.List;

public class OtherDeviceAdapter extends RecyclerView.Adapter<OtherDeviceAdapter.DeviceViewHolder> {

    private List<DeviceItem> items;
    private ImageLoadConfig imageLoadConfig;
    private OnItemClickListener listener;
    private Fragment fragment;

    public OtherDeviceAdapter(Fragment fragment) {
        this.fragment = fragment;
        initImageConfig();
    }

    /**
     * Requests images at width_60 pixels in both dimensions, as GIFs without cross-fade, with
     * playing_white as placeholder and on error, disk-caching the source data.
     */
    private void initImageConfig() {
        int sizePx = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
        ImageLoadConfig.OverrideSize requestSize = new ImageLoadConfig.OverrideSize(sizePx, sizePx);

        ImageLoadConfig.Builder builder = ImageLoadConfig.builderFrom(GlideLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsGif(true);
        builder.setPlaceholder(R.mipmap.playing_white);
        builder.setError(R.mipmap.playing_white);
        builder.setSize(requestSize);
        builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
        imageLoadConfig = builder.build();
    }

    /**
     * Stores the given list reference as is; RecyclerView redraws only after the adapter is
     * notified of the change.
     */
    public void setDevices(List<DeviceItem> devices) {
        this.items = devices;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final int pos = position;
        // A null entry returns early, leaving whatever the recycled holder last showed.
        DeviceItem item = items.get(pos);
        if (item == null) return;

        DeviceItem selectedDevice = WAApplication.instance.selectedDevice;
        // The uuid comparison ignores case; item.uuid must be non-null whenever a device is
        // selected.
        boolean isOwned = (selectedDevice != null) && item.uuid.equalsIgnoreCase(selectedDevice.uuid);

        holder.nameText.setText(item.Name);

        boolean showCount;
        int groupCount = 0;
        // groupCount is the number of devices SlaveDeviceManager returns for this item's
        // upnp_uuid; with no devStatus or a null result it stays 0 and the count label is hidden.
        // For example, three such devices show "+3" with the lpms_group_n icon.
        if (item.devStatus != null) {
            List<DeviceItem> slaves = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(item.devStatus.upnp_uuid);
            if (slaves != null) {
                groupCount = slaves.size();
            }
            showCount = groupCount > 0;
        } else {
            showCount = false;
        }

        Drawable icon = fragment.getResources().getDrawable(R.mipmap.more_switch_device);
        if (showCount) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText("+" + groupCount);
            icon = fragment.getResources().getDrawable(R.mipmap.lpms_group_n);
        } else {
            holder.countText.setVisibility(View.GONE);
        }

        // The selected row overrides the icon chosen above: lpms_group_d when it has grouped
        // devices, more_switch_device_d otherwise.
        if (isOwned) {
            holder.nameText.setTextColor(fragment.getResources().getColor(R.color.green_btn_bg));
            if (groupCount > 0) {
                icon = fragment.getResources().getDrawable(R.mipmap.lpms_group_d);
            } else {
                icon = fragment.getResources().getDrawable(R.mipmap.more_switch_device_d);
            }
        } else {
            holder.nameText.setTextColor(holder.defaultNameColors);
        }

        DeviceInfoExt devInfoExt = item.devInfoExt;
        // Only the exact status string "PLAYING" shows the indicator, green for the selected row
        // and white for others.
        if (devInfoExt != null && devInfoExt.getDlnaPlayStatus().equals("PLAYING")) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            int stateIconRes = isOwned ? R.mipmap.playing_green : R.mipmap.playing_white;
            GlideLoader.load(fragment.getContext(), holder.stateIcon, stateIconRes, imageLoadConfig, null);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }

        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // The listener field is read at click time, so a listener set later still applies; pos is
        // the position captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(viewType, parent, false);
        return new DeviceViewHolder(rootView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's three views and the name's original text colors, which unselected rows
     * restore because a recycled row may have been tinted green.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public TextView countText;
        public ImageView stateIcon;
        public ColorStateList defaultNameColors;

        public DeviceViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.nameText = (TextView) rootView.findViewById(R.id.item_play_other_device_name);
            this.defaultNameColors = this.nameText.getTextColors();
            this.countText = (TextView) rootView.findViewById(R.id.item_play_other_device_num);
            this.stateIcon = (ImageView) rootView.findViewById(R.id.item_play_other_device_state);
        }
    }

    // The view type doubles as the layout resource inflated in onCreateViewHolder.
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_play_other_device;
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
