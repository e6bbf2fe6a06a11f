package com.galsaza.model.albuminfo;

import com.galsaza.model.alarm.AlarmContextItem;

import java.util.Observable;

/**
 * Process-wide Observable for album and alarm-source changes. Pages that pick an alarm source
 * hand it here; the alarm page observes and reads it from the AlbumMessage.
 */
public class AlbumInfoManager extends Observable {
    private static final AlbumInfoManager instance = new AlbumInfoManager();
    private AlarmContextItem alarmContext;

    private AlbumInfoManager() {
    }

    public static AlbumInfoManager getInstance() {
        return instance;
    }

    public AlarmContextItem getAlarmContext() {
        return alarmContext;
    }

    /** Keeps the chosen alarm source and tells the observers. */
    public void setAlarmContext(AlarmContextItem item) {
        alarmContext = item;
        setChanged();
        notifyObservers(new AlbumMessage(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, item));
    }

    public void addItem(AlarmContextItem item) {
        setAlarmContext(item);
    }

    /** Forgets the alarm source. */
    public void clear() {
        alarmContext = null;
    }

    /** Forgets the alarm source and tells the observers the album info changed. */
    public void reset() {
        clear();
        setChanged();
        notifyObservers(new AlbumMessage(MessageAlbumType.TYPE_UPDATE_ALBUMINFO, null));
    }
}
