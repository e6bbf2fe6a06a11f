package com.galsaza.view.alarm.bean;

/**
 * A 12-hour time being picked: AM or PM, the hour ("01" to "12") and the minute ("00" to "59").
 */
public class AlarmTime {
    private boolean am;
    private String hour;
    private String minute;

    public boolean isAm() {
        return am;
    }

    public void setAm(boolean am) {
        this.am = am;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
