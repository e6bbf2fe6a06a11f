// Stand-in for Cling's ActionCallback (obfuscated method names): sends one SOAP action to the service's control URL and reports the output arguments or the failure.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.action.c_2;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class ActionCallback implements Runnable {
    protected final Service service;
    protected final c_2 invocation;

    /**
     * Cling builds the callback from an ActionInvocation; this stub takes the service and action
     * name and makes the invocation itself.
     */
    protected ActionCallback(Service service, String actionName) {
        this.service = service;
        this.invocation = new c_2(actionName);
    }

    /** success */
    public void a(c_2 invocation) {
        // The success and failure bodies below are empty in this stub, while Cling declares both
        // abstract.
        success(invocation);
    }

    /** failure; operation is null when no HTTP answer came */
    public void a(c_2 invocation, UpnpResponse operation, String defaultMsg) {
        failure(invocation, operation, defaultMsg);
    }

    /** success under Cling's own name, which the queue actions override */
    public void success(ActionInvocation invocation) {
    }

    /** failure under Cling's own name */
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }

    @Override
    public void run() {
        String action = invocation.getActionName();
        StringBuilder args = new StringBuilder();
        for (Map.Entry<String, String> arg : invocation.getInput().entrySet()) {
            args.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue())).append("</").append(arg.getKey()).append('>');
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + service.getServiceType() + "\">"
                + args + "</u:" + action + "></s:Body></s:Envelope>";
        // The envelope is posted straight over HttpURLConnection; Cling's run sends through the
        // control point set on the callback and throws IllegalStateException when none is set.
        try {
            HttpURLConnection connection = (HttpURLConnection) service.getControlURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + action + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            Element result = in == null ? null : firstChild(firstChild(parse(in).getDocumentElement()));
            if (code != HttpURLConnection.HTTP_OK || result == null || "Fault".equals(result.getLocalName())) {
                String description = result == null ? null : text(result, "errorDescription");
                if (description == null && result != null) {
                    description = text(result, "faultstring");
                }
                a(invocation, new UpnpResponse(code, connection.getResponseMessage()), description == null ? "Error: " + code : description);
                return;
            }
            NodeList outputs = result.getChildNodes();
            for (int i = 0; i < outputs.getLength(); i++) {
                if (outputs.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    invocation.c().put(outputs.item(i).getLocalName(), outputs.item(i).getTextContent());
                }
            }
            a(invocation);
        } catch (Exception e) {
            a(invocation, null, e.toString());
        }
    }

    private static Document parse(InputStream in) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        in.close();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data.toByteArray()));
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element element, String localName) {
        NodeList nodes = element.getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
