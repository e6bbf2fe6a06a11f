package com.galsaza.action;

public interface DeviceInfoListener {
}
