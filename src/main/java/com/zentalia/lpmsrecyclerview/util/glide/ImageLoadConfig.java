package com.zentalia.lpmsrecyclerview.util.glide;

/**
 * How GlideLoader shows one image: the placeholder while loading, the image on error, and the
 * caching and decoding choices.
 */
public class ImageLoadConfig {
    public enum DiskCache {
        NONE, SOURCE, RESULT, ALL
    }

    private boolean crossFade;
    private boolean asBitmap;
    private Integer placeHolderResId;
    private Integer errorResId;
    private DiskCache diskCacheStrategy;

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public Integer getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * A builder starting from the values of the given config.
     */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        builder.config.crossFade = config.crossFade;
        builder.config.asBitmap = config.asBitmap;
        builder.config.placeHolderResId = config.placeHolderResId;
        builder.config.errorResId = config.errorResId;
        builder.config.diskCacheStrategy = config.diskCacheStrategy;
        return builder;
    }

    public static class Builder {
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setCrossFade(boolean crossFade) {
            config.crossFade = crossFade;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setPlaceHolderResId(Integer placeHolderResId) {
            config.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(Integer errorResId) {
            config.errorResId = errorResId;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            config.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageLoadConfig build() {
            return parseBuilder(config).config;
        }
    }
}
