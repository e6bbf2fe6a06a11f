package com.galsaza.utils.mcu.jabees;

/**
 * A status report of a Jabees speaker's MCU, passed on to the menu as the message of its type.
 */
public class MCUJabeesCommandStatus {
}
