// Stand-in for the UPnP library's source checks (obfuscated name): what a queue or track source name stands for.
package org.teleal.cling.c.a.a.z;

public class b_2 {
    /** Music of the phone (its queue is served by the app's media server). */
    public static boolean d(String source) {
        return a.b.equals(source);
    }

    /** The device plays the phone's music. */
    public static boolean b(String trackSource) {
        return d(trackSource);
    }

    /** The device plays from a source of its own (not the phone's music). */
    public static boolean c(String trackSource) {
        return trackSource != null && !trackSource.isEmpty() && !d(trackSource);
    }

    /** An empty preset slot (no source stored). */
    public static boolean g(String source) {
        return source == null || source.trim().isEmpty();
    }

    /** TuneIn (its track's artist line shows the TuneIn label). */
    public static boolean k(String source) {
        return source != null && source.toLowerCase().contains("tunein");
    }
}
