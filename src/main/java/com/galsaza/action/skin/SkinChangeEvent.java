package com.galsaza.action.skin;

/**
 * Told to the pages that watch the skin when it changes, so they paint themselves again.
 */
public class SkinChangeEvent {
}
