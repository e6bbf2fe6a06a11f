// Stand-in for Cling's AndroidUpnpServiceImpl: the Android service that runs the UPnP stack and searches again every interval.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AndroidUpnpServiceImpl extends Service {
    private static int searchIntervalSeconds;

    private UpnpServiceImpl upnpService;
    private ScheduledExecutorService searches;
    private final Binder binder = new LocalBinder();

    /** Sets the interval in seconds of the repeated search of services created from now on (0: none). */
    public static void a(int seconds) {
        searchIntervalSeconds = seconds;
    }

    private class LocalBinder extends Binder implements AndroidUpnpService {
        @Override
        public UpnpService a() {
            return upnpService;
        }

        @Override
        public Registry b() {
            return upnpService.b();
        }

        @Override
        public Registry getRegistry() {
            return upnpService.b();
        }

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.c();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cling's Android service builds its router around the Wi-Fi connection and takes a
        // multicast lock; this stub creates the plain stack with neither, whatever the network
        // state.
        upnpService = new UpnpServiceImpl();
        if (searchIntervalSeconds > 0) {
            searches = Executors.newSingleThreadScheduledExecutor();
            searches.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    upnpService.search();
                }
            }, searchIntervalSeconds, searchIntervalSeconds, TimeUnit.SECONDS);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (searches != null) {
            searches.shutdownNow();
        }
        upnpService.shutdown();
        super.onDestroy();
    }
}
