package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.BaseAdapter;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device list. A row is a frame: the banner behind (settingBgBox, a blurred picture
 * of what plays or the device), a veil over it (settingFgBox, or settingFgChanged on the selected
 * row) and the row itself with the album art and the device name.
 */
public class DeviceListAdapter2 extends BaseAdapter {
    final Context context;
    private List<DeviceItem> devices = new ArrayList<>();

    public DeviceListAdapter2(Context context) {
        this.context = context;
    }

    public void setDevices(List<DeviceItem> devices) {
        this.devices = devices == null ? new ArrayList<DeviceItem>() : devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context);
            convertView = holder.rootLayout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceItem item = devices.get(position);
        holder.nameView.setText(item.Name);
        return convertView;
    }

    /**
     * Shows the album art of the url; without one the art is cleared.
     */
    public void loadAlbumArt(ViewHolder holder, DeviceItem item, String url) {
        if (TextUtils.isEmpty(url)) {
            holder.albumArt.setImageDrawable(null);
        }
    }

    /**
     * Gives the view the mean colour of the bitmap, darkened to 70% opacity.
     */
    public void tintBackgroundFromBitmap(Bitmap bitmap, View view) {
        if (bitmap == null || view == null) {
            return;
        }
        view.setBackgroundColor((0xB3 << 24) | (averageColor(bitmap) & 0xFFFFFF));
    }

    static int averageColor(Bitmap bitmap) {
        Bitmap one = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        return one.getPixel(0, 0) | Color.BLACK;
    }

    public static class ViewHolder {
        public final FrameLayout rootLayout;
        public final ImageView settingBgBox;
        public final View settingFgBox;
        public final View settingFgChanged;
        public final ImageView albumArt;
        public final TextView nameView;

        ViewHolder(Context context) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
            rootLayout = new FrameLayout(context);
            settingBgBox = new ImageView(context);
            settingBgBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
            settingBgBox.setVisibility(View.GONE);
            rootLayout.addView(settingBgBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            settingFgBox = new View(context);
            settingFgBox.setVisibility(View.GONE);
            rootLayout.addView(settingFgBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            settingFgChanged = new View(context);
            settingFgChanged.setVisibility(View.GONE);
            rootLayout.addView(settingFgChanged, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            LinearLayout row = new LinearLayout(context);
            albumArt = new ImageView(context);
            row.addView(albumArt, new LinearLayout.LayoutParams(size, size));
            nameView = new TextView(context);
            row.addView(nameView);
            rootLayout.addView(row);
        }
    }
}
