/*
 * Loads images over HTTP into image views and bitmaps without blocking the main thread. loadImage
 * shows the placeholder and tags the view with the URL, then either serves a memory-cached bitmap
 * at once or downloads on a pool of three threads and posts the result back through the main
 * looper. On the main thread, showResult drops results whose URL no longer matches the view's tag,
 * applies a circle crop, rounded corners or a plain drawable, and tells the listener. loadBitmap
 * uses the same cache and pool but hands the raw bitmap to its listener. The cache, pool and
 * handler are static and shared by every caller.
 */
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

import com.utils.glide.BitmapLoadingListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views off the main thread: the placeholder at once, then the
 * downloaded image, or the error image when there is no URL or the download fails.
 */
public class GlideLoader {
    /**
     * Every method is static, so this instance carries no state of its own.
     */
    public static final GlideLoader LOADER = new GlideLoader();
    /**
     * Has no placeholder or error image, so with this config a failed load leaves whatever image
     * the view already held.
     */
    public static final ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().setCrossFade(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).build();
    // For round covers such as artists' pictures.
    public static final ImageLoadConfig roundConfig = new ImageLoadConfig.Builder().setCrossFade(true).setCircleCrop(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).build();
    /**
     * Context for configs built before a page has one.
     */
    public static Context loaderContext;

    /**
     * Three worker threads; further loads wait in the pool's unbounded queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Results are posted here so that views are touched only on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LruCache's default sizeOf counts entries, so this keeps up to 32 bitmaps whatever their byte
     * size, keyed by URL.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);

    public interface LoadListener {
        void onLoaded(ImageView view, boolean success);
    }

    /** Shows an image of the app's resources. */
    public static void load(Context context, ImageView view, int resId, ImageLoadConfig config, LoadListener listener) {
        // Clearing the tag makes any URL load still pending for this view fail the tag check in
        // showResult, so it cannot overwrite this resource.
        view.setTag(null);
        view.setImageResource(resId);
        if (listener != null) {
            listener.onLoaded(view, true);
        }
    }

    public static void load(Context context, ImageView view, String url, ImageLoadConfig config, LoadListener listener) {
        loadImage(context, view, url, config, listener);
    }

    /**
     * An empty URL shows the error image. The view remembers the last URL asked for, so an older
     * load that finishes late does not replace a newer image.
     */
    public static void loadImage(final Context context, final ImageView view, final String url, final ImageLoadConfig config, final LoadListener listener) {
        // Shown even when the cache then supplies the image at once; with no placeholder the view
        // keeps its old image until the result arrives.
        if (config.placeholderRes != null) {
            view.setImageResource(config.placeholderRes);
        }
        // Set even for an empty URL, so an earlier load still running for this view is dropped as
        // well.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            // With a null bitmap, showResult sets errorRes if there is one and reports false to
            // the listener.
            showResult(context, view, url, null, config, listener);
            return;
        }
        // A disabled cache or skipMemoryCache turns off both the lookup here and the store after
        // the download.
        final boolean useCache = config.cacheEnabled && !config.skipMemoryCache;
        Bitmap cached = useCache ? memoryCache.get(url) : null;
        if (cached != null) {
            showResult(context, view, url, cached, config, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15000 ms for connecting and again for reading; a stalled host holds one of
                    // the three workers for up to that long per phase.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which then goes the
                        // same way as a failed download.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs whether or not reading threw, so the connection is released either
                        // way.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // leaves bitmap null.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null && useCache) {
                    // Only decoded bitmaps are stored, so a URL that failed is downloaded again on
                    // the next request.
                    memoryCache.put(url, result);
                }
                // The download ran on a worker, so the result is handed to the main thread before
                // any view is touched.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(context, view, url, result, config, listener);
                    }
                });
            }
        });
    }

    /**
     * Loads the image as a bitmap for the caller to show itself; the listener hears on the main
     * thread. An empty URL or a failed load gives onError.
     */
    public static void loadBitmap(Context context, final String url, final ImageLoadConfig config, final BitmapLoadingListener listener) {
        final boolean useCache = config.cacheEnabled && !config.skipMemoryCache;
        // The cache is not consulted for an empty URL; the task below then skips the download and
        // posts onError.
        Bitmap cached = useCache && !TextUtils.isEmpty(url) ? memoryCache.get(url) : null;
        if (cached != null) {
            // A cache hit calls onSuccess at once on the caller's thread, before this method
            // returns.
            listener.onSuccess(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final Bitmap result = bitmap;
                if (result != null && useCache) {
                    memoryCache.put(url, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }

    private static void showResult(Context context, ImageView view, String url, Bitmap bitmap, ImageLoadConfig config, LoadListener listener) {
        // The view's tag holds the last URL asked for it; if that has changed, this result is
        // discarded and the listener is never called.
        if (!TextUtils.equals(url, (String) view.getTag())) {
            return;
        }
        if (bitmap != null) {
            Drawable drawable;
            // circleCrop takes precedence when both it and roundCorners are set.
            if (config.circleCrop) {
                RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                round.setCircular(true);
                drawable = round;
            } else if (config.roundCorners) {
                // Corners of a tenth of the shorter side.
                RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                // For example, a 300 x 200 bitmap gets a corner radius of 200 / 10 = 20 px.
                round.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
                drawable = round;
            } else {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            view.setImageDrawable(drawable);
        } else if (config.errorRes != null) {
            view.setImageResource(config.errorRes);
        }
        if (listener != null) {
            // Called for either outcome, as long as the tag still matched; success means a bitmap
            // was decoded or found in the cache.
            listener.onLoaded(view, bitmap != null);
        }
    }
}
