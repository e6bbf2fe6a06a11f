package com.utils.glide;

import android.graphics.Bitmap;

/**
 * Result of loading an image as a bitmap: the bitmap, or that it could not be loaded.
 */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
