// Stand-in for Cling's DeviceType: urn:<namespace>:device:<type>:<version>.
package org.teleal.cling.model.types;

public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** Reads "urn:schemas-upnp-org:device:MediaRenderer:1"; null when the text has another form. */
    public static DeviceType valueOf(String text) {
        String[] parts = text == null ? new String[0] : text.trim().split(":");
        // Bad text gives null here; Cling's valueOf throws InvalidValueException instead.
        if (parts.length != 5 || !"urn".equals(parts[0]) || !"device".equals(parts[2])) {
            return null;
        }
        try {
            return new DeviceType(parts[1], parts[3], Integer.parseInt(parts[4]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
