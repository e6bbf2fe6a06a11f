package com.device.ble.scan;

public class ScanRuleConfig {
}
