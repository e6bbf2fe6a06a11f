package com.galsaza.adapter.iheartradio.callback;

import java.util.List;

/**
 * The options button of an item of an iHeartRadio grid.
 */
public interface ItemSelectCallback<T> {
    void onItemSelect(int position, List<T> list);
}
