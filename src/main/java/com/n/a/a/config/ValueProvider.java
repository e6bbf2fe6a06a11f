/*
 * Single-method source of an arbitrary object value, supplied on demand.
 */
package com.n.a.a.config;

public interface ValueProvider {
    Object getValue();
}
