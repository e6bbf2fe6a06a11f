/*
 * Runs one power command built from the row type and the on flag. A type equal to the adapter's
 * TYPE_HOMENETWORK_LIGHT targets the light, and any other type targets the fan. After a successful
 * answer it stores a HomeNetworksResponse under the device's uuid and redraws the adapter.
 */
package com.galsaza.view.dlg.dlg_options;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;

/**
 * Switches the speaker's home network light or fan on or off (setHomeNetwerks:light_power:ON and
 * the like); once the speaker took it, the state is kept and the rows are drawn again.
 */
public class HomeNetworkSwitchTask implements Runnable {
    private final PopupOptionsAdapter adapter;
    private final DeviceItem device;
    private final int type;
    private final boolean on;

    public HomeNetworkSwitchTask(PopupOptionsAdapter adapter, DeviceItem device, int type, boolean on) {
        this.adapter = adapter;
        this.device = device;
        this.type = type;
        this.on = on;
    }

    @Override
    public void run() {
        final boolean light = type == adapter.TYPE_HOMENETWORK_LIGHT;
        final String power = on ? "ON" : "OFF";
        // For example, the light type with on true sends "setHomeNetwerks:light_power:ON", and a
        // fan type with on false sends "setHomeNetwerks:fan_power:OFF".
        DeviceActions.sendRawCommand(device, "setHomeNetwerks:" + (light ? "light_power" : "fan_power") + ":" + power,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only the field this command changed is set, since only its result is
                        // known. Nothing is stored unless onSuccess runs.
                        HomeNetworksResponse response = new HomeNetworksResponse();
                        if (light) {
                            response.light_power = power;
                        } else {
                            response.fan_power = power;
                        }
                        HomeNetworksResponse.putResponseItem(device.uuid, light ? "light_power_type" : "fan_power_type", response);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
