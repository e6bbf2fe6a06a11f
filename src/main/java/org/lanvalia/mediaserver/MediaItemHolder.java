package org.lanvalia.mediaserver;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;

/**
 * One entry of the media server's content: a track (its DIDL item, file and media store id) or
 * the container that holds the tracks.
 */
public class MediaItemHolder {
    public final String id;
    public final DIDLObject object;
    public final String filePath;
    public final long mediaId;

    public MediaItemHolder(String id, DIDLObject object, String filePath, long mediaId) {
        this.id = id;
        this.object = object;
        this.filePath = filePath;
        this.mediaId = mediaId;
    }

    public Container getContainer() {
        return (Container) object;
    }
}
