package com.monitor.device.uart;

/**
 * Which speaker a UART pass-through connection belongs to: its uuid.
 */
public class UartIdentity {
    private final String uuid;

    public UartIdentity(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
