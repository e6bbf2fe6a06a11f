package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the main thread. The placeholder shows while loading,
 * the error image when the load fails.
 */
public class GlideLoader {
    /**
     * Context for configs built before a page has one.
     */
    public static Context loaderContext;

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);

    public interface LoadListener {
        void onLoaded(ImageView view, boolean success);
    }

    /**
     * An empty URL keeps the placeholder. The view remembers the last URL asked for, so an older
     * load that finishes late does not replace a newer image.
     */
    public static void load(final Context context, final ImageView view, final String url, final ImageLoadConfig config, final LoadListener listener) {
        view.setTag(url);
        if (config.placeholderRes != null) {
            view.setImageResource(config.placeholderRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = config.cacheEnabled ? memoryCache.get(url) : null;
        if (cached != null) {
            show(context, view, cached, config);
            if (listener != null) {
                listener.onLoaded(view, true);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                if (loaded != null && config.cacheEnabled) {
                    memoryCache.put(url, loaded);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (loaded != null) {
                            show(context, view, loaded, config);
                        } else if (config.errorRes != null) {
                            view.setImageResource(config.errorRes);
                        }
                        if (listener != null) {
                            listener.onLoaded(view, loaded != null);
                        }
                    }
                });
            }
        });
    }

    private static void show(Context context, ImageView view, Bitmap bitmap, ImageLoadConfig config) {
        Drawable drawable;
        if (config.circleCrop) {
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            round.setCircular(true);
            drawable = round;
        } else {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        view.setImageDrawable(drawable);
    }
}
