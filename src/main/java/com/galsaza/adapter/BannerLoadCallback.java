/*
 * Receives the outcome of a banner bitmap load for one device row and hands the view work to
 * Activity.runOnUiThread. onError posts BannerFallbackRunnable and onSuccess posts
 * BannerBitmapRunnable; both runnables read adapter, item, holder and resId back from this object.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.utils.glide.BitmapLoadingListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

class BannerLoadCallback implements BitmapLoadingListener {
    final DeviceListAdapter2 adapter;
    final DeviceItem item;
    final DeviceListAdapter2.ViewHolder holder;
    final int resId;

    BannerLoadCallback(DeviceListAdapter2 adapter, DeviceItem item, DeviceListAdapter2.ViewHolder holder, int resId) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.resId = resId;
    }

    @Override
    public void onError() {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null) return;
        if (TextUtils.isEmpty(device.uuid)) return;
        if (TextUtils.isEmpty(item.uuid)) return;

        ((Activity) adapter.context).runOnUiThread(new BannerFallbackRunnable(this));
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (item == null || device == null) return;

        final Activity activity = (Activity) adapter.context;
        if (activity == null) return;

        activity.runOnUiThread(new BannerBitmapRunnable(this, bitmap, activity));
    }
}
