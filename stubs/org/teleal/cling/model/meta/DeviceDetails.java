// Stand-in for Cling's DeviceDetails: the description's friendly name, maker and model.
package org.teleal.cling.model.meta;

public class DeviceDetails {
    private final String friendlyName;
    /**
     * Plain strings; Cling keeps these in ManufacturerDetails and ModelDetails.
     */
    private final String manufacturer;
    private final String modelName;

    public DeviceDetails(String friendlyName, String manufacturer, String modelName) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
    }

    /** getFriendlyName */
    public String d() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }
}
