// Stand-in for Cling's DIDL-Lite music track.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

/**
 * Extends Item directly, with no getters; Cling's MusicTrack extends AudioItem.
 */
public class MusicTrack extends Item {
    private final String album;
    private final PersonWithRole artist;

    public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist, Res... resources) {
        super(id, parentID, title, creator, new DIDLObject.Class("object.item.audioItem.musicTrack"), resources);
        this.album = album;
        this.artist = artist;
    }
}
