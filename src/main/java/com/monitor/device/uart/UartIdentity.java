package com.monitor.device.uart;

public class UartIdentity {
}
