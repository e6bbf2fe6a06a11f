package com.zentalia.lpmsrecyclerview.listener;

/**
 * Asked to load the next page of a list scrolled to its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
