package com.galsaza.utils;

public class AlarmUtils {
}
