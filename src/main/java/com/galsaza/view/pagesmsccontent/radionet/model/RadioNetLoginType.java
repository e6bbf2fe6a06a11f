package com.galsaza.view.pagesmsccontent.radionet.model;

/**
 * How the radio.net user signed in: with a radio.net account, or not at all.
 */
public class RadioNetLoginType {
    public static final String ACCOUNT = "account";
    public static final String NONE = "";
}
