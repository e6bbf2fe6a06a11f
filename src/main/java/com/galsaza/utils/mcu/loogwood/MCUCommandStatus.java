package com.galsaza.utils.mcu.loogwood;

/**
 * A status report of a Loogwood speaker's MCU, passed on to the menu as the message of its type.
 */
public class MCUCommandStatus {
}
