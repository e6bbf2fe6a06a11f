/*
 * Runs on the UI thread after an album-art load fails and shows the callback's iconRes in
 * albumArt, calling the adapter's loadAlbumArt first when FeatureFlags.useSelectionDrawable is
 * set.
 */
package com.galsaza.adapter;

import config.FeatureFlags;

class SetIconResourceRunnable implements Runnable {
    final IconLoadCallback parent;

    SetIconResourceRunnable(IconLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (FeatureFlags.useSelectionDrawable) {
            parent.adapter.loadAlbumArt(parent.holder, parent.item, null);
        }
        parent.holder.albumArt.setImageResource(parent.iconRes);
    }
}
