// Stand-in for AndroidUtilCode's ToastUtils (obfuscated names): a(text) shows a short toast.
package com.blankj.utilcode.util;

import android.widget.Toast;

public class ToastUtils {
    public static void a(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
