package com.zentalia.lpmdpkit.bean;

/**
 * The music service account a list was fetched with.
 */
public class LPAccount {
}
