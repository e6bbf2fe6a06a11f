package com.galsaza.utils;

public class LocationTipHelper {
}
