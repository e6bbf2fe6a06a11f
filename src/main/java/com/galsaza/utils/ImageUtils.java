/*
 * Loads a drawable resource into an ImageView through the GlideLoader wrapper, using one fixed
 * configuration.
 */
package com.galsaza.utils;

import android.widget.ImageView;

import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

public class ImageUtils {
    public static void loadImage(int resId, ImageView view) {
        ImageLoadConfig.Builder builder = ImageLoadConfig.forLoader(GlideLoader.LOADER);
        builder.setAnimate(false);
        // No memory cache, a source-level disk cache, no fade animation, and the same drawable
        // both while loading and on error.
        builder.setSkipMemoryCache(true);
        builder.setPlaceholder(R.drawable.play_transitioning);
        builder.setErrorImage(R.drawable.play_transitioning);
        builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
        ImageLoadConfig config = builder.build();
        // The application instance is the load context, so the request is not tied to the
        // lifecycle of the view's screen.
        GlideLoader.load(WAApplication.instance, view, resId, config, null);

    }
}
