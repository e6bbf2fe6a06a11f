package com.galsaza.model.alarm;

/**
 * What an alarm plays: the source name ("Tidal", "Prime", ...), the source's own play data and
 * the name shown for it.
 */
public class AlarmContextItem {
    private String source;
    private Object context;
    private String name = "";
    /** The preset key (from 1) the music comes from, 0 when it is no preset. */
    private int presetIndex;
    /** The address the source reads the list from. */
    private String searchUrl = "";

    public AlarmContextItem(String source, Object context) {
        this.source = source;
        this.context = context;
    }

    public String getSource() {
        return source;
    }

    public Object getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }
}
