package com.musickit.callback;

/**
 * The answer to a sound-quality request: the quality (0 to 3), or why there is none.
 */
public interface QualityCallback {
    void onQuality(int quality);

    void onError(Exception e);
}
