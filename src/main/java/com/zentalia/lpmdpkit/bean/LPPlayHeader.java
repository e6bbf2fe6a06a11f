package com.zentalia.lpmdpkit.bean;

/**
 * What a music list is (its title, source and layout); each music service extends it.
 */
public class LPPlayHeader {
}
