package com.galsaza.utils.device;

public class MDNSUtil {
}
