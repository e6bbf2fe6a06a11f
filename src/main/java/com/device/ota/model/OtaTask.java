package com.device.ota.model;

/**
 * One firmware update run of OtaPresenter.
 */
public class OtaTask {
}
