/*
 * Binds a list of PlayMoreItem to one shared row layout and decides from each row's group whether
 * it is an entry or a layout row. An entry gets an icon and a click. The top track row shows a
 * subtitle, and split and bottom rows only take space. A click is sent out as the item's EnumType
 * through OnTypeClickListener, which is read at click time, so a listener set later also serves
 * rows already bound. The sleep and EQ value views are marked with string tags. setItems swaps the
 * list without redrawing, so the caller must notify afterwards.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.playviewmore.PlayMoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the play-more menu: the track row, split and bottom spacers, and one row per entry. The
 * sleep timer and EQ rows carry a value view tagged "getShutdownView" and "getEQView", which the
 * dialog fills.
 */
public class PlayMoreAdapter extends RecyclerView.Adapter<PlayMoreAdapter.Holder> {

    public interface OnTypeClickListener {
        void onTypeClick(PlayMoreItem.EnumType type);
    }

    private final Context context;
    private List<PlayMoreItem> items = new ArrayList<>();
    private OnTypeClickListener listener;

    public PlayMoreAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PlayMoreItem> items) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null. The
        // given list itself is kept, and no notify is sent here.
        this.items = items == null ? new ArrayList<PlayMoreItem>() : items;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playview_more, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PlayMoreItem item = items.get(position);
        PlayMoreItem.EnumMoreGroup group = item.getGroup();
        // Top, split and bottom rows are layout only. Every other group counts as an entry, with
        // icon and click.
        boolean entry = group != PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM
                && group != PlayMoreItem.EnumMoreGroup.TYPE_SPILT
                && group != PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM;
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        holder.subtitle.setVisibility(group == PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM ? View.VISIBLE : View.GONE);
        // An item id of 0 means no icon, so the icon view is hidden instead of being set to
        // resource 0.
        if (entry && item.getItemId() != 0) {
            holder.icon.setImageResource(item.getItemId());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // Holders are recycled, so the value text and tag are reset on every bind. Otherwise a
        // reused row could keep an earlier row's tag and be taken for the sleep or EQ value view.
        holder.value.setText("");
        if (item.getType() == PlayMoreItem.EnumType.TYPE_SLEEP) {
            holder.value.setTag("getShutdownView");
        } else if (item.getType() == PlayMoreItem.EnumType.TYPE_EQ) {
            holder.value.setTag("getEQView");
        } else {
            holder.value.setTag(null);
        }
        if (entry) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTypeClick(item.getType());
                    }
                }
            });
        } else {
            // Cleared for non-entries, because a recycled holder may still carry an entry's click
            // listener.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final TextView value;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.vicon);
            title = view.findViewById(R.id.vtitle);
            subtitle = view.findViewById(R.id.vsubtitle);
            value = view.findViewById(R.id.vvalue);
        }
    }
}
