package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A Tidal track, album, artist or playlist.
 */
public class TidalPlayItem extends LPPlayItem implements Cloneable {
    // Set on the made-up item that stands as parent of a page opened from a header alone.
    public boolean isNullHeader;
    // The playlist's uuid.
    public String uuid;
    public int numberOfTracks;
    public boolean explicit;
    public boolean isMaster;
    public boolean isVideo;
    public boolean publicPlaylist;
    // The search that found this item.
    public String currentSearchUrl;
    public int position;
    // The artist of an album opened by its id.
    public String artistId;

    @Override
    public TidalPlayItem clone() {
        try {
            return (TidalPlayItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
