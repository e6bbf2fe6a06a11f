// Stand-in for the UPnP library's alarm description: what an alarm plays, its name and volume.
package org.teleal.cling.support.renderingcontrol.callback.alarm;

public class AlarmInfo {
    private String context = "";
    private String name = "";
    private int volume;

    public void setContext(String context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
