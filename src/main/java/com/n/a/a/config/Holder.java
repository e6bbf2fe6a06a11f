/*
 * Read-only pair of an arbitrary object value and an integer code.
 */
package com.n.a.a.config;

public class Holder {

    private Object value;
    private int code;

    public Object getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

}
