/*
 * Settings for one image load: flags, resource ids for the placeholder and error images, a size
 * and a disk-cache mode. Builder writes into its own private config, and build returns a copy made
 * through parseBuilder, so a config already built does not change when its builder is changed
 * again. Several static factories and setters are aliases of one another; each writes the same
 * fields.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

/**
 * How GlideLoader shows one image: placeholder and error images, round crop, size and caching.
 * The builder takes each setting under the names its callers use.
 */
public class ImageLoadConfig {
    public enum DiskCache {
        ALL, NONE, SOURCE, RESULT
    }

    /**
     * Immutable pair; copied configs share the same instance, and its final fields let neither
     * copy change it.
     */
    public static class OverrideSize {
        public final int width;
        public final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public boolean crossFade;
    public boolean asBitmap;
    /** Plays an animated image (the playing indicator) rather than its first frame. */
    public boolean asGif;
    public boolean circleCrop;
    public boolean roundCorners;
    /**
     * On by default; GlideLoader uses the memory cache only when this is true and skipMemoryCache
     * is false.
     */
    public boolean cacheEnabled = true;
    public boolean skipMemoryCache;
    public int cropType;
    public int priority;
    /**
     * Null means no placeholder; using Integer rather than int means no id value has to stand for
     * none.
     */
    public Integer placeholderRes;
    /**
     * Null means no error image, so a failed load leaves the view as it was.
     */
    public Integer errorRes;
    public OverrideSize size;
    public DiskCache diskCache = DiskCache.ALL;

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public Integer getPlaceHolderResId() {
        return placeholderRes;
    }

    public Integer getErrorResId() {
        return errorRes;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCache;
    }

    /** A builder that starts from the settings of config. */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        // A null config gives a builder holding the field defaults above.
        if (config != null) {
            builder.config.crossFade = config.crossFade;
            builder.config.asBitmap = config.asBitmap;
            builder.config.asGif = config.asGif;
            builder.config.circleCrop = config.circleCrop;
            builder.config.roundCorners = config.roundCorners;
            builder.config.cacheEnabled = config.cacheEnabled;
            builder.config.skipMemoryCache = config.skipMemoryCache;
            builder.config.cropType = config.cropType;
            builder.config.priority = config.priority;
            builder.config.placeholderRes = config.placeholderRes;
            builder.config.errorRes = config.errorRes;
            builder.config.size = config.size;
            builder.config.diskCache = config.diskCache;
        }
        return builder;
    }

    /**
     * builderFrom, newBuilder and builder(ImageLoadConfig) all just call parseBuilder, so all
     * three behave the same way.
     */
    public static Builder builderFrom(ImageLoadConfig config) {
        return parseBuilder(config);
    }

    public static Builder newBuilder(ImageLoadConfig config) {
        return parseBuilder(config);
    }

    public static Builder builder(ImageLoadConfig config) {
        return parseBuilder(config);
    }

    /** A builder with the default settings; the context is the loader's. */
    public static Builder builder(android.content.Context context) {
        // The context is not read; the builder starts from the field defaults rather than from
        // defaultConfig, so crossFade is false here but true there.
        return new Builder();
    }

    public static Builder forLoader(GlideLoader loader) {
        // The loader argument is not read; each call starts from GlideLoader.defaultConfig, so
        // cross-fade on and disk cache ALL come preset.
        return parseBuilder(GlideLoader.defaultConfig);
    }

    public static class Builder {
        /**
         * Each builder edits only this instance, and build hands out copies of it.
         */
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setCrossFade(boolean crossFade) {
            config.crossFade = crossFade;
            return this;
        }

        /** Whether the image fades in; the same setting as setCrossFade. */
        public Builder setAnimate(boolean animate) {
            return setCrossFade(animate);
        }

        public Builder setRoundCorners(boolean roundCorners) {
            config.roundCorners = roundCorners;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            config.asGif = asGif;
            return this;
        }

        public Builder setCircleCrop(boolean circleCrop) {
            config.circleCrop = circleCrop;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            config.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            config.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setCropType(int cropType) {
            config.cropType = cropType;
            return this;
        }

        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        /**
         * setPlaceholderRes and setPlaceholder both forward here, so whichever of the three is
         * called last decides the value.
         */
        public Builder setPlaceHolderResId(Integer placeHolderResId) {
            config.placeholderRes = placeHolderResId;
            return this;
        }

        public Builder setPlaceholderRes(Integer placeholderRes) {
            return setPlaceHolderResId(placeholderRes);
        }

        public Builder setPlaceholder(Integer placeholderRes) {
            return setPlaceHolderResId(placeholderRes);
        }

        /**
         * setErrorRes, setError and setErrorImage all end here, with setError going through
         * setErrorRes first.
         */
        public Builder setErrorResId(Integer errorResId) {
            config.errorRes = errorResId;
            return this;
        }

        public Builder setErrorRes(Integer errorRes) {
            return setErrorResId(errorRes);
        }

        public Builder setError(Integer errorRes) {
            return setErrorRes(errorRes);
        }

        public Builder setErrorImage(Integer errorRes) {
            return setErrorResId(errorRes);
        }

        public Builder setSize(OverrideSize size) {
            config.size = size;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCache) {
            config.diskCache = diskCache;
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            return setDiskCacheStrategy(diskCache);
        }

        public ImageLoadConfig build() {
            // Returns a copy, so the builder can keep being changed and built again: calling
            // setCircleCrop(true) and build() after a first build() gives a second config, while
            // the first stays uncropped.
            return parseBuilder(config).config;
        }
    }
}
