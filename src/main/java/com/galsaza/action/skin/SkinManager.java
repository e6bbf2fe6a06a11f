package com.galsaza.action.skin;

public class SkinManager {
}
