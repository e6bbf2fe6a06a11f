/*
 * Shared base for rows that show a single name. A subclass passes its layout and text view id to
 * the constructor and implements nameOf. getView inflates through the fragment's activity and
 * writes nameOf(getItem(position)) into that view. setList replaces the data and refreshes the
 * list.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a Rhapsody (Napster) search result that show an item's name in the row layout's one
 * text view.
 */
abstract class NameRowAdapter<T> extends BaseAdapter {
    private final Fragment fragment;
    private final int layout;
    private final int nameView;
    /**
     * setList may set this to null, and getCount then reports zero rows.
     */
    private List<T> items = new ArrayList<T>();

    NameRowAdapter(Fragment fragment, int layout, int nameView) {
        this.fragment = fragment;
        this.layout = layout;
        this.nameView = nameView;
    }

    abstract String nameOf(T item);

    public void setList(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Needs the fragment attached to an activity, because getActivity returns null
            // otherwise.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(nameView)).setText(nameOf(getItem(position)));
        return convertView;
    }
}
