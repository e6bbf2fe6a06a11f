package com.media.base.view.adapter;

import android.widget.BaseAdapter;

/**
 * The list adapter of the Amazon Music content pages; redrawn when a setting such as explicit
 * music changes what it shows.
 */
public abstract class ContentListAdapter extends BaseAdapter {
}
