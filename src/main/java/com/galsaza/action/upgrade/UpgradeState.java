package com.galsaza.action.upgrade;

/**
 * Whether the user stopped a running firmware update; a new update clears it.
 */
public class UpgradeState {
    public static volatile boolean stopped;
}
