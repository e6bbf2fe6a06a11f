package com.musickit.callback;

/**
 * Receiver of track changes of a source, handed to the launcher by the music pages.
 */
public interface TrackCallback {
}
