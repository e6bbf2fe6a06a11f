/*
 * Matches the GetControlDeviceInfoResponse element; strict = false lets its content be ignored.
 */
package com.galsaza.model.soap;

import org.simpleframework.xml.Root;

@Root(name = "GetControlDeviceInfoResponse", strict = false)
public class GetControlDeviceInfoResponse {
}
