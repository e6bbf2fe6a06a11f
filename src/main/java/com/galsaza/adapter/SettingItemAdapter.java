/*
 * Binds a list of AlexaSettingItem objects to RecyclerView rows inflated from item_alexa_setting,
 * with each row's three views held in a SettingHolder. The caller hands over the list and the two
 * listeners. User input comes back only through those listener interfaces. For a switch, the item
 * object is changed in place before its listener is told, so the list the caller passed in already
 * holds the new state.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.alexa.AlexaSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Alexa settings: title and description, and a switch for rows of type 2. A tap on a
 * row of type 1 goes to the click listener, a switch flipped by the user to the change listener
 * (the row's checked flag already set to the new value). A row that is not enabled is drawn
 * disabled, its switch locked.
 */
public class SettingItemAdapter extends RecyclerView.Adapter<SettingItemAdapter.SettingHolder> {
    private final Context context;
    /**
     * Replaced whole by setItems and may become null there; getItemCount then reports no rows
     * instead of failing.
     */
    private List<AlexaSettingItem> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnItemChangeListener changeListener;

    public interface OnItemClickListener {
        void onItemClick(int position, AlexaSettingItem item);
    }

    public interface OnItemChangeListener {
        void onItemChanged(int position, AlexaSettingItem item);
    }

    public SettingItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's reference without copying it and without notifying, so the caller must
     * refresh the RecyclerView before the new rows appear.
     */
    public void setItems(List<AlexaSettingItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(context).inflate(R.layout.item_alexa_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, int position) {
        final AlexaSettingItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        // A null or empty description hides the view, so the row shrinks to its title alone.
        holder.desc.setVisibility(item.getDesc() == null || item.getDesc().isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setEnabled(item.isInEnable());
        // Clears the old listener first. A recycled holder still carries the listener of the item
        // it showed before, and setChecked below would fire it and write this row's value into
        // that other item.
        holder.toggle.setOnCheckedChangeListener(null);
        if (item.getType() == 2) {
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(item.isInChecked());
            holder.toggle.setEnabled(item.isInEnable());
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setInChecked(isChecked);
                    if (changeListener != null) {
                        // The position is read when the switch flips, not at bind time, so the
                        // listener gets the row's current place; it can be
                        // RecyclerView.NO_POSITION while the row is being removed.
                        changeListener.onItemChanged(holder.getAdapterPosition(), item);
                    }
                }
            });
            // Drops a click listener left over from a time this holder showed a clickable row, so
            // taps on switch rows are not reported.
            holder.itemView.setOnClickListener(null);
        } else {
            // Every type other than 2 takes this branch, not only type 1, so any such row is
            // clickable.
            holder.toggle.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder.getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    public static class SettingHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final Switch toggle;

        SettingHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_setting_title);
            desc = itemView.findViewById(R.id.tv_setting_desc);
            toggle = itemView.findViewById(R.id.sw_setting);
        }
    }
}
