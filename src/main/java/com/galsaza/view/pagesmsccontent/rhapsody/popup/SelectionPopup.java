package com.galsaza.view.pagesmsccontent.rhapsody.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of names under a header row, with one selected name. The list's header takes row
 * 0, so the item click listener gets the name at index i as position i + 1.
 */
public class SelectionPopup extends PopupWindow {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    public SelectionPopup(Context context, int width, int height) {
        super(width, height);
        listView = new ListView(context);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.addHeaderView(new View(context), null, false);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setItems(List<String> items) {
        adapter.clear();
        if (items != null) {
            adapter.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the name at the index (0-based, not counting the header) as the selected one.
     */
    public void setSelectedIndex(int index) {
        listView.setItemChecked(index + listView.getHeaderViewsCount(), true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
