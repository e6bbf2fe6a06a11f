package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

/**
 * The state set on a speaker's Bluetooth transmitter; mServer is its server mode bits.
 */
public class BTStatus {
    public int mServer;
}
