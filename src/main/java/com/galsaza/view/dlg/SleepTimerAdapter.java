/*
 * Lists sleep timer options as rows of text and reports a tapped option through
 * ItemSelectListener. The adapter keeps its own list, filled by setItems. Each bound row's title
 * view gets a click listener that holds that row's item and uses the theme's menu text color.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.playviewmore.SleepTimerItem;

import config.ThemeColors;

import java.util.LinkedList;
import java.util.List;

public class SleepTimerAdapter extends RecyclerView.Adapter<SleepTimerAdapter.SleepTimerHolder> {

    private Context context;
    private LinkedList<SleepTimerItem> items;
    /**
     * While this is null, taps on rows are ignored.
     */
    private ItemSelectListener itemClickListener;

    public SleepTimerAdapter(Context context) {
        this.context = context;
        this.items = new LinkedList<>();
    }

    /**
     * Copies the given elements into the adapter's own list and replaces the earlier ones, so
     * later changes to the caller's list do not show here.
     */
    public void setItems(List<SleepTimerItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return this.items.isEmpty() ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(SleepTimerHolder holder, final int position) {
        final SleepTimerItem item = this.items.get(position);
        if (holder.titleView != null) {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(ThemeColors.menuTextColor);
            // The listener goes on the title view rather than the whole row, and it is replaced on
            // every bind, so a recycled view reports the item it now shows.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(item);
                    }
                }
            });
        }

    }

    @Override
    public SleepTimerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row layout's root size attributes are not measured
        // against the list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sleep_timer, null);
        return new SleepTimerHolder(view);
    }

    public void setItemClickListener(ItemSelectListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(SleepTimerItem item);
    }

    public static class SleepTimerHolder extends RecyclerView.ViewHolder {
        /**
         * Null when the row layout has no tv_title; onBindViewHolder checks for that.
         */
        TextView titleView;

        public SleepTimerHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
