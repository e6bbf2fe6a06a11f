/*
 * Shows the titles of the IHeartMenuItem list in the platform's one-line rows and marks as
 * selected the row whose title equals the stored selected title. Because selection is kept by
 * title and not by position, it still applies after the list is reordered or replaced.
 * setSelectedTitle does not refresh the list, so the mark moves only on the next bind.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.newiheartradio.IHeartMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the iHeartRadio slide menu; the row whose title was chosen last is shown selected.
 */
public class IHeartMenuAdapter extends BaseAdapter {
    private Context context;
    private List<IHeartMenuItem> items = new ArrayList<IHeartMenuItem>();
    private String selectedTitle;

    public IHeartMenuAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<IHeartMenuItem> items) {
        // Null becomes an empty list, so getCount and getItem never see a null list.
        this.items = items == null ? new ArrayList<IHeartMenuItem>() : items;
        notifyDataSetChanged();
    }

    public List<IHeartMenuItem> getItems() {
        return items;
    }

    public void setSelectedTitle(String title) {
        selectedTitle = title;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        IHeartMenuItem item = items.get(position);
        TextView titleView = (TextView) convertView.findViewById(android.R.id.text1);
        titleView.setText(item.title);
        // Set again on every bind because rows are reused. A null title is never selected, a null
        // selectedTitle selects no row, and rows that share a title are all shown selected.
        convertView.setSelected(item.title != null && item.title.equals(selectedTitle));
        return convertView;
    }
}
