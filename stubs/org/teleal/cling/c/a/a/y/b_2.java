// Stand-in for the UPnP library's browse-result reader (obfuscated name): the address of the first item of a DIDL-Lite result.
package org.teleal.cling.c.a.a.y;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class b_2 {
    /** The text of the first res element ("" when the result has none). */
    public static String a(String didl) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList res = factory.newDocumentBuilder().parse(new InputSource(new StringReader(didl)))
                .getElementsByTagNameNS("*", "res");
        return res.getLength() == 0 ? "" : res.item(0).getTextContent().trim();
    }
}
