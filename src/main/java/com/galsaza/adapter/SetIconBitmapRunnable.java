/*
 * Runs on the UI thread after an album-art load succeeds and sets the loaded bitmap on the row's
 * albumArt view. Under FeatureFlags.useSelectionDrawable it first calls the adapter's loadAlbumArt
 * for this row with a null last argument.
 */
package com.galsaza.adapter;

import android.graphics.Bitmap;

import config.FeatureFlags;

class SetIconBitmapRunnable implements Runnable {
    final IconLoadCallback parent;
    final Bitmap bitmap;

    SetIconBitmapRunnable(IconLoadCallback parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (FeatureFlags.useSelectionDrawable) {
            parent.adapter.loadAlbumArt(parent.holder, parent.item, null);
        }
        parent.holder.albumArt.setImageBitmap(bitmap);
    }
}
