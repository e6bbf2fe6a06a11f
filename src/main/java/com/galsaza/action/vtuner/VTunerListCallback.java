package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerBaseItem;

import java.util.List;

/**
 * Result of a vTuner list request: its items, stations as VTunerStationItem.
 */
public interface VTunerListCallback {
    void onSuccess(List<VTunerBaseItem> list);

    void onError(Throwable e);
}
