package com.galsaza.service;

import com.galsaza.app.WAApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import standin.Speaker;

/**
 * A speaker stand-in alone on its loopback address, which the app's search (ssdp.group) reaches, and
 * the UPnP service connected as Android does; after the test both go and the last speaker is cleared.
 */
public class SpeakerOnNetwork extends ExternalResource {
    public final Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    public SpeakerOnNetwork(String name, String uuid, String address) {
        speaker = new Speaker(name, uuid, address, Speaker.UPNP_PORT);
    }

    @Override
    protected void before() throws Throwable {
        System.setProperty("ssdp.group", speaker.address);
        speaker.start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @Override
    protected void after() {
        speaker.stop();
        upnp.destroy();
        System.setProperty("ssdp.group", "127.0.0.1");
        WAApplication.instance.lastDevice = null;
    }
}
