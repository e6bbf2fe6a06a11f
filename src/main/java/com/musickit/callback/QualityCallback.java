package com.musickit.callback;

/**
 * Answer to a quality request: the device's stream quality index (0 to 3), or why there is none.
 */
public interface QualityCallback {
    void onQuality(int quality);

    void onError(Exception e);
}
