/*
 * Feeds a list of cling Device objects into an AdapterView, one text row per device. setDevices
 * swaps the backing list and triggers a redraw. getView then reuses recycled rows through a holder
 * kept in each row's tag and fills the title from the device at that position.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.Device;

public class DeviceListAdapter extends BaseAdapter {

    List<Device> devices = new ArrayList<>();
    Context context;



    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setDevices( List<Device>  devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setDevices(null) shows no rows instead of failing.
        return null == devices ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceViewHolder deviceViewHolder;
        if (null == convertView) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_media_server_view, null);
            deviceViewHolder = new DeviceViewHolder();
            deviceViewHolder.titleView = convertView.findViewById(R.id.vtitle);
            convertView.setTag(deviceViewHolder);
        } else {
            deviceViewHolder = (DeviceViewHolder) convertView.getTag();
        }
        // The color is set on every bind so that a recycled row also picks up the current theme
        // value.
        deviceViewHolder.titleView.setTextColor(ThemeColors.menuTextColor);
        Device device = devices.get(position);
        deviceViewHolder.titleView.setText(device.c().d());
        return convertView;
    }



    private class DeviceViewHolder {
        TextView titleView;
    }

    /**
     * Returns the very list the adapter reads, not a copy, so changes to it affect the rows after
     * the next notify.
     */
    public List<Device> getDevices() {
        return devices;
    }
}
