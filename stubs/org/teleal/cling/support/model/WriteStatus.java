// Stand-in for Cling's DIDL-Lite write status.
package org.teleal.cling.support.model;

public enum WriteStatus {
    NOT_WRITABLE
}
