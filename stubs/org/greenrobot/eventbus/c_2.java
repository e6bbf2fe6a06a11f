// Stand-in for org.greenrobot.eventbus.c_2 (an obfuscated or unserved third-party class).
package org.greenrobot.eventbus;

public class c_2 {
}
