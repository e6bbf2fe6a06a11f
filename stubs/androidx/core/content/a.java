// Stand-in for androidx.core.content.a (an obfuscated or unserved third-party class).
package androidx.core.content;

public class a {
}
