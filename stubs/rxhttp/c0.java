// Stand-in for RxHttp's set-up entry (rxhttp.c0, obfuscated): base address, debug switch and a response hook.
package rxhttp;

public class c0 {
    /** Receives each response body. */
    public interface a {
        void a(String body);
    }

    private static String baseUrl;
    private static boolean debug;
    private static a listener;

    /** Starts the set-up with the base address. */
    public static c0 a(String url) {
        baseUrl = url;
        return new c0();
    }

    /** Debug logging on or off. */
    public c0 a(boolean on) {
        debug = on;
        return this;
    }

    public c0 a(a onResponse) {
        listener = onResponse;
        return this;
    }

    public static String b() {
        return baseUrl;
    }
}
