// Stand-in for the UPnP library's current queue of a device: its name, source and tracks.
package org.teleal.cling.support.playqueue.callback.browsequeue.current;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class SourceCurrentQueueItem {
    public String Name = "";
    public String Source = "";
    public String SearchUrl = "";
    public String Quality = "";
    public String LastPlayIndex = "";
    public List<AlbumInfo> tracksList = new ArrayList<>();
}
