package com.musickit.callback;

/**
 * Receiver of the player's events, handed to the launcher by the music pages.
 */
public interface ResponseCallback {
}
