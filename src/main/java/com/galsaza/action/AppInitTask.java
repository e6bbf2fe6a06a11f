package com.galsaza.action;

public class AppInitTask {
}
