package com.galsaza.action.tuneIn;

/**
 * The TuneIn account helper (TuneInPlayHelper) under the name its callers use.
 */
public class TuneInAccountHelper extends TuneInPlayHelper {
}
