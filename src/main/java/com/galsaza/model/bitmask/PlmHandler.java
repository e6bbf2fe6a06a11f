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

    /** The mode of the input the speaker plays from (the source id); the menu marks it. */
    public int getCurrentMode() {
        return lastSourceId;
    }

    public int getActiveMode() {
        return getCurrentMode();
    }

    /** The mode of play over the network (Wi-Fi), which no input entry of the menu stands for. */
    public int getSwitchMode() {
        return 0;
    }

    public int getDefaultMode() {
        return getSwitchMode();
    }

    /** True while a speaker plays. */
    public boolean isActive() {
        return dlnaPlaying;
    }
}
