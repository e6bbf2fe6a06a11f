/*
 * Fills a device row's banner area when the banner image fails to load, posted by
 * BannerLoadCallback.onError onto the UI thread. Under FeatureFlags.useSelectionDrawable it paints
 * a selection drawable in ThemeColors.backdropColor onto one backdrop view and hides the
 * foreground overlay. Otherwise it decodes the callback's fallback resource, blurs it and shows
 * the result both as settingBgBox's image and as the background of the root layout's first child.
 */
package com.galsaza.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.graphics.drawable.GradientDrawable;

import com.views.view.util.BlurUtil;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;
import config.ThemeColors;

class BannerFallbackRunnable implements Runnable {
    final BannerLoadCallback parent;

    BannerFallbackRunnable(BannerLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (FeatureFlags.useSelectionDrawable) {
            // mutate() keeps the color change below local to this drawable instead of every view
            // drawing the same resource.
            GradientDrawable drawable = (GradientDrawable) WAApplication.appResources.getDrawable(R.drawable.item_slected_bg).mutate();
            drawable.setColor(ThemeColors.backdropColor);

            // Exactly one view carries the backdrop. With the side layout settingBgBox is set to
            // View.GONE, so it takes no space.
            if (!FeatureFlags.useSideLayout) {
                parent.holder.settingBgBox.setVisibility(View.VISIBLE);
                parent.holder.settingBgBox.setBackground(drawable);
            } else {
                parent.holder.rootLayout.getChildAt(1).setBackground(drawable);
                parent.holder.settingBgBox.setVisibility(View.GONE);
            }

            if (parent.holder.settingFgChanged != null) {
                parent.holder.settingFgChanged.setVisibility(View.GONE);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(WAApplication.appResources, parent.resId);
            Bitmap blurred = BlurUtil.blur(bitmap, parent.adapter.context);

            // A null blur result leaves every view as it was, including its visibility.
            if (blurred != null) {
                parent.holder.settingBgBox.setVisibility(View.VISIBLE);
                parent.holder.settingFgBox.setVisibility(View.VISIBLE);
                parent.holder.settingBgBox.setImageBitmap(blurred);
                BitmapDrawable bgDrawable = new BitmapDrawable(blurred);
                parent.holder.rootLayout.getChildAt(0).setBackground(bgDrawable);
            }
        }
    }
}
