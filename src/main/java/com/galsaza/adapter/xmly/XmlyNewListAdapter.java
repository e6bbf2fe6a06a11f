package com.galsaza.adapter.xmly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Ximalaya list pages: an image, a title and a line under it. A tapped row is handed
 * to the listener with the list shown. While images are off (after a tab change, until the list
 * scrolls) rows show the placeholder image: the page loads images as rows come to rest.
 */
public abstract class XmlyNewListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, List<XmlyNewBaseItem> itemList);
    }

    protected final Context context;
    private List<XmlyNewBaseItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean imagesEnabled = false;
    protected int tab = 1;

    protected XmlyNewListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<XmlyNewBaseItem> items) {
        this.items = items == null ? new ArrayList<XmlyNewBaseItem>() : items;
    }

    public void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    public int getPlaceholderRes() {
        return R.drawable.xmly_default_loading;
    }

    /** The row's title and the line under it. */
    protected abstract CharSequence title(XmlyNewBaseItem item);

    protected abstract CharSequence description(XmlyNewBaseItem item);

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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xmly_new_list, parent, false);
        }
        XmlyNewBaseItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.vdesc)).setText(description(item));
        if (!imagesEnabled) {
            ((ImageView) convertView.findViewById(R.id.vicon)).setImageResource(getPlaceholderRes());
        }
        final List<XmlyNewBaseItem> shown = items;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, shown);
                }
            }
        });
        return convertView;
    }
}
