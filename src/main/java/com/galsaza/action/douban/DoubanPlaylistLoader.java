/*
 * Asks a device to set up a Douban playlist and then waits until it is ready. loadPlaylist finds
 * the device's service by uuid, sends an XML action carrying the login and limits, and on success
 * starts a PlaylistPollTask thread that calls browseTotal every two seconds. The task reports
 * through the caller's BrowseCallback: success once the returned MarkSearch is neither blank nor
 * "0", an error on a browse failure, or a timeout after about a minute. The loader's own
 * browseTotal does a single browse with no polling.
 */
package com.galsaza.action.douban;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class DoubanPlaylistLoader {

    /**
     * callback may be null, in which case results go unreported; a missing service is reported at
     * once and nothing is sent.
     */
    public void loadPlaylist(DeviceItem item, String username, String pw, int autogenerate, int limit, final DeviceService.BrowseCallback callback) {
        final DeviceService dlnaService = DeviceServiceManager.getInstance().getService(item.uuid);
        if (dlnaService == null) {
            if (callback != null) callback.onError(new Exception("dlna service is null"));
            return;
        }

        String xml = buildPlaylistXml(username, pw, autogenerate, limit);
        dlnaService.sendAction(xml, new ActionCallback() {

            @Override
            public void onSuccess(Map map) {
                // Polling starts only after the device accepts the action; a failed send goes
                // straight to onError and no thread is created.
                new PlaylistPollTask(dlnaService, callback).start();
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    /**
     * autogenerate and limit are written as decimal numbers, while the remaining ListInfo fields
     * are fixed values.
     */
    private String buildPlaylistXml(String username, String password, int autogenerate, int limit) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>");
        sb.append("<PlayList>");
        sb.append("<ListName>Douban</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SearchUrl>http://www.douban.com</SearchUrl>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<Quality>0</Quality>");
        sb.append("<UpdateTime>0</UpdateTime>");
        sb.append("<AutoGenerate>").append(autogenerate).append("</AutoGenerate>");
        sb.append("<StationLimit>").append(limit).append("</StationLimit>");
        sb.append("<Login_username>").append(escapeXml(username)).append("</Login_username>");
        sb.append("<Login_password>").append(escapeXml(password)).append("</Login_password>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    // Escapes XML special characters so credentials cannot alter the document structure
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // "&" must be replaced first, or the entities added for the other characters would be
        // escaped again, e.g. "<" would end as "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public void browseTotal(DeviceItem item, DeviceService.BrowseCallback callback) {
        DeviceService dlnaService = DeviceServiceManager.getInstance().getService(item.uuid);
        if (dlnaService == null) {
            if (callback != null)
                callback.onError(new IllegalArgumentException(" dlna service provider is null"));
        } else {
            dlnaService.browseTotal(callback);
        }
    }


    private class PlaylistPollTask extends Thread {

        private DeviceService.BrowseCallback callback;
        private DeviceService dlnaService = null;
        /**
         * running is volatile and reported atomic because browse callbacks may run on a thread
         * other than this loop; reported lets success, browse error and timeout reach the callback
         * at most once between them.
         */
        private volatile boolean running = true;
        private final AtomicBoolean reported = new AtomicBoolean(false);
        private long startTime = 0;
        /**
         * A 60000 ms limit with a two-second sleep per round allows about 30 polls.
         */
        private long timeoutMs = 60000;
        private long lastCheckTime = 0;

        public PlaylistPollTask(DeviceService dlnaService, DeviceService.BrowseCallback callback) {
            this.callback = callback;
            this.dlnaService = dlnaService;
        }

        @Override
        public void run() {
            super.run();
            startTime = System.currentTimeMillis();
            // Elapsed time is checked before each poll and lastCheckTime records that moment; a
            // stopped task returns only after its current sleep ends.
            while ((lastCheckTime = System.currentTimeMillis()) - startTime <= timeoutMs) {
                pollService(dlnaService);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt only ends the current sleep early; the loop keeps polling.
                    e.printStackTrace();
                }
                if (!running) {
                    return;
                }
            }
            stopPolling();
            // Reached only when time runs out; if a browse result was already reported,
            // compareAndSet fails and no timeout is sent.
            if (reported.compareAndSet(false, true) && callback != null) callback.onError(new Exception("time out"));
        }

        public void stopPolling() {
            running = false;
        }

        private void pollService(DeviceService s) {
            if (s == null) {
                if (callback != null)
                    callback.onError(new Exception("dlna service is null"));
                stopPolling();
                return;
            }
            s.browseTotal(new DeviceService.BrowseCallback() {

                @Override
                public void onSuccess(SourceItemDouban doubanSource) {
                    String status = doubanSource.MarkSearch;
                    // A MarkSearch of "0" or only whitespace is treated as not ready, so this poll
                    // is ignored and the loop tries again; " 0 " counts the same as "0".
                    if (status.trim().equals("0") || status.trim().length() <= 0) {
                        return;
                    }
                    stopPolling();
                    if (reported.compareAndSet(false, true) && callback != null) {
                        callback.onSuccess(doubanSource);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Any browse error ends polling and is reported as "browseTotalExpired" in
                    // place of the original error.
                    stopPolling();
                    if (reported.compareAndSet(false, true) && callback != null) {
                        callback.onError(new Exception("browseTotalExpired"));
                    }
                }
            });
        }
    }


}
