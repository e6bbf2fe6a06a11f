// Stand-in for the UPnP library's XML text helper (obfuscated name): turns text into XML content and back.
package org.teleal.cling.c.a.a.z;

public class e {
    /** XML entities back into characters. */
    public static String a(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Characters that XML content cannot hold as entities. */
    public static String b(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Text without the control characters XML cannot hold (tab, newline and return stay); null gives "". */
    public static String c(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
    }
}
