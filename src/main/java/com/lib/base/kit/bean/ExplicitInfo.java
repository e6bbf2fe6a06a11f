package com.lib.base.kit.bean;

/**
 * Information about explicit content that was blocked.
 */
public class ExplicitInfo {
}
