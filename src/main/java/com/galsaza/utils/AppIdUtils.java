package com.galsaza.utils;

public class AppIdUtils {
}
