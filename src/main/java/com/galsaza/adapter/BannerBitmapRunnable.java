/*
 * Applies a successfully loaded banner bitmap to a device row's views on the UI thread, posted by
 * BannerLoadCallback.onSuccess. It blurs the bitmap first and does nothing further if the blur
 * yields null. With FeatureFlags.useSelectionDrawable the blurred copy goes unused: the foreground
 * overlay gets a recolored selection drawable and the adapter tints a background view from the
 * unblurred bitmap. Otherwise the blurred bitmap becomes settingBgBox's image.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.views.view.util.BlurUtil;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;

class BannerBitmapRunnable implements Runnable {
    final BannerLoadCallback parent;
    final Bitmap bitmap;
    final Activity activity;

    BannerBitmapRunnable(BannerLoadCallback parent, Bitmap bitmap, Activity activity) {
        this.parent = parent;
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap blurred = BlurUtil.blur(bitmap, activity);
        if (blurred == null) return;

        parent.holder.settingBgBox.setVisibility(View.VISIBLE);
        if (parent.holder.settingFgChanged != null) {
            parent.holder.settingFgChanged.setVisibility(View.VISIBLE);
        }

        if (FeatureFlags.useSelectionDrawable) {
            // mutate() gives this drawable its own state, so the setColor call below does not
            // change other users of the same resource.
            GradientDrawable drawable = (GradientDrawable) WAApplication.appResources.getDrawable(R.drawable.item_slected_bg).mutate();
            drawable.setColor(android.graphics.Color.parseColor("#B3000000"));
            if (parent.holder.settingFgChanged != null) {
                parent.holder.settingFgChanged.setBackground(drawable);
            }

            if (!FeatureFlags.useSideLayout) {
                parent.adapter.tintBackgroundFromBitmap(bitmap, parent.holder.settingBgBox);
            } else {
                parent.adapter.tintBackgroundFromBitmap(bitmap, parent.holder.rootLayout.getChildAt(1));
            }
        } else {
            parent.holder.settingBgBox.setImageBitmap(blurred);
        }
    }
}
