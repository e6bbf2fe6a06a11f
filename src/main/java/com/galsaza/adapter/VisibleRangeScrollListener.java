/*
 * Wraps AbsListView scroll callbacks so subclasses also learn which rows became visible. onScroll
 * records the visible range and forwards to onScrolled. When scrolling turns idle,
 * onScrollStateChange runs first and then onItemVisible is called for each row in the recorded
 * range.
 */
package com.galsaza.adapter;

import android.widget.AbsListView;

public abstract class VisibleRangeScrollListener implements AbsListView.OnScrollListener {
    private int firstVisible = 0;
    private int lastVisible = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItem, int totalCount) {
        firstVisible = firstVisibleItem;
        // The end is exclusive: a first row of 3 with 4 visible rows gives rows 3 to 6.
        lastVisible = firstVisibleItem + visibleItem;

        onScrolled(view, firstVisibleItem, visibleItem, totalCount);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onScrollStateChange(view, scrollState);
        dispatchVisibleItems(view, scrollState);
    }

    public abstract void onScrollStateChange(AbsListView view, int scrollState);

    public abstract void onScrolled(AbsListView view, int firstVisibleItem, int visibleItem, int totalCount);


    private void dispatchVisibleItems(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;//不处理非空闲状态时的逻辑
        }
        // firstVisible is advanced to the end, so a second idle event without scrolling reports no
        // rows.
        while (this.firstVisible < this.lastVisible) {
            onItemVisible(view, this.firstVisible);
            this.firstVisible++;
        }
    }

    public abstract void onItemVisible(AbsListView view, int itemPostion);

}
