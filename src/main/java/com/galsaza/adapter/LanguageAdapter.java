/*
 * Lists strings as rows and marks one chosen entry with white text and a check icon. setItems and
 * setSelected only store state and neither calls notifyDataSetChanged, so the caller must refresh
 * the list after changing them. getView recycles rows through a holder in the view's tag and
 * styles each row by comparing its string with the selected one.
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

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared with equals, so a match is exact and case-sensitive; null means no row is marked.
     */
    private String selected;
    private ArrayList<String> items;

    public LanguageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so nothing is drawn before setItems supplies one.
        return items == null ? 0 : items.size();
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
        LanguageViewHolder holder;
        if (null == convertView) {
            // Inflated without a parent, so the root layout params of the item layout are not
            // applied.
            convertView = inflater.inflate(R.layout.layout_languase_item, null);
            holder = new LanguageViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            holder.checkIcon = convertView.findViewById(R.id.vimg);
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }
        final String item = items.get(position);
        holder.nameView.setText(item);
        // Both branches set the icon visibility and the text color because a recycled row may
        // still carry the selected styling from an earlier position.
        if (selected != null && selected.equals(item)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.checkIcon.setImageResource(R.drawable.devicemanage_devicerename_003);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
        }
        return convertView;

    }
    public void setItems(ArrayList<String> items) {
       this.items=items;
    }

    private class LanguageViewHolder {
        TextView nameView;
        ImageView checkIcon;

    }

    public String getSelected() {
        return selected;
    }
}
