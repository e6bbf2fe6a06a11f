/*
 * Lists Douban channel groups, one row per group, where each row shows a title and nests a
 * DoubanTrackAdapter grid for that group. Taps inside a grid are forwarded upward: a cover tap
 * becomes GroupSelectListener.onSelect with the row position, the track index and the whole group
 * list, and a preset tap becomes GroupItemListener.onItemClick. setGroups replaces the list and
 * redraws, while setDetailMode takes effect only on the next redraw, for example through refresh.
 */
package com.galsaza.action.douban;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.SwitchableIconAdapter;
import com.galsaza.view.custom_view.ExpendGridView;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2;

public class DoubanGroupAdapter extends SwitchableIconAdapter {
    public GroupSelectListener selectListener;
    public GroupItemListener itemListener;
    Context context;
    List<org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2> groups = new ArrayList<org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2>();
    private boolean detailMode = false;

    public DoubanGroupAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * The list is kept by reference, not copied; null is allowed and shows zero rows.
     */
    public void setGroups(List<b_2> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setDetailMode(boolean flag) {
        detailMode = flag;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a group object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;

        // A new row is inflated and its views cached in a holder set as the tag; a recycled row
        // reuses that holder, so the view lookups run once per row view.
        if (convertView == null) {
            holder = new GroupViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_douban_chlsgroup, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.vtitle);
            holder.gridView = (ExpendGridView) convertView.findViewById(R.id.vgrid);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.id_layout);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The title is taken from the first element of the group's list cast to SourceItemDouban,
        // so each group must hold at least one element of that type.
        final b_2 group = groups.get(position);

        //设置电台名称
        SourceItemDouban ch = (SourceItemDouban) group.a.get(0);
        holder.titleView.setText(ch.Group_name);
        holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        holder.layout.setBackgroundColor(context.getResources().getColor(R.color.content_bg));

        DoubanTrackAdapter adapter;
        // The nested grid adapter is created once per row view and reused afterwards; tracks,
        // detail mode and both listeners are set again on every call because a recycled row may
        // now show a different group.
        if (holder.gridView.getAdapter() == null) {
            adapter = new DoubanTrackAdapter(context);
            holder.gridView.setAdapter(adapter);
        } else {
            adapter = (DoubanTrackAdapter) holder.gridView.getAdapter();
        }
        adapter.setTracks(group.a);
        adapter.setDetailMode(detailMode);
        // The inner listener captures this call's position, so a tap reports the group of the
        // current binding, not one the row showed earlier.
        adapter.setSelectListener(new DoubanTrackAdapter.TrackSelectListener() {

            @Override
            public void onSelect(int track, List<SourceItemBase> tracks) {
                // The outer listener is read at tap time, so one set after the rows were drawn
                // still receives taps.
                if (selectListener != null) {
                    selectListener.onSelect(position, track, groups);
                }
            }
        });
        adapter.setItemListener(new DoubanTrackAdapter.TrackItemListener() {

            @Override
            public void onItemClick(SourceItemDouban track) {
                if (itemListener != null) {
                    itemListener.onItemClick(track);
                }
            }
        });

        return convertView;
    }

    public void setSelectListener(GroupSelectListener l) {
        selectListener = l;
    }

    public void setItemListener(GroupItemListener l) {
        itemListener = l;
    }

    public interface GroupSelectListener {
        void onSelect(int group, int track, List<b_2> groups);
    }

    public interface GroupItemListener {
        void onItemClick(SourceItemDouban c);
    }

    class GroupViewHolder {
        TextView titleView;
        ExpendGridView gridView;
        LinearLayout layout;
    }
}
