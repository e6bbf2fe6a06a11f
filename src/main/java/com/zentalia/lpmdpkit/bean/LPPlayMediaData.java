package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A music list as the speaker plays it: the play-queue documents (the first is the queue
 * itself) and the index of the track to start at.
 */
public class LPPlayMediaData {
    private List<String> playData;
    private int playIndex;

    public List<String> getPlayData() {
        return playData;
    }

    public void setPlayData(List<String> playData) {
        this.playData = playData;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }
}
