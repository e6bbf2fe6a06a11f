/*
 * Runs a minimal HTTP server on a fixed port, with one accept thread and one thread per
 * connection. Each connection reads the request line, skips the headers and maps the path through
 * trackId to a MediaStore audio id. It then streams that track from the content resolver, or
 * answers 404, and closes the socket. start and stop share the static server socket under the
 * class lock. A null socket means stopped, so start may be called again after stop or after a
 * failed bind.
 */
package org.lanvalia.mediaserver;

import android.content.ContentUris;
import android.provider.MediaStore;

import com.zentalia.spotify.http.AppContextHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The phone's media server: serves the phone's music to the device over HTTP, a track at
 * "/audio-item-<MediaStore id>" on {@link #port}. Started once, on the first play of the phone's
 * music.
 */
public class WAMediaManager {
    /** The port local tracks' addresses name. */
    public static final int port = 18080;

    /**
     * Null while not running; only start and stop touch it, both synchronized.
     */
    private static ServerSocket server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // If binding fails, for example because the port is taken, server stays null and a
            // later start can retry.
            server = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The loop keeps its own reference because stop sets server to null. Once that socket is
        // closed, accept throws and the thread ends at the return below.
        final ServerSocket s = server;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        // One thread per client, so a long stream never holds up the next accept.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "WAMediaManager");
        // A daemon thread, so it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            server = null;
        }
    }

    /**
     * Example: "GET /audio-item-42 HTTP/1.1" gives "42". "/audio-item-42?x=1", "/audio-item-" and
     * a null or one-word line give null.
     */
    static String trackId(String requestLine) {
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2 || !parts[1].startsWith("/audio-item-")) {
            return null;
        }
        String id = parts[1].substring("/audio-item-".length());
        return id.matches("\\d+") ? id : null;
    }

    private static void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            // Reads up to the blank line that ends the headers. Their content is discarded.
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                // headers are not used
            }
            OutputStream out = client.getOutputStream();
            String id = trackId(requestLine);
            InputStream in = null;
            if (id != null) {
                try {
                    in = AppContextHolder.getContext().getContentResolver().openInputStream(
                            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)));
                } catch (Exception e) {
                    in = null;
                }
            }
            if (in == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } else {
                // There is no Content-Length, so the client learns the body has ended when the
                // socket closes.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: audio/*\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                byte[] buf = new byte[8192];
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The socket is closed on every path, including a failed write.
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
