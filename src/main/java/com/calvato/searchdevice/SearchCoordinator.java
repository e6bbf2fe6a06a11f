/*
 * Coordinates a device search over UDP replies and turns matching replies into SoftApManager
 * notifications. The constructor builds one SearchWorker in SSDP mode and starts its search at
 * once, so receiving begins before this thread is started. The worker's socket task calls back
 * into handleResponse or handleResponseForBssid for each datagram. These decide whether the reply
 * names the wanted device and pass the notification to the cached thread pool.
 */
package com.calvato.searchdevice;

import android.content.Context;
import android.util.Log;

import com.calvato.DeviceRegistry;
import com.calvato.Logger;
import com.calvato.SoftApManager;
import com.calvato.WifiConfig;

import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchCoordinator extends Thread {
    boolean running = true;
    List<SearchWorker> workers;
    ExecutorService executor;

    public SearchCoordinator(Context context, String bssid) {
        this.workers = new ArrayList<>();
        this.executor = Executors.newCachedThreadPool();
        running = true;
        SearchWorker searchWorker = new SearchWorker(context, this, true, bssid);
        // startSearch(null) binds to the wildcard address and submits the socket task to the pool
        // created above, so the pool must be assigned first.
        searchWorker.startSearch(null);
        workers.add(searchWorker);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean runWorkers() {
        if (!isRunning()) return false;
        for (SearchWorker worker : workers) {
            // worker.run() is called directly on this thread, not started. SearchWorker.run only
            // calls Thread.run with no target, so the actual receiving is the task startSearch
            // already submitted.
            if (isRunning())
                worker.run();
        }
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void run() {
        super.run();
        runWorkers();
    }

    public void logWifiSetting(WifiConfig config) {
        Log.e("WIFI", "SET WIFI: " + config.getSsid() + " " + config.getBssid());
    }

    public void handleResponse(final DatagramPacket responsePacket) {
        final String response = new String(responsePacket.getData(), responsePacket.getOffset(), responsePacket.getLength());
        Logger.log(response);
        // 1900端口 响应则表示 搜索到设备
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.log(response);
                Map<String, Object> pacsMap = parseResponse(response);
                if (pacsMap != null) {
                    // Passing true records the device's IP and hands the map on to SoftApManager.
                    notifyResult(true, pacsMap);
                }
            }
        });
    }

    public boolean handleResponseForBssid(final DatagramPacket responsePacket, String bssid) {
        final String response = new String(responsePacket.getData(), responsePacket.getOffset(), responsePacket.getLength());
        Logger.log(response);
        // Matching runs on the receiving thread, not in the pool, so the return value can tell
        // SsdpSearcher's loop to stop. Only the notification is deferred.
        final Map<String, Object> pacsMap = matchMac(response, bssid);
        // 1900端口 响应则表示 搜索到设备
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.log(response);
                if (pacsMap != null) {
                    notifyResult(false, pacsMap);
                }
            }
        });
        return pacsMap != null;
    }

    // --------------------------------
    // 通知 搜索到 设备
    // --------------------------------
    private synchronized void notifyResult(boolean saveDevice, Object obj) {

        if (saveDevice) {
            // The cast and get("IP") rely on parseResponse returning a map only when it holds both
            // IP and MES.
            DeviceRegistry.setIp(((Map<String, Object>) obj).get("IP").toString());
            SoftApManager.getInstance().notifyDeviceInfo(obj);
        } else {
            SoftApManager.getInstance().notifyDeviceFound();
        }
    }

    private synchronized Map<String, Object> matchMac(String response, String mac) {
        Map<String, Object> result = null;
        // Splits on spaces, not lines. A reply like "HTTP/1.1 200 OK\r\nMAC: <mac>\r\nST: ..."
        // gives the tokens "HTTP/1.1", "200", "OK\r\nMAC:", "<mac>\r\nST:", and so on.
        String[] lines = response.split(" ");
        String macResponse = null;
        // 只有http response的 200才认为正确
        if (lines[0].contains("HTTP/1.") && Integer.valueOf(lines[1]) == 200) {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].contains("MAC:")) {
                    // Takes the token after the one holding "MAC:" and cuts it at its first CRLF.
                    // In the example above, "<mac>\r\nST:" yields "<mac>".
                    macResponse = lines[i + 1].split("\r\n")[0];
                    break;
                }
            }
        }
        if (macResponse == null) return result;
        Log.i("MAC_RESULT", "IS_SAME: bssid: " + mac + " mac: " + macResponse + " THE_SAME: " + macResponse.toUpperCase().contains(mac.toUpperCase()));
        // The comparison ignores case and only needs the BSSID to appear inside the reported MAC.
        // A match yields an empty map, because callers only test it for null.
        if (macResponse != null && macResponse.toUpperCase().contains(mac.toUpperCase())) {
            Log.i("MAC_RESULT", "THE_SAME: ");
            result = new HashMap<>();
        }
        return result;
    }

    private synchronized Map<String, Object> parseResponse(String response) {
        // 分割 响应
        String[] lines = response.split("\r\n");
        boolean isEasyLink = false;

        Map<String, Object> pacsMap = new HashMap<String, Object>();

        //阶段1： 判断   "EASYLINK: 1"
        for (String line : lines) {
            if (line.startsWith("EASYLINK:")) {
                String tmp = line.substring(10);
                if (tmp.trim().equals("1")) {
                    isEasyLink = true;
                    pacsMap.put("EASYLINK", "1");
                    break;
                }
            }
        }

        if (!isEasyLink) {
            return null;
        }

        try {
            // 阶段2：存储IP 与 名称
            for (String line : lines) {
                if (line.startsWith("LOCATION")) {
                    String location = line.substring(10);
                    URL locurl = null;
                    locurl = new URL(location);
                    String ip = locurl.getHost();
                    pacsMap.put("IP", ip);
                } else if (line.startsWith("MES")) {  // 名称
                    String mes = line.substring(5);
                    pacsMap.put("MES", mes);
                }
            }
            // 判断解析是否 成功
            if (pacsMap.containsKey("IP") && pacsMap.containsKey("MES")) {
                return pacsMap;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
