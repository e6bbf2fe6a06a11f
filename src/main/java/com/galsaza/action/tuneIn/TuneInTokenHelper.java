package com.galsaza.action.tuneIn;

/**
 * The TuneIn device requests (TuneInRequestAction) under the name its callers use.
 */
public class TuneInTokenHelper extends TuneInRequestAction {
}
