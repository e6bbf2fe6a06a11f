package com.galsaza.utils.rxjava;

public enum RxBusEventType {
    SLAVE_ADD
}
