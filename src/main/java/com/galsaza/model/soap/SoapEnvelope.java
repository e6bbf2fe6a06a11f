/*
 * Root of a SOAP reply, mapping Envelope to its optional Body; with strict = false, headers and
 * other elements are ignored.
 */
package com.galsaza.model.soap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Envelope", strict = false)
public class SoapEnvelope {
    @Element(name = "Body", required = false)
    public SoapBody body;
}
