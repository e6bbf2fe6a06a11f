// Stand-in for the obfuscated cling XML text helper: a(s) turns XML entities back into characters.
package org.teleal.cling.c.a.a;

public class n {
    public static final n a = new n();

    public String a(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
