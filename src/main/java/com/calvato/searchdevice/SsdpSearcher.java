/*
 * Finds a device by multicasting an SSDP M-SEARCH request and reading replies until one matches
 * the stored BSSID. bind() creates the socket, joins the group and sends the first request;
 * SearchWorker then sets the BSSID and runs run() on the pool. run() passes each reply to
 * handleResponseForBssid and resends the request after each 10-second receive timeout. It ends on
 * a match, a closed socket or the 15th timeout. A one-second timer calls stop() after about 90
 * seconds.
 */
package com.calvato.searchdevice;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class SsdpSearcher implements Runnable {
    protected static DatagramSocket sharedSocket;
    private MulticastSocket multicastSocket;
    private InetAddress groupAddress;
    private SearchWorker listener;
    private String bssid;
    // -----------------
    // wimu 搜索设备制定头
    // -----------------
    private String searchRequest = "M-SEARCH * HTTP/1.1\r\n" +
            "Man: \"ssdp:discover\"\r\n" +
            "Mx: 3\r\n" +
            "Host: 239.255.255.250:1900 \r\n" +
            "St: ssdp:wiimudevice\r\n" +
            "\r\n";

    boolean running = true;
    int timeoutCount = 0;
    private Timer timeoutTimer;

    private void createSocket() {
        try {
            multicastSocket = new MulticastSocket();
            // Bounds each receive to 10 seconds, so run() can count timeouts and resend the
            // request.
            multicastSocket.setSoTimeout(10000);
            multicastSocket.setLoopbackMode(false);  // 多播数据报默认情况下关闭本机环流！ 否则，不能收到自己发送的信息。
            multicastSocket.setTimeToLive(4);
            groupAddress = InetAddress.getByName(System.getProperty("ssdp.group", "239.255.255.250"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimeoutTimer() {
        timeoutCount = 0;
        final Timer timer = new Timer();
        timeoutTimer = timer;

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                timeoutCount++;
                // The task runs at 0, 1, 2, ... seconds, so the 91st run, at about 90 seconds, is
                // the first with a count above 90. stop() then closes the socket, and the timer
                // cancels itself.
                if (timeoutCount > 90) {
                    stop();
                    timer.cancel();
                }

            }
        };
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    void joinMulticastGroup() {
        try {

            InetAddress ip = null;
            try {
                ip = InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            ip.getHostAddress().toString(); //获取本机ip
            // 加入 等待服务的 数据组
            multicastSocket.joinGroup(groupAddress);
        } catch (Exception e) {
            System.out.println("*****加入组播失败*****");
            e.printStackTrace();
        }
    }

    void sendSearchRequest() {
        // 使用新线程，UDPWorker时 阻塞状态
        try {
            byte[] buf = searchRequest.getBytes();
            final DatagramPacket packet = new DatagramPacket(buf, buf.length, groupAddress, 1900);
            // Each send gets its own short-lived thread, so the caller, possibly the receive
            // loop's timeout handler, never blocks on the socket.
            new Thread() {
                @Override
                public void run() {
                    try {
                        multicastSocket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            System.out.println("*****已发送请求*****");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("*****查找出错*****");
        }
    }

    @Override
    public void run() {
        startTimeoutTimer();
        InetAddress ip = null;
        try {
            ip = InetAddress.getLocalHost();
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        String localHostIp = ip.getHostAddress().toString();  //获取本机ip

        // If createSocket failed, the method returns here. The timer started above keeps ticking
        // until its 90-tick limit cancels it.
        if (multicastSocket == null) return;
        try {
            InetAddress.getLocalHost();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        SearchLog.debug("Entering blocking receiving loop, 1900 listening for UDP datagrams on: " + multicastSocket.getLocalAddress() + multicastSocket.isConnected());

        int timeout = 0;

        // Allows at most 15 receive timeouts: 15 × (10 s wait + 1 s sleep) is about 165 seconds.
        // When nothing answers, the 90-second timer normally ends the loop first.
        while (running && timeout < 15) { // 多线程环境下，相当重要！
            try {
                byte[] rawResponse = new byte[640];
                DatagramPacket responsePacket = new DatagramPacket(rawResponse, rawResponse.length, InetAddress.getByName(localHostIp), 1900);
                multicastSocket.receive(responsePacket);
                String data = new String(responsePacket.getData());
                Log.i("RECEIVE", "DATA: " + data);
                // 收到消息 的 响应
                if (getListener().getManager().handleResponseForBssid(responsePacket, this.bssid)) {
                    running = false;
                    break;
                }
            } catch (SocketException ex) {
                // Also raised when stop() closes the socket from the timer thread. This is how the
                // 90-second limit ends a blocked receive.
                Log.e("SocketException", ex.getMessage());
                SearchLog.debug("Socket closed");
                break;
            } catch (SocketTimeoutException ex) {
                Log.e("SocketTimeoutException", "SocketTimeout...");
                timeout++;
                sendSearchRequest();
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                // Any other failure, such as a NumberFormatException from matchMac on a reply that
                // is not an HTTP status line, is printed and the loop keeps receiving.
                ex.printStackTrace();
            }
        }
        // Reached after every loop exit. If stop() already closed the socket, the field is null
        // and only the timer is cancelled here.
        timeoutTimer.cancel();
        try {
            if (multicastSocket != null) {
                SearchLog.debug("Closing unicast socket");
                multicastSocket.leaveGroup(groupAddress);  // 退出数据组
                multicastSocket.close();
                multicastSocket = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the timer thread. Closing the socket ends the blocking receive in run() at once.
     */
    public synchronized void stop() {
        running = false;
        try {
            if (multicastSocket != null) {
                multicastSocket.leaveGroup(groupAddress);  // 退出数据组
                multicastSocket.close();
                multicastSocket = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public synchronized void bind(InetAddress interfaceAddress, SearchWorker listener) {
        this.listener = listener;
        this.running = true;
        try {
            // Define our endpoints
            SearchLog.info("Creating bound socket (for datagram input/output) on: " + interfaceAddress);

            // Only the first bind creates the socket and sends the initial request; later calls
            // just replace the worker.
            if (multicastSocket == null) {
                createSocket();
                joinMulticastGroup();
                sendSearchRequest();
            }
            SearchLog.info("1900 , 所在端口开启成功");
        } catch (Exception ex) {
            throw new IllegalArgumentException("Could not initialize " + this.getClass().getSimpleName() + ": " + ex);
        }
    }

    SearchWorker getListener() {
        return listener;
    }
}
