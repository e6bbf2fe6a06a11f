/*
 * Decides whether the station a subclass identifies is the one now playing on the selected device.
 * isPlayingStation returns true only when the subclass's current station id is non-empty, a device
 * is selected, the device's DLNA track source passes the static check it is handed to, and the
 * device's album info is an IHeartRadioAlbumInfo with the same StationID.
 */
package com.galsaza.model.newiheartradio.model;

import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;

public abstract class IHeartRadioBase2 {
    protected abstract String getCurrentStationId();

    public abstract String getStationId();

    public boolean isPlayingStation() {
        String currentStationId = getCurrentStationId();
        if (TextUtils.isEmpty(currentStationId)) {
            return false;
        }
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) {
            return false;
        }
        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
        if (!org.teleal.cling.c.a.a.z.b_2.c(devInfoExt.getDlnaTrackSource())) {
            return false;
        }
        AlbumInfo albObject = devInfoExt.albumInfo;
        IHeartRadioAlbumInfo info = null;
        if (albObject instanceof IHeartRadioAlbumInfo) {
            info = (IHeartRadioAlbumInfo) albObject;
        }
        // The comparison calls StationID.equals, so a null StationID in the album info throws
        // instead of returning false.
        return info != null && info.StationID.equals(currentStationId);
    }
}
