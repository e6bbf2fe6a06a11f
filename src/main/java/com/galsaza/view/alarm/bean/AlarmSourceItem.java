package com.galsaza.view.alarm.bean;

/**
 * A music source offered for an alarm: the shown name, its kind (2 online service, 3 UPnP server)
 * and the source key the alarm stores.
 */
public class AlarmSourceItem {
    public String name;
    public int type;
    public String source;

    public AlarmSourceItem(String name, int type, String source) {
        this.name = name;
        this.type = type;
        this.source = source;
    }
}
