/*
 * Checks that the AlbumInfoManager singleton sends a new alarm context to its java.util.Observer
 * observers as an AlbumMessage of TYPE_ALARM_CONTEXT_CHANGED, and keeps that same object until
 * clear. The observer is removed in finally so it does not outlive the test.
 */
package com.galsaza.model.albuminfo;

import com.galsaza.model.alarm.AlarmContextItem;

import org.junit.Test;

import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class AlbumInfoManagerTest {

    @Test
    public void aChosenAlarmSourceReachesTheObserversAndIsKept() {
        // A one-element array lets the lambda store what it receives.
        final Object[] got = new Object[1];
        Observer observer = (o, data) -> got[0] = data;
        AlbumInfoManager manager = AlbumInfoManager.getInstance();
        manager.addObserver(observer);
        try {
            AlarmContextItem item = new AlarmContextItem("Tidal", "queue");
            manager.setAlarmContext(item);
            AlbumMessage message = (AlbumMessage) got[0];
            assertEquals(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, message.getType());
            assertSame(item, message.getData());
            assertSame(item, manager.getAlarmContext());
            manager.clear();
            assertNull(manager.getAlarmContext());
        } finally {
            manager.deleteObserver(observer);
        }
    }
}
