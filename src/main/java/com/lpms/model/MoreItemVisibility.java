/*
 * A plain holder with public fields. All eight entries start as View.VISIBLE, so a caller only
 * sets the entries it wants hidden.
 */
package com.lpms.model;

import android.view.View;

/**
 * Visibility (View.VISIBLE, GONE) of each entry of the more popup.
 */
public class MoreItemVisibility {
    public int muzoFavoriteVisibility = View.VISIBLE;
    public int muzoPlaylistVisibility = View.VISIBLE;
    public int sourceFavoriteVisibility = View.VISIBLE;
    public int sourcePlaylistVisibility = View.VISIBLE;
    public int nextToPlayVisibility = View.VISIBLE;
    public int playVisibility = View.VISIBLE;
    public int playAnotherDeviceVisibility = View.VISIBLE;
    public int presetVisibility = View.VISIBLE;
}
