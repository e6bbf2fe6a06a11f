/*
 * Serves one file over a minimal HTTP server. The constructor binds the port and starts a daemon
 * thread that accepts one connection at a time and passes it to serve. Serve reads past the
 * request head, whatever its method, and replies with the file or a 404. Requests are handled in
 * turn on that thread, so a slow download delays the next one. stop closes the listening socket,
 * which makes accept throw and ends the loop.
 */
package com.galsaza.utils.FirmwareUpdateWithApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves a firmware file over HTTP on the phone, for a speaker that loads its update from the
 * app: every GET answers the file (404 when there is none).
 */
public class FirmwareServer {
    private final ServerSocket serverSocket;
    private final File file;

    public FirmwareServer(int port, File file) throws IOException {
        this.file = file;
        // Binding here means a port that is already taken fails the constructor before any thread
        // starts.
        serverSocket = new ServerSocket(port);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The catch lets the loop continue after a failed request; only a closed socket
                // ends it.
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        serve(socket);
                    } catch (IOException e) {
                        // closed by stop, or one request failed
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    void serve(Socket socket) throws IOException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // Reads the request head up to its blank line.
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
            }
            OutputStream out = socket.getOutputStream();
            if (!file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                out.flush();
                return;
            }
            // Content-Length is file.length() at this moment. Connection: close tells the client
            // the socket ends after the body.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            FileInputStream fileIn = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = fileIn.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                fileIn.close();
            }
            out.flush();
        } finally {
            socket.close();
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
