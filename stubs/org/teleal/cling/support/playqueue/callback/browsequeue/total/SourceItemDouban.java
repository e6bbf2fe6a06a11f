// Stand-in for the UPnP library's Douban entry of a device's total queue: the fields the app reads.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.util.ArrayList;
import java.util.List;

public class SourceItemDouban extends SourceItemBase {
    public String Group_name = "";
    public String StationID = "";
    public int MaxTrackNumber;
    /** The stations the device made for the user (the total queue's Douban lists), by group. */
    public List<b_2> groups = new ArrayList<b_2>();
}
