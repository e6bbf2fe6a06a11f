/*
 * Drives one device's firmware update and reports its progress to a FirmwareUpdateListener. start
 * sends the start request and, when that succeeds, poll asks for the status. Each answer below 100
 * schedules the next poll on the main handler after POLL_MS. Failed requests are counted in a row,
 * and any good answer resets the count. stop sets stopped and clears the handler, which silences
 * report and keeps poll from sending.
 */
package com.galsaza.view.pagesdevconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;

/**
 * Runs a firmware update of one device over its HTTP command API: starts it, then asks for the
 * status every POLL_MS. The device answers the status with the percentage done; 100 ends the
 * update (status 2). MAX_FAILURES failed requests in a row end it as unreachable (status -3).
 * stop ends the polling.
 */
public class FirmwareUpdater {
    static final long POLL_MS = 2000;
    static final int MAX_FAILURES = 5;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceItem device;
    private FirmwareUpdateListener listener;
    /**
     * Counts consecutive failed status requests. With MAX_FAILURES at 5, the first four failures
     * are retried and the fifth reports -3.
     */
    private int failures = 0;
    /**
     * Stays true until start runs, so report is silent on an updater that was never started.
     */
    private boolean stopped = true;

    public FirmwareUpdater(Context context) {
        this.context = context;
    }

    public void start(DeviceItem device, FirmwareUpdateListener listener) {
        this.device = device;
        this.listener = listener;
        this.failures = 0;
        this.stopped = false;
        // A null device is reported as unreachable at once, and no request is sent.
        if (device == null) {
            report(-3, 0);
            return;
        }
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "getMvRemoteUpdateStart", new HttpClient2.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                poll();
            }

            @Override
            public void onFailure(Exception e) {
                report(-3, 0);
            }
        });
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void poll() {
        if (stopped) {
            return;
        }
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "getMvRemoteUpdateStatus", new HttpClient2.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                failures = 0;
                // A body that is missing or not a number parses to -1, which is reported as 0% and
                // polled again.
                int progress = parseProgress(data instanceof HttpResponse2 ? ((HttpResponse2) data).body : null);
                // For example, a body of "100" ends with status 2 and no further poll, while "45"
                // reports status 0 with 45.
                if (progress >= 100) {
                    report(2, 100);
                    return;
                }
                report(0, Math.max(progress, 0));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        poll();
                    }
                }, POLL_MS);
            }

            @Override
            public void onFailure(Exception e) {
                if (++failures >= MAX_FAILURES) {
                    report(-3, 0);
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        poll();
                    }
                }, POLL_MS);
            }
        });
    }

    /** The percentage in the answer, or -1 when it holds none. */
    static int parseProgress(String body) {
        if (body == null) {
            return -1;
        }
        try {
            // Whitespace such as a trailing newline is trimmed first, so "45\n" gives 45.
            return Integer.parseInt(body.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void report(int status, int progress) {
        if (!stopped && listener != null) {
            listener.onStatusChanged(status, progress);
        }
    }
}
