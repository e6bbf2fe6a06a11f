package com.galsaza.model.vtuner;

/**
 * A station of a vTuner list.
 */
public class VTunerStationItem extends VTunerBaseItem {
    public long StationId;
}
