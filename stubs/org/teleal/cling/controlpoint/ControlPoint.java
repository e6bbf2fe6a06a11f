// Stand-in for Cling's ControlPoint: searches the network for devices.
package org.teleal.cling.controlpoint;

public interface ControlPoint {
    /** Sends an SSDP M-SEARCH for all devices. */
    void search();
}
