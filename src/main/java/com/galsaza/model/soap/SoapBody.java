/*
 * Maps a SOAP Body to whichever of the two known responses it carries.
 */
package com.galsaza.model.soap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
public class SoapBody {
    /**
     * With required = false, a body carrying only one of the two responses, or neither, still
     * deserializes, and the missing field stays null.
     */
    @Element(name = "GetControlDeviceInfoResponse", required = false)
    public GetControlDeviceInfoResponse controlDeviceInfoResponse;

    @Element(name = "SetMediaServerInfoResponse", required = false)
    public SetMediaServerInfoResponse mediaServerInfoResponse;
}
