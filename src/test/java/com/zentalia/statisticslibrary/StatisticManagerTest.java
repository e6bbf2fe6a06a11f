/*
 * Runs StatisticManager's upload against a JDK HttpServer on a free loopback port, with the static
 * uploadUrl pointed at it in setUp. The handler keeps the whole request body as ISO-8859-1 text,
 * which maps each byte to one character, so multipart field names and zip entry names can be
 * searched with contains. It replies with a fixed JSON body and whatever status answerCode holds,
 * so a test sets answerCode before uploading to choose success or failure. upload waits for either
 * listener callback and returns the map in slot 0 or the exception in slot 1.
 */
package com.zentalia.statisticslibrary;

import com.sun.net.httpserver.HttpServer;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StatisticManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * Volatile because the server thread writes it and the test thread reads it after the latch
     * opens.
     */
    private volatile String received = "";
    private volatile int answerCode = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building uploadUrl.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
            received = body.toString("ISO-8859-1");
            byte[] answer = "{\"confirmationID\":\"C-42\"}".getBytes();
            // A known length is given up front, so the reply goes out with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(answerCode, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        StatisticManager.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/log/upload";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] upload(Map<String, String> params) throws Exception {
        // Slot 0 gets the success map and slot 1 the exception; the unused slot stays null, which
        // the tests assert.
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        StatisticManager.getInstance().beginUpload(params, new OnUpLoadLogListener() {
            @Override
            public void onFailed(Exception exception) {
                result[1] = exception;
                done.countDown();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                result[0] = map;
                done.countDown();
            }
        });
        // Ten seconds bound the wait so a callback that never comes fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void theLogsGoUpZippedWithTheFieldsAndTheAnswerComesBackAsAMap() throws Exception {
        File dir = tmp.newFolder("Logs");
        FileWriter w = new FileWriter(new File(dir, "app.log"));
        w.write("line");
        w.close();
        Map<String, String> params = new HashMap<>();
        params.put("logType", "app_crash");
        params.put("FILE_PATH", dir.getAbsolutePath());
        Object[] result = upload(params);
        assertNull(result[1]);
        assertEquals("C-42", ((Map<?, ?>) result[0]).get("confirmationID"));
        assertTrue(received.contains("name=\"logType\""));
        assertTrue(received.contains("app_crash"));
        assertTrue(received.contains("filename=\"logs.zip\""));
        // The zip holds the folder's file under the folder's name.
        assertTrue(received.contains("Logs/app.log"));
    }

    @Test
    public void anAnswerThatIsNotSuccessIsAFailure() throws Exception {
        // Set before uploading so the handler thread replies with 500; no FILE_PATH is given in
        // this test.
        answerCode = 500;
        Map<String, String> params = new HashMap<>();
        params.put("logType", "app_crash");
        Object[] result = upload(params);
        assertNull(result[0]);
        // The failure message carries the status code.
        assertTrue(((Exception) result[1]).getMessage().contains("500"));
    }
}
