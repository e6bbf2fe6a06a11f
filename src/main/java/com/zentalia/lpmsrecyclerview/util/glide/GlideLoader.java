package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views: the placeholder at once, then the downloaded image,
 * or the error image when there is no URL or the download fails.
 */
public class GlideLoader {
    public static final ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().setCrossFade(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).build();
    // For round covers such as artists' pictures.
    public static final ImageLoadConfig roundConfig = new ImageLoadConfig.Builder().setCrossFade(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).build();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoadListener {
        void onLoaded(ImageView view, boolean success);
    }

    public static void loadImage(Context context, final ImageView view, final String url, final ImageLoadConfig config, final LoadListener listener) {
        if (config.getPlaceHolderResId() != null) {
            view.setImageResource(config.getPlaceHolderResId());
        }
        // The view remembers the URL it waits for, so a recycled row ignores an older download.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            showResult(view, url, null, config, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(view, url, result, config, listener);
                    }
                });
            }
        });
    }

    private static void showResult(ImageView view, String url, Bitmap bitmap, ImageLoadConfig config, LoadListener listener) {
        if (!TextUtils.equals(url, (String) view.getTag())) {
            return;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (config.getErrorResId() != null) {
            view.setImageResource(config.getErrorResId());
        }
        if (listener != null) {
            listener.onLoaded(view, bitmap != null);
        }
    }
}
