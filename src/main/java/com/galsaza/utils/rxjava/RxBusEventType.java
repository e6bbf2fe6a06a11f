/*
 * Kinds of RxBusEvent: a speaker or slave added, a slave removed, volume changes.
 */
package com.galsaza.utils.rxjava;

public enum RxBusEventType {
    DEVICE_ADD,
    SLAVE_ADD,
    SLAVE_RM,
    VOLUME_UP,
    VOLUME_DOWN,
    VOLUME_SET
}
