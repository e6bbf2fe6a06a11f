/*
 * Hands out process-wide increasing numbers, starting at 0.
 */
package com.n.a.a.config;

import android.content.Context;

public class SequenceGenerator {
    private static long sequence = 0L;
    public static void init(Context context) {

    }

    public static long nextSequence() {
        // The class lock makes read-and-increment atomic, so concurrent callers get distinct
        // numbers.
        synchronized (SequenceGenerator.class) {
            return sequence++;
        }
    }
}
