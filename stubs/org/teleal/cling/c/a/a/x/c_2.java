// Stand-in for the UPnP library's key-mapping XML (obfuscated name): reads and writes the device's preset key list.
package org.teleal.cling.c.a.a.x;

import org.teleal.cling.c.a.a.z.e;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class c_2 {
    /** Reads a KeyList ("<KeyList><Key1><Name/><Url/><Source/><PicUrl/><Metadata/><Radio/></Key1>...") into slots. */
    public static List<b_2> a(String xml) throws Exception {
        List<b_2> slots = new ArrayList<>();
        if (xml == null || xml.trim().isEmpty()) {
            return slots;
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().startsWith("Key")
                    || node.getNodeName().equals("KeyNum")) {
                continue;
            }
            Element key = (Element) node;
            b_2 slot = new b_2();
            slot.a = text(key, "Name");
            slot.b = text(key, "Url");
            slot.e_3 = text(key, "Source");
            slot.c = text(key, "PicUrl");
            slot.d = text(key, "Metadata");
            slot.f = "1".equals(text(key, "Radio"));
            slots.add(slot);
        }
        return slots;
    }

    /** Writes slots back in the form a() reads. */
    public static String a(List<b_2> slots) {
        StringBuilder sb = new StringBuilder("<KeyList><KeyNum>").append(slots.size()).append("</KeyNum>");
        for (int i = 0; i < slots.size(); i++) {
            b_2 slot = slots.get(i);
            String tag = "Key" + (i + 1);
            sb.append('<').append(tag).append('>')
                    .append("<Name>").append(e.b(slot.a)).append("</Name>")
                    .append("<Url>").append(e.b(slot.b)).append("</Url>")
                    .append("<Source>").append(e.b(slot.e_3)).append("</Source>")
                    .append("<PicUrl>").append(e.b(slot.c)).append("</PicUrl>")
                    .append("<Metadata>").append(e.b(slot.d)).append("</Metadata>")
                    .append("<Radio>").append(slot.f ? 1 : 0).append("</Radio>")
                    .append("</").append(tag).append('>');
        }
        return sb.append("</KeyList>").toString();
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
