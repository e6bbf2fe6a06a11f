package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.view.dlg.PresetDialog;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

/**
 * The preset slots of a device, one row each, numbered from 1, with the shown name
 * (PresetDialog.formatTitle). An empty slot shows its number only. A click on a row reports its
 * position and the whole slot list.
 */
public class PresetListAdapter extends BaseAdapter {
    private final Context context;
    private List<b_2> items = new ArrayList<>();
    private OnSlotClickListener listener;

    public PresetListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<b_2> items) {
        this.items = items == null ? new ArrayList<b_2>() : items;
        notifyDataSetChanged();
    }

    public List<b_2> getItems() {
        return items;
    }

    public void setOnSlotClickListener(OnSlotClickListener listener) {
        this.listener = listener;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
        }
        row.setText(rowText(position, items.get(position)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSlotClick(position, items);
                }
            }
        });
        return row;
    }

    static String rowText(int position, b_2 item) {
        String number = String.valueOf(position + 1);
        return item == null || TextUtils.isEmpty(item.a) ? number : number + ". " + PresetDialog.formatTitle(item.a);
    }

    /**
     * A click on a slot. Callers name it onSlotClick or onSlotSelected; a listener overrides one of
     * the two and the other hands on to it.
     */
    public interface OnSlotClickListener {
        default void onSlotClick(int position, List<b_2> items) {
            onSlotSelected(position, items);
        }

        default void onSlotSelected(int position, List<b_2> items) {
            onSlotClick(position, items);
        }
    }
}
