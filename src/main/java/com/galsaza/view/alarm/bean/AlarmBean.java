package com.galsaza.view.alarm.bean;

/**
 * The alarm being edited on the alarm pages. It holds nothing the pages set yet, so reset has
 * nothing to clear.
 */
public class AlarmBean {

    public void reset() {
    }
}
