package com.galsaza.utils;

public class AppRegistry {
}
