/*
 * Holds the coordinator and starts one socket task for it on the coordinator's thread pool: an
 * SsdpSearcher when useSsdp is true, otherwise a DatagramReceiver. The task reaches the
 * coordinator back through getManager().
 */
package com.calvato.searchdevice;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;

public class SearchWorker extends Thread {
    SsdpSearcher ssdpSearcher;
    DatagramReceiver receiver;
    SearchCoordinator manager;
    private boolean useSsdp = false;
    private String bssid;

    public SearchWorker(Context context, SearchCoordinator manager, boolean useSsdp, String bssid) {
        this.manager = manager;
        this.useSsdp = useSsdp;
        this.bssid = bssid;
    }

    ExecutorService getExecutor() {
        return manager.getExecutor();
    }

    SearchCoordinator getManager() {
        return manager;
    }

    @Override
    public void run() {
        super.run();
    }

    public void startSearch(InetAddress address) {
        if (useSsdp) {
            ssdpSearcher = new SsdpSearcher();
            try {
                ssdpSearcher.bind(address, this);
                // The BSSID must be set before the task is submitted below, because the receive
                // loop compares each reply against it.
                ssdpSearcher.setBssid(bssid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The task is submitted even when bind failed. Its run() returns at once if no socket
            // was created.
            getExecutor().execute(ssdpSearcher);
        } else {
            receiver = new DatagramReceiver();
            try {
                receiver.bind(address, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getExecutor().execute(receiver);
        }
    }

}
