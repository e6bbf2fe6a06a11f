package com.galsaza.model.vtuner;

/**
 * An item of a vTuner list; ItemType tells its kind ("Station", "Dir", ...).
 */
public class VTunerBaseItem {
    public String ItemType = "";
}
