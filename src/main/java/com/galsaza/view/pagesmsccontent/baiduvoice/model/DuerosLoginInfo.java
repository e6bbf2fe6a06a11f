package com.galsaza.view.pagesmsccontent.baiduvoice.model;

/**
 * The DuerOS login state the device reports: msg is "login" or "not login".
 */
public class DuerosLoginInfo {
    public String msg;
}
