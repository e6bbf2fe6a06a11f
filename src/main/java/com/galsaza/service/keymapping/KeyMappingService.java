/*
 * Sends three UPnP actions to a device's key-mapping service (read the key mapping, write it, set
 * a preset index) and passes each outcome to the caller's callback. Each method looks up the
 * service on the device and, if it is missing, reports an error and stops. Otherwise it marks a
 * request as begun for the device id, builds an anonymous action subclass and hands it to execute.
 * The subclass's two overrides of a close the tracked request with true or false and forward
 * either the invocation's result or the failure details. An exception thrown during setup goes to
 * notifyError instead of propagating.
 */
package com.galsaza.service.keymapping;

import com.galsaza.action.request.status.RequestStatusTracker;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceIdentity2;
import com.galsaza.service.upnp.BaseUpnpAction;
import com.galsaza.service.upnp.UpnpResultCallback;

import org.teleal.cling.c.a.a.x.d_2;
import org.teleal.cling.c.a.a.x.e;
import org.teleal.cling.model.action.c_2;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

public class KeyMappingService extends BaseUpnpAction {


    /**
     * The result reaches the caller only through the callback, never as a return value.
     */
    public static void getKeyMapping(Device device, UpnpResultCallback callback) {

        try {

            Service service = DeviceService.keyMappingServiceType.findService(device);

            // When the lookup finds nothing, begin is never reached, so no tracked request is left
            // open for this device.
            if (null == service) {
                BaseUpnpAction.notifyError(new Exception("GetKeyMapping Error"), callback);
                return;
            }
            // Track the pending request for this device until the action reports back
            RequestStatusTracker.begin(DeviceIdentity2.getId(device));
            // The two overrides of a differ only in parameters: the one-argument form is the
            // success path, and the three-argument form receives the response and default message
            // for failure.
            org.teleal.cling.c.a.a.x.a keyMappingGet = new org.teleal.cling.c.a.a.x.a(service) {
                @Override
                public void a(c_2 invocation) {

                    // The request is closed before the callback runs, so the tracker already holds
                    // the outcome when the caller is notified.
                    RequestStatusTracker.end(true, DeviceIdentity2.getId(device));
                    BaseUpnpAction.notifySuccess(invocation.c(), callback);
                }

                @Override
                public void a(c_2 invocation, UpnpResponse operation, String defaultMsg) {
                    RequestStatusTracker.end(false, DeviceIdentity2.getId(device));
                    BaseUpnpAction.notifyFailure("GetKeyMapping", operation, defaultMsg, callback);

                }

            };
            // Because begin runs before execute, begin always precedes the matching end, even if
            // the action reports back at once.
            BaseUpnpAction.execute(keyMappingGet);
        } catch (Exception e) {
            // A failure anywhere in the lookup, begin or execute is turned into an error callback.
            BaseUpnpAction.notifyError(e, callback);
        }


    }

    /**
     * Follows the same steps as getKeyMapping; the keyMapping string is passed unchanged to the
     * action's constructor.
     */
    public static void setKeyMapping(String keyMapping, final Device device, final UpnpResultCallback callback) {
        try {

            Service service = DeviceService.keyMappingServiceType.findService(device);

            if (null == service) {
                BaseUpnpAction.notifyError(new Exception("SetKeyMapping Error"), callback);
                return;
            }
            RequestStatusTracker.begin(DeviceIdentity2.getId(device));
            d_2 device_messagepush = new d_2(service, keyMapping) {
                @Override
                public void a(c_2 invocation) {
                    RequestStatusTracker.end(true, DeviceIdentity2.getId(device));
                    BaseUpnpAction.notifySuccess(invocation.c(), callback);
                }

                @Override
                public void a(c_2 invocation, UpnpResponse operation, String defaultMsg) {
                    RequestStatusTracker.end(false, DeviceIdentity2.getId(device));
                    BaseUpnpAction.notifyFailure("SetKeyMapping", operation, defaultMsg, callback);

                }

            };
            BaseUpnpAction.execute(device_messagepush);
        } catch (Exception e) {
            BaseUpnpAction.notifyError(e, callback);
        }
    }

    /**
     * The presetIndex value is passed through with no range check in this method.
     */
    public static void setSpotifyPreset(final Device device, final int presetIndex, final UpnpResultCallback callback) {
        try {

            Service service = DeviceService.keyMappingServiceType.findService(device);

            if (null == service) {
                BaseUpnpAction.notifyError(new Exception("SetSpotifyPreset Error"), callback);
                return;
            }
            RequestStatusTracker.begin(DeviceIdentity2.getId(device));
            e deviceResetRequests = new e(service, presetIndex) {
                @Override
                public void a(c_2 invocation) {
                    RequestStatusTracker.end(true, DeviceIdentity2.getId(device));
                    BaseUpnpAction.notifySuccess(invocation.c(), callback);
                }

                @Override
                public void a(c_2 invocation, UpnpResponse operation, String defaultMsg) {
                    RequestStatusTracker.end(false, DeviceIdentity2.getId(device));
                    // This failure label ends in " Error", unlike the labels of the other two
                    // actions.
                    BaseUpnpAction.notifyFailure("SetSpotifyPreset Error", operation, defaultMsg, callback);

                }
            };
            BaseUpnpAction.execute(deviceResetRequests);
        } catch (Exception e) {
            BaseUpnpAction.notifyError(e, callback);
        }
    }
}
