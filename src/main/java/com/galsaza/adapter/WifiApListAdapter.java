/*
 * Lists Wi-Fi access points, each with a signal icon chosen from its security type and signal
 * value, and with its SSID decoded through ByteCodec. One row can be marked selected through
 * setSelectedIndex and is drawn with the selected color and white text. Row taps only report the
 * position to the OnItemClickListener; the adapter does not change the selection itself.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ConnectParams;
import com.galsaza.utils.ByteCodec;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class WifiApListAdapter extends BaseAdapter {
    Context context;
    List<ConnectParams> items = new ArrayList<>();
    /**
     * -1 means no row is highlighted; changing the value does not redraw, so callers must refresh
     * the list.
     */
    private int selectedIndex = -1;
    OnItemClickListener listener = null;

    public WifiApListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the live list, so callers can modify it directly and then refresh.
     */
    public List<ConnectParams> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void onSearchTextChanged(String key) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WifiItemHolder holder = null;
        if (convertView == null) {
            holder = new WifiItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fabriq_connect_ap, null);
            holder.levelView = convertView.findViewById(R.id.wifi_level);
            holder.nameView = convertView.findViewById(R.id.wifi_name);

            convertView.setTag(holder);
        } else {
            holder = (WifiItemHolder) convertView.getTag();
        }

        final ConnectParams item = items.get(position);

        // Only the exact string "NONE" selects the open icons; any other value, including other
        // casing, gets the lock icons.
        if (item.security.equals("NONE")) {
            // Signal is bucketed below 25, 60 and 90. For example, 60 fails the second test but
            // passes the third, giving level 3, and 90 or more gives level 4.
            if (item.signal < 25) {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_open_1);
            } else if (item.signal < 60) {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_open_2);
            } else if (item.signal < 90) {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_open_3);
            } else {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_open_4);
            }
        } else {
            if (item.signal < 25) {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_lock_1);
            } else if (item.signal < 60) {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_lock_2);
            } else if (item.signal < 90) {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_lock_3);
            } else {
                holder.levelView.setBackgroundResource(R.drawable.icon_wifi_lock_4);
            }
        }

        holder.nameView.setText(ByteCodec.decode(item.ssid));
        holder.levelView.setVisibility(View.VISIBLE);

        // Both branches set text and background colors because recycled rows may still carry the
        // selected look.
        if (selectedIndex == position) {
            holder.nameView.setTextColor(WAApplication.instance.getResources().getColor(R.color.white));
            convertView.setBackgroundColor(ThemeColors.selectedColor);
        } else {
            holder.nameView.setTextColor(ThemeColors.tintColor);
            convertView.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.transparent));
        }

        // Registered on the whole row on every bind so recycled rows report their current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public final class WifiItemHolder {
        public ImageView levelView;
        public TextView nameView;
    }

    /**
     * Replaces the list by reference without refreshing the view.
     */
    public void setItems(List<ConnectParams> items) {
        this.items = items;
    }
}
