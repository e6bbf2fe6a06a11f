// Stand-in for ContextCompat under its obfuscated name (androidx.core.content.a): a(context, permission) is checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public class a {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
