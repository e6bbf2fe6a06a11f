/*
 * Receives UDP datagrams on a socket bound to one local address and hands each to the
 * SearchCoordinator reached through its SearchWorker. bind() must run first: it creates the socket
 * and stores the worker, and run() returns at once while the socket is null. run() blocks in a
 * receive loop until the socket raises a SocketException, then closes and clears the socket.
 */
package com.calvato.searchdevice;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class DatagramReceiver implements Runnable {

    protected MulticastSocket socket;
    protected InetSocketAddress localAddress;
    private SearchWorker listener;
    boolean running = true;

    public synchronized void bind(InetAddress interfaceAddress, SearchWorker listener) {
        this.listener = listener;
        this.running = true;
        try {
            // A second bind on the same instance keeps the existing socket and only replaces the
            // worker and the running flag.
            if (socket != null) {
                return;
            }
            // Define our endpoints
            SearchLog.info("Creating bound socket (for datagram input/output) on: " + interfaceAddress);
            // Port 0 lets the system pick a free port. A null interfaceAddress, as SearchWorker
            // passes, binds to the wildcard address.
            localAddress = new InetSocketAddress(interfaceAddress, 0);
            // Create a blocking IO, bound datagram socket
            socket = new MulticastSocket(null);
            socket.setLoopbackMode(false);  // 多播数据报默认情况下关闭本机环流！ 否则，不能收到自己发送的信息。
            socket.setTimeToLive(4);
            socket.setReceiveBufferSize(32 * 1024);
            socket.setReuseAddress(true); // 地址允许重复使用！
            socket.bind(localAddress);
        } catch (Exception ex) {
            throw new IllegalArgumentException("Could not initialize " + this.getClass().getSimpleName() + ": " + ex);
        }
    }

    @Override
    public void run() {
        if (socket == null) return;
        SearchLog.debug("Entering blocking receiving loop, listening for UDP datagrams on: " + socket.getLocalAddress());
        while (running) { // 多线程环境下，相当重要！
            try {
                // receive cuts a datagram longer than 640 bytes to that length, so handleResponse
                // sees at most the first 640 bytes.
                byte[] rawResponse = new byte[640];
                DatagramPacket responsePacket = new DatagramPacket(rawResponse, rawResponse.length);
                // Blocks until a packet is received
                socket.receive(responsePacket);
                // 收到消息 的 响应
                getListener().getManager().handleResponse(responsePacket);
            } catch (SocketException ex) {
                SearchLog.debug("Socket closed");
                break;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        try {
            if (socket != null) {
                SearchLog.debug("Closing unicast socket");
                socket.close();
                socket = null;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    SearchWorker getListener() {
        return listener;
    }
}
