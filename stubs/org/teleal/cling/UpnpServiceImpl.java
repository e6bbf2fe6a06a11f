// Stand-in for Cling's UpnpServiceImpl: SSDP search and announcements over UDP, device descriptions read over HTTP into the registry.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.protocol.l;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.impl.DatagramProcessorImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class UpnpServiceImpl implements UpnpService, ControlPoint, Router {
    /** The SSDP group; the system property ssdp.group points it elsewhere (tests: 127.0.0.1). */
    static final String GROUP_PROPERTY = "ssdp.group";
    static final int SSDP_PORT = 1900;

    private final Registry registry = new Registry();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private DatagramSocket socket;

    @Override
    public Registry b() {
        return registry;
    }

    @Override
    public ControlPoint c() {
        return this;
    }

    @Override
    public Router d() {
        return this;
    }

    @Override
    public void search() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String message = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: ssdp:all\r\n";
                if (org.teleal.cling.c.a.a.z.c_2.a != null) {
                    message += "USER-AGENT: " + org.teleal.cling.c.a.a.z.c_2.a.getUserAgent() + "\r\n";
                }
                message += "\r\n";
                byte[] data = message.getBytes(StandardCharsets.UTF_8);
                try {
                    InetAddress group = InetAddress.getByName(System.getProperty(GROUP_PROPERTY, "239.255.255.250"));
                    socket().send(new DatagramPacket(data, data.length, group, SSDP_PORT));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The socket searches go out on; a thread hands each reply to the router. */
    private synchronized DatagramSocket socket() throws IOException {
        if (socket == null) {
            // Unlike Cling, whose router also listens on the SSDP multicast group, this stub opens
            // only an unbound unicast socket. So it hears replies to its own searches and
            // datagrams sent straight to its port, but not the multicast NOTIFY announcements of
            // other devices.
            final DatagramSocket s = new DatagramSocket();
            socket = s;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] buf = new byte[4096];
                    DatagramProcessorImpl processor = new DatagramProcessorImpl();
                    while (!s.isClosed()) {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        try {
                            s.receive(packet);
                        } catch (IOException e) {
                            return;
                        }
                        a(processor.a(packet.getAddress(), packet));
                    }
                }
            });
        }
        return socket;
    }

    /**
     * A search reply or NOTIFY: a byebye drops the device; otherwise the announcement is recorded
     * and the device's description is read and put in the registry (a known UDN is updated).
     */
    @Override
    public void a(IncomingDatagramMessage message) {
        String usn = message.getHeader("USN");
        if (usn == null) {
            return;
        }
        final String udn = usn.contains("::") ? usn.substring(0, usn.indexOf("::")) : usn;
        if (message.isByeBye()) {
            org.teleal.cling.model.meta.Device device = registry.getDevice(udn);
            if (device instanceof RemoteDevice) {
                registry.c((RemoteDevice) device);
            }
            l.b().f(udn);
            return;
        }
        final String location = message.getHeader("LOCATION");
        if (location == null || !(message.isSearchResponse() || message.getStartLine().startsWith("NOTIFY"))) {
            return;
        }
        l.b().put(udn, location, message.getHeader("SERVER"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                URL url;
                try {
                    url = new URL(location);
                } catch (IOException e) {
                    return;
                }
                RemoteDevice bare = new RemoteDevice(new DeviceIdentity(udn, url), null, null);
                registry.discoveryStarted(bare);
                RemoteDevice device;
                try {
                    device = readDescription(udn, url);
                } catch (Exception e) {
                    registry.discoveryFailed(bare, e);
                    return;
                }
                registry.addDevice(device);
            }
        });
    }

    /** Reads a UPnP device description into a device with its type, details and services. */
    static RemoteDevice readDescription(String udn, URL url) throws Exception {
        // Before adding a device to the registry, Cling also downloads each service's SCPD and
        // keeps embedded devices as devices of their own. This stub reads only the device
        // description, and its service search also picks up the services of nested devices,
        // flattening them into this one.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Document doc;
        try (InputStream in = connection.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        }
        Element device = (Element) doc.getElementsByTagNameNS("*", "device").item(0);
        if (device == null) {
            throw new IOException("no device in " + url);
        }
        DeviceType type = DeviceType.valueOf(text(device, "deviceType"));
        DeviceDetails details = new DeviceDetails(text(device, "friendlyName"), text(device, "manufacturer"), text(device, "modelName"));
        List<Service> services = new ArrayList<>();
        NodeList list = device.getElementsByTagNameNS("*", "service");
        for (int i = 0; i < list.getLength(); i++) {
            Element service = (Element) list.item(i);
            services.add(new Service(text(service, "serviceType"), text(service, "controlURL")));
        }
        String described = text(device, "UDN");
        return new RemoteDevice(new DeviceIdentity(described == null ? udn : described, url), type, details,
                services.toArray(new Service[0]));
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    @Override
    public synchronized void shutdown() {
        registry.e();
        if (socket != null) {
            socket.close();
            socket = null;
        }
        executor.shutdownNow();
    }
}
