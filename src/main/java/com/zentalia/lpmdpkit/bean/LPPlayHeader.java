package com.zentalia.lpmdpkit.bean;

/**
 * Head of a music-service list: what the list is.
 */
public class LPPlayHeader {
}
