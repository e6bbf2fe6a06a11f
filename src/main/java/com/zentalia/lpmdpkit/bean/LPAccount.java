package com.zentalia.lpmdpkit.bean;

/**
 * The music-service account a list belongs to.
 */
public class LPAccount {
}
