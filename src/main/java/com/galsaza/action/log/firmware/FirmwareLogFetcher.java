package com.galsaza.action.log.firmware;

public class FirmwareLogFetcher {
}
