/*
 * Hears how an OtaPresenter update goes: each new status, success with the speaker, or failure.
 */
package com.zentalia.ota.presenter;

import com.device.ota.model.OtaStatus;
import com.galsaza.model.DeviceItem;

public interface OtaPresenterListener {
    void onOtaSuccess(DeviceItem item);

    /**
     * Gets the last status reported before the speaker became unreachable, or OtaStatus(0, 0, 0)
     * if none came.
     */
    void onOtaFailed(OtaStatus status);

    void onOtaStatusUpdated(OtaStatus status);
}
