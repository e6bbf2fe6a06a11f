/*
 * Renders a settings list that is built entirely in code from the items given through
 * setSettingItems, which must be called before the view is first created. The ListView is built
 * once per instance and returned again on later calls.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.newiheartradio.IHeartSettingItem;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page of iHeartRadio: group titles (type 0) and, under them, entries with their detail
 * value, as the private main page built them.
 */
public class NFragPrivateMainSettings extends IHeartRadioBase {
    private List<IHeartSettingItem> settingItems = new ArrayList<IHeartSettingItem>();

    public void setSettingItems(List<IHeartSettingItem> items) {
        // Null is replaced by an empty list, so the adapter always receives a list to count.
        settingItems = items == null ? new ArrayList<IHeartSettingItem>() : items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            ListView listView = new ListView(inflater.getContext());
            // A two-line row is used, with text1 as the field the base adapter fills; getView then
            // sets both lines itself.
            listView.setAdapter(new ArrayAdapter<IHeartSettingItem>(inflater.getContext(),
                    android.R.layout.simple_list_item_2, android.R.id.text1, settingItems) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // super.getView fills text1 from the item's toString, and the next lines
                    // overwrite it with the real title.
                    View row = super.getView(position, convertView, parent);
                    IHeartSettingItem item = getItem(position);
                    TextView titleView = (TextView) row.findViewById(android.R.id.text1);
                    TextView detailView = (TextView) row.findViewById(android.R.id.text2);
                    titleView.setText(item.title);
                    // Group titles (type 0) are shown in capitals to set them apart from entries.
                    titleView.setAllCaps(item.type == 0);
                    detailView.setText(item.detail);
                    // Entries without a detail hide the second line, so only their title shows.
                    detailView.setVisibility(item.detail == null ? View.GONE : View.VISIBLE);
                    return row;
                }

                @Override
                public boolean isEnabled(int position) {
                    // Group titles are disabled, so they cannot be tapped or highlighted.
                    return getItem(position).type != 0;
                }
            });
            rootView = listView;
            initPageView(rootView);
        }
        return rootView;
    }
}
