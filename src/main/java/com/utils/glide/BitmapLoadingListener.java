package com.utils.glide;

public interface BitmapLoadingListener {
}
