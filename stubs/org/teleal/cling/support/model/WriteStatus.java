// Stand-in for Cling's DIDL-Lite write status.
package org.teleal.cling.support.model;

public enum WriteStatus {
    WRITABLE, NOT_WRITABLE, PROTECTED, UNKNOWN, MIXED
}
