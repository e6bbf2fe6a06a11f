package com.galsaza.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps of the app's resources.
 */
public class BitmapUtils {

    /**
     * null when the id names no image that decodes to a bitmap (0, a missing id, or a drawable
     * that is not a bitmap).
     */
    public static Bitmap decodeResource(Resources res, int id) {
        if (id == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(res, id);
    }
}
