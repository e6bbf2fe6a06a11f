// Stand-in for com.rxjava.rxlife.RxLife (an obfuscated or unserved third-party class).
package com.rxjava.rxlife;

public class RxLife {
}
