package com.musickit.callback;

/**
 * Handed to the app with a track event of a music service; the app calls none of its members yet.
 */
public interface TrackCallback {
}
