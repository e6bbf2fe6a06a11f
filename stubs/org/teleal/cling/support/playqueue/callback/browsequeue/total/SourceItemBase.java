// Stand-in for the UPnP play-queue library's SourceItemBase (smallest form; the UPnP group's version replaces it).
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public class SourceItemBase {
}
