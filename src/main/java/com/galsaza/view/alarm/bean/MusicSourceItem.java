package com.galsaza.view.alarm.bean;

/**
 * A music source a user can pick for an alarm. Sources of one group share an id; sourceType is
 * the group's kind ("PresetSongs", "UPnPServer" or a music service).
 */
public class MusicSourceItem {
    private int id;
    private String name;
    private String sourceType;

    public MusicSourceItem(int id, String name, String sourceType) {
        this.id = id;
        this.name = name;
        this.sourceType = sourceType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSourceType() {
        return sourceType;
    }
}
