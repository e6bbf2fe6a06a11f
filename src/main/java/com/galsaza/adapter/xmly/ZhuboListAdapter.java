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
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of announcers: the avatar, the name and, under it, the signature, or on the most-fans tab
 * (3) the number of fans. A tapped row is handed to the listener with the list shown. While images
 * are off (after a tab change, until the list scrolls) rows show the placeholder avatar.
 */
public class ZhuboListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, List<XmlyNewBaseItem> itemList);
    }

    private final Context context;
    private List<XmlyNewBaseItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean imagesEnabled = false;
    private int tab = 1;

    public ZhuboListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<XmlyNewBaseItem> items) {
        this.items = items == null ? new ArrayList<XmlyNewBaseItem>() : items;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    public int getPlaceholderRes() {
        return R.drawable.xmly_default_loading;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xmly_new_list, parent, false);
        }
        XmlyNewZhuboAnnouncersItemInfo item = (XmlyNewZhuboAnnouncersItemInfo) items.get(position);
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(item.nickname);
        ((TextView) convertView.findViewById(R.id.vdesc)).setText(tab == 3
                ? context.getString(R.string.xmly_fans_count, item.follower_count) : item.vsignature);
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
