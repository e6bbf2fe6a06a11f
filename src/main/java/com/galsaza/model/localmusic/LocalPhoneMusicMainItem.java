package com.galsaza.model.localmusic;

/**
 * One page of the phone's music list: the page shown and how many tracks a page holds.
 */
public class LocalPhoneMusicMainItem {
    public int currPage;
    public int pageSize;
}
