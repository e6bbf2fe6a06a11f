/*
 * Tests the feedback flow end to end: FeedbackActivity builds a report from its text fields,
 * FeedbackLogManager uploads it to a RemoteServer set as StatisticManager's upload address, and
 * LogInfoStore keeps any report that could not be sent. The app runs as WAApplication, whose start
 * leaves services, an upload timer, scanning and logging running, so tearDown stops each of them
 * and resets the feature flags the tests flip. Views are found by walking the window's tree
 * depth-first and picking the n-th view of a type. The send and wait helpers turn callbacks,
 * uploads and toasts into values the test can assert on.
 */
package com.galsaza.action.log;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.zentalia.statisticslibrary.StatisticManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import config.FeatureFlags;
import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Send feedback with the app's logs: the feedback screen, its upload and the kept report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FeedbackTest {
    private RemoteServer server;

    @Before
    public void setUp() throws Exception {
        server = new RemoteServer(0);
        // Uploads sent here are recorded in server.uploads, which the tests read.
        StatisticManager.uploadUrl = server.url() + "/log/upload";
        // Clearing the store stops a report kept by an earlier test from satisfying hasSavedLog.
        LogInfoStore.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        WAApplication.instance.stopAllServices();
        // What the start left running would reach the tests that follow in this JVM.
        java.lang.reflect.Field timer = WAApplication.class.getDeclaredField("uploadTimer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(WAApplication.instance)).cancel();
        ScanManager.getInstance().stop();
        AppLogger.stop(WAApplication.instance);
        AppLogger.logDir = null;
        server.stop();
        // The flags are static, so they are reset here even when a test fails before resetting
        // them itself.
        FeatureFlags.commentOnlyFeedback = false;
        FeatureFlags.parseUploadResult = false;
    }

    @Test
    public void feedbackScreenSendsTheReportWithTheAppsLogs() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        AppLogger.i("APP-UI", "line before feedback");
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        // In this tree the first EditText is the contact field, the second is the message, and the
        // second Button sends.
        EditText contact = (EditText) first(views, EditText.class, 0);
        EditText message = (EditText) first(views, EditText.class, 1);
        contact.setText("me@example.org");
        message.setText("Kitchen speaker drops out");
        first(views, Button.class, 1).performClick();

        String body = awaitUpload();
        assertTrue(body.contains("Kitchen speaker drops out"));
        assertTrue(body.contains("me@example.org"));
        // The report carries the app log file, so the line logged above goes out with it.
        assertTrue(body.contains("App/app.log"));
        assertTrue(body.contains("unknow"));
        idleUntilToast("Feedback sent");
        // A report that was sent leaves nothing kept in the store.
        assertFalse(LogInfoStore.getInstance().hasSavedLog());
    }

    @Test
    public void emptyMessageIsNotSentAndAFailedReportIsKept() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        View send = first(views, Button.class, 1);
        send.performClick();
        // An empty message is refused with a toast before any upload is tried.
        assertEquals("Describe the problem", ShadowToast.getTextOfLatestToast());

        // Nothing listens on loopback port 1, so the connection is refused and the next send
        // fails.
        StatisticManager.uploadUrl = "http://127.0.0.1:1/log/upload";
        ((EditText) first(views, EditText.class, 1)).setText("No sound");
        send.performClick();
        idleUntilToast("Feedback will be sent later");
        assertTrue(LogInfoStore.getInstance().hasSavedLog());
        assertEquals("No sound", LogInfoStore.getInstance().load().desc);
        // Neither the refused click nor the failed send put anything on the server.
        assertEquals(0, server.uploads.size());
    }

    @Test
    public void uploadTakesTheSelectedDeviceTheCommentOnlyBodyAndTheAnswerAsAsked() throws Exception {
        DeviceItem device = new DeviceItem();
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = "uuid:kitchen-1";
        device.ssidName = "Kitchen";
        WAApplication.instance.selectedDevice = device;
        // The firmware log directory is created so the test can see it removed after an upload.
        File firmware = new File(FeedbackHelper.firmwareLogDir);
        firmware.mkdirs();
        try {
            LogInfoItem item = new LogInfoItem();
            item.feedback_type = "FeedbackDebug";
            item.appName = "AudioCastPro";
            item.desc = "only this";
            item.custom = true;
            item.filePath = FeedbackHelper.logsDir;
            // With comment-only on and custom set, the body carries the comment but none of the
            // device details.
            FeatureFlags.commentOnlyFeedback = true;
            HttpResponse2 response = (HttpResponse2) send(item);
            String body = server.uploads.get(0);
            assertTrue(body.contains("uuid:kitchen-1"));
            assertTrue(body.contains("Comment: only this"));
            assertFalse(body.contains("DeviceName"));
            // Without parseUploadResult the response result is checked only for its FB-1- prefix.
            assertTrue(response.result.startsWith("FB-1-"));
            assertFalse(firmware.exists());

            // Clearing custom brings the device details back, and parseUploadResult makes the
            // result the server's JSON answer.
            item.custom = false;
            FeatureFlags.parseUploadResult = true;
            response = (HttpResponse2) send(item);
            assertTrue(server.uploads.get(1).contains("DeviceName"));
            assertTrue(response.result.startsWith("{") && response.result.contains("confirmationID"));

            firmware.mkdirs();
            StatisticManager.uploadUrl = "http://127.0.0.1:1/log/upload";
            // A refused connection reaches onFailed, and the firmware directory is removed after a
            // failure as well.
            assertTrue(send(item) instanceof Exception);
            assertFalse(firmware.exists());
        } finally {
            // selectedDevice is global app state, so it is cleared even if an assertion fails.
            WAApplication.instance.selectedDevice = null;
        }
    }

    @Test
    public void recipientsAndMailBodyFollowTheReportType() throws Exception {
        LogInfoItem item = new LogInfoItem();
        item.feedback_type = "App Crash";
        // Crash reports, UPnP TCP failures and debug feedback each map to their own recipients,
        // and a null item gets the same recipients as debug feedback.
        assertEquals("android.dev@devteam.example", FeedbackHelper.getRecipients(item));
        item.feedback_type = "Upnp TcpFail";
        assertEquals("android.team@devteam.example", FeedbackHelper.getRecipients(item));
        item.feedback_type = "FeedbackDebug";
        assertEquals("service@customer.example,logs@devteam.example", FeedbackHelper.getRecipients(item));
        assertEquals("service@customer.example,logs@devteam.example", FeedbackHelper.getRecipients(null));

        // The subject block appears when any of subject, e-mail and comment is set.
        item.subject = "";
        item.email = "";
        item.desc = "";
        // With subject, e-mail and comment all empty, the body has no subject block but still has
        // the debug title and a current device line that reads (null) with no device selected.
        String body = FeedbackHelper.buildFullEmailBody(item);
        assertTrue(body.startsWith("json={\"parameter\":[{\"name\":\"recipients\""));
        assertFalse(body.contains("Subject: "));
        assertTrue(body.contains("Debug log - "));
        assertTrue(body.contains("Current device is: (null)"));
        item.email = "me@example.org";
        // The newlines appear as the escape \n because the block sits inside a JSON string.
        assertTrue(FeedbackHelper.buildFullEmailBody(item).contains("Subject: \\nEmail: me@example.org\\nComment: \\n"));
    }

    /**
     * Waits up to ten seconds for either callback and returns the HttpResponse2 or the Exception,
     * so one helper serves both success and failure.
     */
    private Object send(LogInfoItem item) throws InterruptedException {
        // A one-element array lets the anonymous callback store its result for the waiting thread.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        FeedbackLogManager.getInstance().sendFeedback(item, new FeedbackLogManager.ResultCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void onFailed(Exception exception) {
                result[0] = exception;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private String awaitUpload() throws InterruptedException {
        // Makes up to 100 waits of 50 ms, about five seconds, and does not idle the looper while
        // it waits.
        for (int i = 0; i < 100 && server.uploads.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.uploads.size());
        return server.uploads.get(0);
    }

    private void idleUntilToast(String text) throws InterruptedException {
        // Idles the main looper between checks so that work posted to show the toast can run.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks depth-first with each parent before its children, which fixes the index order that
     * first() relies on.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View first(List<View> views, Class<?> type, int index) {
        for (View v : views) {
            // index counts down over matching views, so index 0 returns the first match and index
            // 1 the second.
            if (type.isInstance(v) && index-- == 0) {
                return v;
            }
        }
        // type is never null here, so this assertion always fails and reports which view type was
        // missing.
        assertNull("no " + type.getSimpleName(), type);
        return null;
    }
}
