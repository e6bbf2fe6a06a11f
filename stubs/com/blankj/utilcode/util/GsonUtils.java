// Stand-in for com.blankj.utilcode.util.GsonUtils (an obfuscated or unserved third-party class).
package com.blankj.utilcode.util;

public class GsonUtils {
}
