package com.galsaza.action.iotaccountcontrol;

/**
 * What a device tells of itself when it is registered with the IoT account. releaseDate is its
 * firmware's date as yyyyMMdd.
 */
public class DeviceRegistrationInfo {
    public String releaseDate;
    public String activationCode;
    public String deviceGroupName;
    public String deviceName;
    public String deviceTypeId;
    public String macAddress;
    public String deviceUid;
    public String deviceVersion;
    public String projectId;
    public String projectName;
}
