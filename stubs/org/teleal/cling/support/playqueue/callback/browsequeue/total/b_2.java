// Stand-in for the UPnP library's group of total-queue entries (obfuscated name): the entries of one group.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public List<SourceItemBase> a = new ArrayList<SourceItemBase>();
}
