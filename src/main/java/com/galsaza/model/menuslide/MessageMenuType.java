package com.galsaza.model.menuslide;

/**
 * Kinds of message MenuSlideManager sends to the menu views.
 */
public enum MessageMenuType {
    TYPE_SUPPORT_MENU,
    TYPE_UUID_CHANGED,
    TYPE_UUID_SAME_DISPLAY,
    TYPE_FRAGMENT_HIDE,
    TYPE_INTERNET_CHANGED,
    TYPE_MDS_CHANGED,
    TYPE_LOC_MUSIC_BARS,
    TYPE_SUPPORT_PLM_CHANGED,
    TYPE_LOOGWOOD_MCU,
    TYPE_YOUZHUAN_MCU,
    TYPE_PLAYQUEUE_CHANGED,
    TYPE_CT_TMPTY_CHANGED
}
