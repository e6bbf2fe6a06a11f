// Stand-in for the UPnP library's settings holder (obfuscated name): the configuration the app hands the stack at start.
package org.teleal.cling.c.a.a.z;

public class c_2 {
    public static com.galsaza.action.upnp.UpnpConfigHelper a;
}
