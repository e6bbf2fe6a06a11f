/*
 * Receives the outcome of an album-art load for one device row and moves the view update onto the
 * UI thread through Activity.runOnUiThread. A failure posts SetIconResourceRunnable, which shows
 * iconRes, and a success posts SetIconBitmapRunnable with the loaded bitmap. Either runnable reads
 * adapter, item and holder from this callback.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.utils.glide.BitmapLoadingListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

class IconLoadCallback implements BitmapLoadingListener {
    final DeviceListAdapter2 adapter;
    final DeviceItem item;
    final DeviceListAdapter2.ViewHolder holder;
    final int iconRes;

    IconLoadCallback(DeviceListAdapter2 adapter, DeviceItem item, DeviceListAdapter2.ViewHolder holder, int iconRes) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.iconRes = iconRes;
    }

    @Override
    public void onError() {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null) return;
        if (TextUtils.isEmpty(device.uuid)) return;
        if (TextUtils.isEmpty(item.uuid)) return;

        ((Activity) adapter.context).runOnUiThread(new SetIconResourceRunnable(this));
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (item == null || device == null) return;

        final Activity activity = (Activity) adapter.context;
        if (activity == null) return;

        activity.runOnUiThread(new SetIconBitmapRunnable(this, bitmap));
    }
}
