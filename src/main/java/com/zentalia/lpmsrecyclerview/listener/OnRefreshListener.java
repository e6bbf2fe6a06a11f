package com.zentalia.lpmsrecyclerview.listener;

/**
 * Asked to load a list again from its first page.
 */
public interface OnRefreshListener {
    void onRefresh();
}
