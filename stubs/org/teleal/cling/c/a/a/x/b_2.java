// Stand-in for the UPnP stack's preset slot model (org.teleal.cling, not served): the fields the preset dialog uses.
package org.teleal.cling.c.a.a.x;

/**
 * One preset slot of a device: a the name, c the cover image, e_3 the source, f whether it is a
 * radio station.
 */
public class b_2 {
    public String a = "";
    public String c = "";
    public String e_3 = "";
    public boolean f = false;
}
