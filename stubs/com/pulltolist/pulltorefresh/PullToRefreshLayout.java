// Stand-in for the pull-to-refresh library's layout: a RelativeLayout whose listener is told of a
// refresh or a load of more rows; the page ends each with refreshCompleted / loadmoreCompleted.
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    /** The same listener under the library's obfuscated names: a loads more, b refreshes. */
    public interface d_2 {
        void a(PullToRefreshLayout pullToRefreshLayout);

        void b(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private boolean canLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(final d_2 listener) {
        this.listener = new OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                listener.a(layout);
            }

            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                listener.b(layout);
            }
        };
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    /** A pull down past the head: the listener refreshes. */
    public void pullDown() {
        if (listener != null && !refreshing) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    /** A pull up past the last row: the listener loads more, unless loading more is off. */
    public void pullUp() {
        if (listener != null && canLoadMore && !loadingMore) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    public void refreshCompleted() {
        refreshing = false;
    }

    public void loadmoreCompleted() {
        loadingMore = false;
    }
}
