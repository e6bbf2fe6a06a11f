package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.model.DeviceItem;

/**
 * What the Alexa pages are opened for: the device they set up and the container the next page
 * goes to.
 */
public class DataInfo {
    public DeviceItem deviceItem;
    public int frameId;
}
