/*
 * Plain mutable holder for two strings, first and second.
 */
package com.ximalaya.ting.android.xmtrace.model;

public class ModelPair {
    public String first;
    public String second;
}
