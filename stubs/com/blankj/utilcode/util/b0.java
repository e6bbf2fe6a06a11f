// Stand-in for com.blankj.utilcode.util.b0 (an obfuscated or unserved third-party class).
package com.blankj.utilcode.util;

public class b0 {
}
