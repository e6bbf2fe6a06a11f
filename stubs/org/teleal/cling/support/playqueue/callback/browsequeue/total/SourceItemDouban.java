// Stand-in for the UPnP library's Douban entry of a device's total queue: the fields the app reads.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public class SourceItemDouban extends SourceItemBase {
    public String Group_name = "";
    public String StationID = "";
    public int MaxTrackNumber;
}
