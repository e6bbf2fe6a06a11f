// Stand-in for the UPnP library's source names (obfuscated name).
package org.teleal.cling.c.a.a.z;

public class a {
    /** The phone's own music, served to the device by the app's media server. */
    public static final String b = "MyFavouriteQueue";
}
