package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the "save as preset" dialogs need: the page that asks (activity and the view the popup
 * anchors on), the list to store (search url, title, image, tracks) and its source.
 */
public class PresetModeItem {
    /** Separates the queue name from the save time in queueName. */
    public static final String TIME_SEPARATOR = "_#~";

    public Activity activity;
    public View parent;
    public long search_id;
    public String searchUrl = "";
    public String title = "";
    public int search_page;
    public int page_count;
    public String strImgUrl = "";
    public List<AlbumInfo> albumlist = new ArrayList<>();
    public String queueName = "";
    public String sourceType = "";
    public String loginUserName = "";
    public boolean isRadio;
    public String Url;
    public String Metadata;
    /** The radio station a station preset plays. */
    public String stationId;

    /**
     * The separator and the local time as yyyy-MM-dd HH:mm:ss, appended to a queue name so each
     * save is a distinct name.
     */
    public static String getLocalFormatTime() {
        return TIME_SEPARATOR + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
