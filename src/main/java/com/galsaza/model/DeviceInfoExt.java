package com.galsaza.model;

import java.io.Serializable;

/**
 * What a speaker is playing: the medium and track source it reports, the play status, volume and
 * current track. The two timers mark when the app itself last changed the volume or the play
 * state, so a late report from the device can be told from the app's own change.
 */
public class DeviceInfoExt implements Serializable {
    public AlbumInfo albumInfo = new AlbumInfo();
    public int upnp_version;
    public DelayedTimer mVolumeDelayedTimer = new DelayedTimer();
    public DelayedTimer mPausePlayDelayedTimer = new DelayedTimer();
    private final transient DeviceItem device;
    private String deviceUUID;
    private String dlnaPlayMedium = "";
    private String dlnaTrackSource = "";
    private String dlnaPlayStatus = "STOPPED";
    private String dlnaTrackURI = "";
    private int dlnaPlayMode;
    private int dlnaCurrentVolume;
    private Integer batteryPercent;

    public DeviceInfoExt(DeviceItem device) {
        this.device = device;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    /** The medium the device reports it plays from (SONGLIST-NETWORK, SPOTIFY, ...). */
    public void setDlnaPlayMedium(String medium) {
        dlnaPlayMedium = medium;
    }

    /** The source the device reports the track is from. */
    public void setDlnaTrackSource(String source) {
        dlnaTrackSource = source;
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status;
        mPausePlayDelayedTimer.updateStartTime();
    }

    public String getDlnaTrackURI() {
        return dlnaTrackURI;
    }

    public void setDlnaTrackURI(String uri) {
        dlnaTrackURI = uri;
    }

    public int getDlnaPlayMode() {
        return dlnaPlayMode;
    }

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    public void setDlnaCurrentVolume(int volume) {
        dlnaCurrentVolume = volume;
    }

    public void setDlnaCurrentVolumeByLocal(int volume) {
        dlnaCurrentVolume = volume;
        mVolumeDelayedTimer.updateStartTime();
    }

    public void setBatteryPercent(Integer percent) {
        batteryPercent = percent;
    }

    /** The update flag is 1 while the device reports a firmware update waiting, else 0. */
    public int getVerUpdateFlag() {
        return device != null && device.devStatus != null && device.devStatus.hasNewVersion() ? 1 : 0;
    }

    public boolean isSpotifyPlay() {
        return "SPOTIFY".equalsIgnoreCase(dlnaPlayMedium);
    }

    public boolean isAirPlay() {
        return "AIRPLAY".equalsIgnoreCase(dlnaPlayMedium);
    }

    public boolean isBluetoothPlay() {
        return "BLUETOOTH".equalsIgnoreCase(dlnaPlayMedium);
    }

    /** Songs from a USB disk play as the medium "SONGLIST-LOCAL". */
    public boolean isUSBPlay() {
        return "SONGLIST-LOCAL".equalsIgnoreCase(dlnaPlayMedium);
    }

    /** TuneIn plays with the track source "TuneIn" or "newTuneIn". */
    public boolean isTuneInPlay() {
        return dlnaTrackSource != null && dlnaTrackSource.toLowerCase().contains("tunein");
    }

    /** Amazon Music plays with the track source "Prime" or "PrimeMusic". */
    public boolean isAmazonMusic() {
        return dlnaTrackSource != null && dlnaTrackSource.toLowerCase().startsWith("prime");
    }

    public boolean isAlexaOrPandora() {
        return "Alexa".equalsIgnoreCase(dlnaTrackSource) || "Pandora".equalsIgnoreCase(dlnaTrackSource);
    }

    /** Remembers when the app last made a change of its own. */
    public static class DelayedTimer implements Serializable {
        private long startTime;

        public void updateStartTime() {
            startTime = System.currentTimeMillis();
        }
    }
}
