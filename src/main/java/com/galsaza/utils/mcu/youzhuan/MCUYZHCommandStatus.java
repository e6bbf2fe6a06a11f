package com.galsaza.utils.mcu.youzhuan;

/**
 * A status report of a Youzhuan speaker's MCU, passed on to the menu as the message of its type.
 */
public class MCUYZHCommandStatus {
}
