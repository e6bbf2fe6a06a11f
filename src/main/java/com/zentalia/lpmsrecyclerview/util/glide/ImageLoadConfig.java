package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;

/**
 * How GlideLoader shows one image: placeholder and error images, circle crop, caching.
 */
public class ImageLoadConfig {
    /**
     * What is kept on disk. The loader keeps decoded images in memory only.
     */
    public enum DiskCache {
        NONE, SOURCE, RESULT, ALL
    }

    boolean circleCrop;
    boolean crossFade;
    boolean cacheEnabled;
    Integer errorRes;
    Integer placeholderRes;
    DiskCache diskCache = DiskCache.NONE;

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setCircleCrop(boolean circleCrop) {
            config.circleCrop = circleCrop;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            config.crossFade = crossFade;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            config.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setErrorRes(Integer errorRes) {
            config.errorRes = errorRes;
            return this;
        }

        public Builder setPlaceholderRes(Integer placeholderRes) {
            config.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            config.diskCache = diskCache;
            return this;
        }

        public ImageLoadConfig build() {
            return config;
        }
    }
}
