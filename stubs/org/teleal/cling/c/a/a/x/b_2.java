// Stand-in for the UPnP library's preset key slot (obfuscated name): what one preset key of the device plays.
package org.teleal.cling.c.a.a.x;

public class b_2 {
    /** queue name */
    public String a = "";
    /** play url */
    public String b = "";
    /** picture url */
    public String c = "";
    /** metadata */
    public String d = "";
    /** source type */
    public String e_3 = "";
    /** a radio */
    public boolean f;
}
