// Stand-in for com.blankj.utilcode.util.NetworkUtils (an obfuscated or unserved third-party class).
package com.blankj.utilcode.util;

public class NetworkUtils {
}
