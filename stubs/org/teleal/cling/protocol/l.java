// Stand-in for the obfuscated Cling record of raw SSDP announcements: the last LOCATION and SERVER security each UDN announced.
package org.teleal.cling.protocol;

import java.util.HashMap;
import java.util.Map;

public class l {
    private static final l instance = new l();

    private final Map<String, a> records = new HashMap<>();

    /** One device's last announcement. */
    public static class a {
        private final String udn;
        private final String location;
        private final String security;

        public a(String udn, String location, String security) {
            this.udn = udn;
            this.location = location;
            this.security = security;
        }

        public String getUdn() {
            return udn;
        }

        /** The LOCATION (description URL) the device announced. */
        public String b() {
            return location;
        }

        /** The security the device names at the end of its SERVER header. */
        public String d() {
            return security;
        }

        @Override
        public String toString() {
            return udn + " " + location + " " + security;
        }
    }

    public static l b() {
        return instance;
    }

    public synchronized void put(String udn, String location, String server) {
        String security = "";
        if (server != null && server.trim().length() > 0) {
            String[] words = server.trim().split("\\s+");
            security = words.length > 1 ? server.trim().substring(server.trim().indexOf(' ') + 1) : "";
        }
        records.put(udn, new a(udn, location, security));
    }

    /** The announced LOCATION of the UDN, or null. */
    public synchronized String a(String udn) {
        a record = records.get(udn);
        return record == null ? null : record.b();
    }

    public synchronized a b(String udn) {
        return records.get(udn);
    }

    /** Whether the UDN has been announced. */
    public synchronized boolean d(String udn) {
        return records.containsKey(udn);
    }

    /** Forgets the UDN. */
    public synchronized void f(String udn) {
        records.remove(udn);
    }
}
