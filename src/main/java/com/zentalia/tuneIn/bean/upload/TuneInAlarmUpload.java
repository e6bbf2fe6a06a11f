/*
 * Holds the name, play URL and image of one station chosen as alarm music; FragTuneInIndex fills
 * it from a browse outline in alarm mode and hands it to TuneInManager.listener.addAlarmMusic.
 */
package com.zentalia.tuneIn.bean.upload;

/**
 * A station the TuneIn pages hand to the app as alarm music.
 */
public class TuneInAlarmUpload {
    private String playName;
    private String playUrl;
    private String image;

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
