package com.galsaza.model.tidal;

/**
 * The Tidal user the app is signed in with: msg is "Auto_Define" when signed in.
 */
public class TiDalGetUserInfoItem {
    public String msg = "";
    public String userId = "";
}
