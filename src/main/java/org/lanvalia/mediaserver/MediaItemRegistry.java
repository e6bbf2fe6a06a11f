/*
 * Keeps the media server's entries in one static map keyed by id, guarded by the class lock.
 * getHolder makes the root "2" container on its first call and returns that same holder
 * afterwards. register adds or replaces any id, "2" included.
 */
package org.lanvalia.mediaserver;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

import java.util.HashMap;
import java.util.Map;

/**
 * The media server's content by id: the "Audios" container ("2") and each track read from the
 * phone's music ("audio-item-<id>").
 */
public class MediaItemRegistry {
    private static final Map<String, MediaItemHolder> items = new HashMap<>();

    public static synchronized MediaItemHolder getHolder() {
        MediaItemHolder holder = items.get("2");
        if (holder == null) {
            // Parent "0", child count 0, and marked restricted and not writable in its DIDL.
            Container audios = new Container("2", "0", "Audios", "GNaP MediaServer", new DIDLObject.Class("object.container"), 0);
            audios.setRestricted(true);
            audios.setWriteStatus(WriteStatus.NOT_WRITABLE);
            holder = new MediaItemHolder("2", audios, null, 0);
            items.put("2", holder);
        }
        return holder;
    }

    public static synchronized void register(String id, MediaItemHolder holder) {
        items.put(id, holder);
    }
}
