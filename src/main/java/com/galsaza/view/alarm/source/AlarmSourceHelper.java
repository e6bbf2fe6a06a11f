package com.galsaza.view.alarm.source;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * Hands music chosen on a source page to the alarm being set.
 */
public class AlarmSourceHelper {

    /**
     * The alarm plays the source's list (its SearchUrl, from LastPlayIndex) under the source's name;
     * the activity takes it and closes. The list is the tracks shown; the speaker reads them again
     * from the SearchUrl.
     */
    public static void selectSource(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> list) {
        AlarmContextItem item = new AlarmContextItem(source.Source, source);
        item.setName(source.Name);
        item.setSearchUrl(source.SearchUrl);
        activity.onAlarmItemSelected(item);
    }
}
