package com.galsaza.action;

public class DeviceAction {
}
