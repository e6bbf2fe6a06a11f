package com.galsaza.model.bitmask;

/**
 * The selected speaker's play medium as the menu sees it: the id of its last input source and
 * whether any speaker is playing.
 */
public class PlmHandler {
    private int lastSourceId;
    private boolean dlnaPlaying;

    /** The source id of the current play medium (see BitmaskUtil.getSourceId). */
    public void setSourceId(int sourceId) {
        lastSourceId = sourceId;
    }

    public int getLastSourceId() {
        return lastSourceId;
    }

    public void setDlnaPlaying(boolean playing) {
        dlnaPlaying = playing;
    }

    /** True while a speaker plays. */
    public boolean isActive() {
        return dlnaPlaying;
    }
}
