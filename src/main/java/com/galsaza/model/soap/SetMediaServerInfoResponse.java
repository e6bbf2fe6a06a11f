/*
 * Matches the SetMediaServerInfoResponse element; strict = false lets its content be ignored.
 */
package com.galsaza.model.soap;

import org.simpleframework.xml.Root;

@Root(name = "SetMediaServerInfoResponse", strict = false)
public class SetMediaServerInfoResponse {
}
