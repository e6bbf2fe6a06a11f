/*
 * Shows a list of search keywords followed by one clear-all row in a RecyclerView and reports taps
 * to a single listener. The caller hands in the keyword list with setHistory and the listener with
 * setListener. setHistory only stores the list, so redrawing is left to the caller.
 * onBindViewHolder tells keyword rows from the clear-all row by comparing the position with the
 * list size. Taps on a row's container go to onItemClick or onClearAll, and taps on a keyword's
 * delete button go to onDeleteClick.
 */
package com.i.m.tidal;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContext;
import com.app.ui.DeviceConnectPoller;
import com.app.ui.LayoutIds;
import com.app.ui.ViewIds;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list show up at the next
     * bind. A null or empty list gives zero rows, the clear-all row included.
     */
    private List<String> historyList;
    /**
     * May stay null. Every click handler checks it first and does nothing while it is unset.
     */
    private OnHistoryActionListener listener;

    /**
     * onDeleteClick receives the bound row index, which equals the keyword's index in the list.
     * onItemClick receives the keyword text itself.
     */
    public interface OnHistoryActionListener {
        void onClearAll();

        void onDeleteClick(int i);

        void onItemClick(String str);
    }

    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public TextView keywordView;
        public View itemContainer;

        public SearchHistoryViewHolder(View view) {
            super(view);
            this.itemContainer = view.findViewById(ViewIds.tidal_search_history_item);
            this.deleteButton = (ImageView) view.findViewById(ViewIds.tidal_search_history_del);
            this.keywordView = (TextView) view.findViewById(ViewIds.tidal_search_history);
        }
    }

    public SearchHistoryAdapter(Fragment fragment) {
    }

    @Override
    public int getItemCount() {
        // Example: three keywords give four rows, indices 0 to 2 for keywords and 3 for clear-all.
        // Since an empty list gives none, the clear-all row never appears on its own.
        List<String> list = this.historyList;
        // One extra last row clears the whole history.
        return (list == null || list.isEmpty()) ? 0 : this.historyList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one layout. Its resource id is returned as the view type so that
        // onCreateViewHolder can inflate it directly.
        return LayoutIds.item_new_tidal_serarch_history;
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder searchHistoryViewHolder, final int position) {
        // The row at index size is the clear-all row. Its delete button is GONE and its text
        // is centered.
        if (position >= this.historyList.size()) {
            searchHistoryViewHolder.deleteButton.setVisibility(View.GONE);
            searchHistoryViewHolder.keywordView.setGravity(Gravity.CENTER);
            searchHistoryViewHolder.keywordView.setText(AppContext.getString(DeviceConnectPoller.new_tidal_Remove_all_history));
        } else {
            // Both branches set visibility and gravity, so a recycled holder never keeps the other
            // row's look.
            searchHistoryViewHolder.deleteButton.setVisibility(View.VISIBLE);
            searchHistoryViewHolder.keywordView.setGravity(Gravity.START);
            searchHistoryViewHolder.keywordView.setText(this.historyList.get(position));
            // The listener keeps the position captured at bind time and reports that index, not
            // the keyword text.
            searchHistoryViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (SearchHistoryAdapter.this.listener != null) {
                        SearchHistoryAdapter.this.listener.onDeleteClick(position);
                    }
                }
            });
        }
        // Set for both kinds of row. The choice between clear-all and item click is made at tap
        // time, by comparing the bind-time position with the list's current size.
        searchHistoryViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (SearchHistoryAdapter.this.listener != null) {
                    if (position >= SearchHistoryAdapter.this.historyList.size()) {
                        SearchHistoryAdapter.this.listener.onClearAll();
                    } else {
                        SearchHistoryAdapter.this.listener.onItemClick((String) SearchHistoryAdapter.this.historyList.get(position));
                    }
                }
            }
        });
    }

    public void setHistory(List<String> list) {
        this.historyList = list;
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new SearchHistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    public void setListener(OnHistoryActionListener onHistoryActionListener) {
        this.listener = onHistoryActionListener;
    }
}
