package com.galsaza.model.playviewmore;

/**
 * One row of the sleep timer popup. type 0 is off, 1 a preset of seconds, 2 the custom picker.
 */
public class SleepTimerItem {
    private String title = "";
    private int seconds = 0;
    private int type = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
