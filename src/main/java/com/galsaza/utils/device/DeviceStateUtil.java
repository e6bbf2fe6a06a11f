package com.galsaza.utils.device;

public class DeviceStateUtil {
}
