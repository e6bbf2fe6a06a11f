// Stand-in for the UPnP library's play-queue quality levels (the Quality of a queue's ListInfo).
package org.teleal.cling.support.playqueue.callback.model;

public enum EQuality {
    COMPRESS_DEFINITION,
    STANDARD_DEFINITION,
    HIGH_DEFINITION
}
