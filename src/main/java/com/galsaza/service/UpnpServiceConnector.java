/*
 * Binds the application to the Android UPnP service and, once connected, shares the binder through
 * WAApplication, registers the stored registry listener and starts a device search.
 * setRegistryListener must be called before the connection arrives, because onServiceConnected
 * adds whatever listener is held at that moment. bound records a successful bindService call and
 * guards unbinding; connected follows the connection callbacks.
 */
package com.galsaza.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

public class UpnpServiceConnector {
    Application application;

    private AndroidUpnpService upnpService;
    private RegistryListener registryListener;
    /**
     * Binders that are not an AndroidUpnpService are ignored, leaving the connector unconnected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service != null && (service instanceof AndroidUpnpService)) {
                upnpService = (AndroidUpnpService) service;
                WAApplication.instance.upnpService = upnpService;
                upnpService.getRegistry().addListener(registryListener);
                upnpService.getControlPoint().search();
                connected = true;
                AppLogger.info("UPnP", "UpnpSearchTemplate:onServiceConnected: UPnP Service Connected ----");
            }
        }

        // Removes the listener and drops the local reference. The system calls this when the
        // service process is lost, not after unbindService.
        public void onServiceDisconnected(ComponentName className) {
            if (upnpService != null) {
                if (registryListener != null) {
                    upnpService.getRegistry().removeListener(registryListener);
                }
            }
            upnpService = null;
            connected = false;
            AppLogger.info("UPnP", "UpnpSearchTemplate:onServiceDisconnected UPNPSearch服务断开连接");
        }
    };

    private boolean connected = false;
    private boolean bound = false;

    public UpnpServiceConnector(Application context) {
        application = context;
    }


    @Deprecated
    public Registry getRegistry() {
        if (upnpService != null) {
            return upnpService.getRegistry();
        }
        return null;
    }

    public AndroidUpnpService getUpnpService() {
        return upnpService;
    }


    public boolean bindUpnpService() {
        // The application must be a WAApplication, or this cast throws. The app's search interval
        // is passed to AndroidUpnpServiceImpl.a before the service is bound.
        AndroidUpnpServiceImpl.a(((WAApplication)application).getSearchInterval());
        Intent service = new Intent(application, AndroidUpnpServiceImpl.class);
        // BIND_AUTO_CREATE creates the service if it is not running. bound is set only when the
        // bind call succeeds.
        boolean rst = application.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        if (rst) {
            bound = true;
        }
        return rst;
    }

    public void unbindUpnpService() {
        // Unbinding happens only after a successful bind, and the connection object is kept for
        // later binds.
        if (bound) {
            if (serviceConnection != null) {
                application.unbindService(serviceConnection);
                bound = false;
                connected = false;
            }
        }
        AppLogger.info("UPnP", "UpnpSearchTemplate:onServiceConnected 停止发送UpnpSearch搜索请求.");
    }

    @Deprecated
    public ControlPoint getControlPoint() {
        if (upnpService != null) {
            return upnpService.getControlPoint();
        }
        return null;
    }

    public void executeUpnpSearch() {
        // Searches only while connected; before the connection arrives it logs an error and
        // returns.
        AndroidUpnpService upnpService = getUpnpService();
        if (upnpService == null) {
            AppLogger.error("UPnP", "UpnpSearchTemplate:executeUpnpSearch upnpService == null");
            return;
        }

        upnpService.getControlPoint().search();
    }


    /**
     * Removes the remote device whose UDN is udn (an mDNS service name, which the search response
     * made from it carries as its USN) from the registry, so the listener reports it gone.
     */
    public void removeDevice(String udn) {
        Registry registry = getRegistry();
        if (registry == null) {
            return;
        }
        // Devices that are not remote, or not found, are left alone.
        Device device = registry.getDevice(udn);
        if (device instanceof RemoteDevice) {
            registry.c((RemoteDevice) device);
        }
    }

    /**
     * Takes effect only at the next connection; a listener already added to the registry is not
     * replaced.
     */
    public void setRegistryListener(RegistryListener listener) {
        registryListener = listener;
    }

}
