// Stand-in for com.blankj.utilcode.util.AppUtils (an obfuscated or unserved third-party class).
package com.blankj.utilcode.util;

public class AppUtils {
}
