package com.libs.net.tcp;

import com.monitor.device.uart.UartIdentity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP connection to a speaker's UART pass-through port: commands to the speaker's MCU go out
 * as text, and each line the MCU answers goes to the listener. start connects on a thread of its
 * own; commands sent before the connection stands wait for it.
 */
public class TcpConnectTask {
    public interface Listener {
        void onMessage(UartIdentity identity, String message);
    }

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private final String name;
    private final String ip;
    private final int port;
    private final UartIdentity identity;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile Listener listener;
    private volatile boolean closed;

    public TcpConnectTask(String name, String ip, Integer port, UartIdentity identity) {
        this.name = name;
        this.ip = ip;
        this.port = port == null ? 0 : port;
        this.identity = identity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public UartIdentity getIdentity() {
        return identity;
    }

    /** Connects, then reads the MCU's answers line by line until close or a broken connection. */
    public void start() {
        writer.execute(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                socket = s;
                if (closed) {
                    s.close();
                    return;
                }
                new Thread(this::readLoop, "uart-" + ip).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void readLoop() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while (!closed && (line = in.readLine()) != null) {
                Listener l = listener;
                if (l != null && !line.isEmpty()) {
                    l.onMessage(identity, line);
                }
            }
        } catch (IOException e) {
            if (!closed) e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends the command; it is dropped when there is no connection. */
    public void send(final String command) {
        if (command == null || closed) return;
        writer.execute(() -> {
            Socket s = socket;
            if (s == null || s.isClosed()) return;
            try {
                OutputStream out = s.getOutputStream();
                out.write(command.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void close() {
        closed = true;
        writer.shutdown();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
