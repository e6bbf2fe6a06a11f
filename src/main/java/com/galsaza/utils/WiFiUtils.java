package com.galsaza.utils;

public class WiFiUtils {
}
