package com.views.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred copies of pictures, for backgrounds.
 */
public class BlurUtil {
    private static final int RADIUS = 8;

    /**
     * A copy of the bitmap with each pixel the mean of the square around it (a box blur, run
     * across and then down).
     */
    public static Bitmap blur(Bitmap source, Context context) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] across = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                across[y * width + x] = mean(pixels, y * width, 1, x, width);
            }
        }
        int[] down = new int[pixels.length];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                down[y * width + x] = mean(across, x, width, y, height);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(down, 0, width, 0, 0, width, height);
        return result;
    }

    /** The mean colour of the pixels around index i of a line (start, step, length). */
    private static int mean(int[] pixels, int start, int step, int i, int length) {
        int a = 0, r = 0, g = 0, b = 0, n = 0;
        for (int j = Math.max(0, i - RADIUS); j <= Math.min(length - 1, i + RADIUS); j++) {
            int c = pixels[start + j * step];
            a += c >>> 24;
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
            n++;
        }
        return (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
    }
}
