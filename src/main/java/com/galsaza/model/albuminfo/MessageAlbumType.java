package com.galsaza.model.albuminfo;

/**
 * Kinds of message AlbumInfoManager sends.
 */
public enum MessageAlbumType {
    TYPE_UPDATE_ALBUMINFO,
    TYPE_UPDATE_PLAYSTATUS,
    TYPE_ALARM_CONTEXT_CHANGED,
    TYPE_SLIDE_TO_DEVICELIST
}
