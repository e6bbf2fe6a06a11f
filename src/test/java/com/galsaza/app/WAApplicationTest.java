/*
 * Runs WAApplication through its start on the application that Robolectric builds from the
 * manifest. It checks what that start leaves in place: the app log file, the open database,
 * discovery, broadcast receivers, the upload timer and, on wifi, the device search timer. Private
 * methods and fields such as checkCrashFiles, sendPendingLogs, multicastLock and the static
 * counters are reached by reflection through call and field. Uploads go to a local RemoteServer
 * whose URL is written into StatisticManager.uploadUrl before each test. tearDown stops the
 * services, timers, scanner and logger the start began, because these are process-wide.
 */
package com.galsaza.app;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;


import com.galsaza.action.log.AppLogger;
import com.galsaza.action.log.FeedbackHelper;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogInfoStore;
import com.galsaza.utils.scan.ScanManager;
import com.zentalia.statisticslibrary.StatisticManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** WAApplication.onCreate and the uploads it drives, on the Application the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class WAApplicationTest {
    /**
     * Receives the uploads; awaitUpload reads its uploads list in arrival order.
     */
    private RemoteServer server;
    private WAApplication app;

    @Before
    public void setUp() throws Exception {
        // Robolectric has already run onCreate on this application before the test body runs, so
        // the checks in the first test see a finished start without calling it.
        app = (WAApplication) RuntimeEnvironment.getApplication();
        server = new RemoteServer(0);
        // Sends StatisticManager's uploads to this test's server under the /log/upload path.
        StatisticManager.uploadUrl = server.url() + "/log/upload";
    }

    @After
    public void tearDown() {
        app.stopAllServices();
        app.uploadTimer.cancel();
        // What the start left running would reach the tests that follow in this JVM.
        ScanManager.getInstance().stop();
        AppLogger.stop(app);
        // Cleared so the log directory chosen by this start does not carry over into the next
        // test.
        AppLogger.logDir = null;
        server.stop();
    }

    @Test
    public void startSetsUpLoggingDatabaseDiscoveryReceiversAndTheUploadTimer() throws Exception {
        assertSame(app, WAApplication.instance);
        assertTrue(app.database.isOpen());
        assertNotNull(app.discoveryService);
        assertNotNull(app.uploadTimer);
        ShadowApplication shadow = Shadows.shadowOf(app);
        assertTrue(shadow.hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
        assertTrue(shadow.hasReceiverForIntent(new Intent("LOCAL_ONLINE_NOTIFY_DEVICE")));
        // The app's log lines go to the logs directory that feedback uploads.
        AppLogger.i("APP-UI", "start test line");
        // flush writes buffered lines out before the file is read; the line shows up in the App
        // subfolder of FeedbackHelper.logsDir in level/tag: message form.
        AppLogger.flush();
        File log = new File(FeedbackHelper.logsDir + "App", "app.log");
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("I/APP-UI: start test line"));
    }

    @Test
    public void launchOnWifiStartsTheSearchAndStopAllStopsIt() {
        // The start that ran before the test left no search timer; only after wifi is reported
        // connected does a second onCreate create one.
        assertEquals(null, app.upnpSearchTimer);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.onCreate();
        assertNotNull(app.upnpSearchTimer);
        app.stopAllServices();
        assertEquals(null, app.upnpSearchTimer);
    }

    @Test
    public void connectivityChangeTellsTheScreensOfWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.wifiConnected = false;
        // The broadcast is delivered on the main looper, so idle must run the receiver before
        // wifiConnected and the resent action are checked.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(app.wifiConnected);
        // The receiver sends the new state on as its own broadcast; the connected action holds two
        // spaces and is matched exactly.
        assertEquals("wifi  connected", lastBroadcast());

        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("wifi disconnected", lastBroadcast());
    }

    @Test
    public void backgroundReleasesTheMulticastLockUnlessKeptAlive() throws Exception {
        app.acquireMulticastLock();
        WifiManager.MulticastLock lock = (WifiManager.MulticastLock) field("multicastLock").get(app);
        assertTrue(lock.isHeld());
        // With keepAlive set, releaseMulticastLock keeps both the lock and searchEnabled. The
        // finally resets the static flag so a failed assertion cannot leave it set for later
        // tests.
        WAApplication.keepAlive = true;
        try {
            app.releaseMulticastLock();
            assertTrue(lock.isHeld());
            assertTrue((Boolean) field("searchEnabled").get(app));
        } finally {
            WAApplication.keepAlive = false;
        }
        // Without keepAlive the same call releases the lock and turns the search off.
        app.releaseMulticastLock();
        assertFalse(lock.isHeld());
        assertFalse((Boolean) field("searchEnabled").get(app));
    }

    @Test
    public void crashFilesAreUploadedOnlyOnlineAndOncePerProcess() throws Exception {
        // crashCheckPending is static, so it is set on null; true means a crash check is still
        // owed in this process.
        field("crashCheckPending").set(null, true);
        File crashDir = new File(FeedbackHelper.crashLogDir);
        crashDir.mkdirs();
        try (FileWriter w = new FileWriter(new File(crashDir, "crash-1.txt"))) {
            w.write("java.lang.IllegalStateException: boom");
        }
        ConnectivityManager cm = app.connectivityManager;
        // Kept so the online state can be put back after simulating no network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the check sends nothing and leaves the flag pending for a later
        // call.
        call("checkCrashFiles");
        assertTrue((Boolean) field("crashCheckPending").get(null));

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        call("checkCrashFiles");
        String body = awaitUpload(1);
        assertTrue(body.contains("app_crash"));
        assertTrue(body.contains("Crash log - AudioCastPro Android"));
        assertTrue(body.contains("crash-1.txt"));

        // A third call after the successful upload sends nothing; the sleep gives a stray
        // background upload time to arrive before the count of 1 is checked.
        call("checkCrashFiles");
        Thread.sleep(300);
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void savedLogGoesOutOnEveryThirdOnlineCallAndIsClearedOnlyOnSuccess() throws Exception {
        // With the static counter at 0, only the third call uploads, so calls one and two leave
        // the server count at 0.
        field("pendingLogCounter").set(null, 0);
        LogInfoItem saved = new LogInfoItem();
        saved.subject = "Feedback";
        saved.email = "me@example.org";
        saved.desc = "music stops after a minute";
        LogInfoStore.getInstance().save(saved);

        String url = StatisticManager.uploadUrl;
        // Port 1 on loopback refuses the connection, so the third call's upload fails and the
        // saved log must stay stored.
        StatisticManager.uploadUrl = "http://127.0.0.1:1/log/upload";
        call("sendPendingLogs");
        call("sendPendingLogs");
        assertEquals(0, server.uploads.size());
        call("sendPendingLogs");
        Thread.sleep(500);
        assertTrue(LogInfoStore.getInstance().hasSavedLog());

        StatisticManager.uploadUrl = url;
        // Three more calls reach the next third call, which now succeeds and sends the saved log
        // under its failed-send heading.
        for (int i = 0; i < 3; i++) {
            call("sendPendingLogs");
        }
        String body = awaitUpload(1);
        assertTrue(body.contains("Last failed to send logs"));
        // The store is cleared after the upload's reply on another thread, so the test polls up to
        // 50 times at 50 ms before checking.
        for (int i = 0; i < 50 && LogInfoStore.getInstance().hasSavedLog(); i++) {
            Thread.sleep(50);
        }
        assertFalse(LogInfoStore.getInstance().hasSavedLog());
        // Once cleared, load still returns an item, but its description is empty.
        assertEquals("", LogInfoStore.getInstance().load().desc);
    }

    private String lastBroadcast() {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    private String awaitUpload(int count) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then asserts the exact count so an extra
        // upload also fails; returns the body of the count-th upload.
        for (int i = 0; i < 100 && server.uploads.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, server.uploads.size());
        return server.uploads.get(count - 1);
    }

    private void call(String name) throws Exception {
        // Only a parameterless method declared on WAApplication itself is found; setAccessible
        // lets private ones be invoked.
        Method m = WAApplication.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(app);
    }

    private static Field field(String name) throws Exception {
        Field f = WAApplication.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
