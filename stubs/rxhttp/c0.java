// Stand-in for rxhttp.c0 (an obfuscated or unserved third-party class).
package rxhttp;

public class c0 {
}
