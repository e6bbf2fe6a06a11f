package com.zentalia.lpmdpkit.okhttp;

public class OkHttpManager {
}
