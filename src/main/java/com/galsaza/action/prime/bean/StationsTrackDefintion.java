package com.galsaza.action.prime.bean;

/**
 * The service's definition of the station track playing, read for its thumb (like) status and
 * handed whole to the caller.
 */
public class StationsTrackDefintion {
}
