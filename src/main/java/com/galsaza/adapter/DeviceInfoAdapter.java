package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.InfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a speaker's information page. A header row (type -1) shows its title in bold; the
 * switch rows (Wi-Fi password 10, password protection 21, hide SSID 14, hotspot 15, silent upgrade
 * 19, networked playback 18) show a switch that reports to the listener of its kind; the others
 * show their value, with an arrow when accessoryType is 1.
 */
public class DeviceInfoAdapter extends BaseAdapter {

    public interface OnSwitchClickListener {
        void onSwitchClick(Switch b, boolean isChecked, InfoItem item);
    }

    public interface OnSwitchChangeListener {
        void onSwitchChange(Switch b, boolean isChecked, InfoItem item);
    }

    public interface OnSwitchToggleListener {
        void onSwitchToggle(Switch b, boolean isChecked, InfoItem item);
    }

    private Context context;
    private List<InfoItem> items = new ArrayList<>();
    private OnSwitchClickListener switchClickListener;
    private OnSwitchChangeListener switchChangeListener;
    private OnSwitchToggleListener switchToggleListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public DeviceInfoAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<InfoItem> items) {
        this.items = items == null ? new ArrayList<InfoItem>() : items;
        notifyDataSetChanged();
    }

    public List<InfoItem> getItems() {
        return items;
    }

    public void release() {
        items = new ArrayList<>();
        switchClickListener = null;
        switchChangeListener = null;
        switchToggleListener = null;
        checkedChangeListener = null;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.switchClickListener = listener;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.switchChangeListener = listener;
    }

    public void setOnSwitchToggleListener(OnSwitchToggleListener listener) {
        this.switchToggleListener = listener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InfoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        InfoItem item = items.get(position);
        return item.type != -1 && item.enabled;
    }

    /** Whether the row of this type is shown as a switch, and whether that switch is on. */
    static boolean isSwitchRow(InfoItem item) {
        return item.type == 10 || item.type == 14 || item.type == 15 || item.type == 18 || item.type == 19 || item.type == 21;
    }

    static boolean isSwitchOn(InfoItem item) {
        if (item.type == 10) {
            return item.value != null && item.value.length() > 0;
        }
        if (item.type == 15) {
            return "0".equals(item.value);
        }
        return "1".equals(item.value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_info, parent, false);
        }
        final InfoItem item = items.get(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.vinfo_title);
        TextView valueView = (TextView) convertView.findViewById(R.id.vinfo_value);
        final Switch switchView = (Switch) convertView.findViewById(R.id.vinfo_switch);
        ImageView arrowView = (ImageView) convertView.findViewById(R.id.vinfo_arrow);
        titleView.setText(item.title);
        titleView.setTypeface(null, item.type == -1 ? Typeface.BOLD : Typeface.NORMAL);
        boolean isSwitch = item.type != -1 && isSwitchRow(item);
        valueView.setVisibility(item.type == -1 || isSwitch ? View.GONE : View.VISIBLE);
        valueView.setText(item.value == null ? "" : item.value);
        arrowView.setVisibility(!isSwitch && item.accessoryType == 1 ? View.VISIBLE : View.GONE);
        switchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isSwitch && isSwitchOn(item));
        switchView.setEnabled(item.enabled);
        if (isSwitch) {
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (item.type == 10 || item.type == 21) {
                        if (switchClickListener != null) {
                            switchClickListener.onSwitchClick(switchView, isChecked, item);
                        }
                    } else if (item.type == 14 || item.type == 15) {
                        if (switchChangeListener != null) {
                            switchChangeListener.onSwitchChange(switchView, isChecked, item);
                        }
                    } else if (item.type == 19) {
                        if (switchToggleListener != null) {
                            switchToggleListener.onSwitchToggle(switchView, isChecked, item);
                        }
                    } else if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }
        return convertView;
    }
}
