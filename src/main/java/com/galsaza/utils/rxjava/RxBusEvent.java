package com.galsaza.utils.rxjava;

/**
 * An event on RxBus: its type and the object it is about.
 */
public class RxBusEvent {
    private final RxBusEventType type;
    private final Object data;

    public RxBusEvent(RxBusEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public RxBusEventType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
