package com.zentalia.lpmsrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;

/**
 * A list that loads its pages through listeners: refresh loads the first page, and scrolling to
 * the last row loads the next one while load-more is enabled. Each load ends with
 * refreshComplete; no other load starts before it.
 */
public class LPRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    public LPRecyclerView(Context context) {
        this(context, null);
    }

    public LPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtEnd()) {
                    loadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** Loads the first page again. */
    public void refresh() {
        if (loading || refreshListener == null) {
            return;
        }
        loading = true;
        refreshListener.onRefresh();
    }

    /** Ends the current load; count is the number of rows the list holds now. */
    public void refreshComplete(int count) {
        loading = false;
    }

    private void loadMore() {
        if (loading || !loadMoreEnabled || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore();
    }

    private boolean isAtEnd() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
            return false;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }
}
