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
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of live radio stations: the cover, the station's name and the programme on air. A tapped
 * row is handed to the listener with the list shown. Until the list is scrolled after a tab change
 * (setScrolled), rows show the default cover: the page loads covers as rows come to rest.
 */
public class XmlyZhiboStationAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, List<XmlyNewBaseItem> list);
    }

    private final Context context;
    private List<XmlyNewBaseItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean scrolled = false;
    private int tabType = 1;

    public XmlyZhiboStationAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<XmlyNewBaseItem> items) {
        this.items = items == null ? new ArrayList<XmlyNewBaseItem>() : items;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    public int getDefaultIconResId() {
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
        XmlyNewZhiboStationItemInfo item = (XmlyNewZhiboStationItemInfo) items.get(position);
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(item.radio_name);
        ((TextView) convertView.findViewById(R.id.vdesc)).setText(item.program_name);
        if (!scrolled) {
            ((ImageView) convertView.findViewById(R.id.vicon)).setImageResource(getDefaultIconResId());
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
