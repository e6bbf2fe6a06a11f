/*
 * Collects firmware logs from a set of devices and uploads the feedback report.
 * downloadFirmwareLogs stores the devices and callback in the singleton, sets totalCount and
 * triggers a syslog on each master or SSDP-online device. syslogCallback then schedules the
 * download, and downloadCallback fetches the master's offline slaves on a worker thread. Each
 * finished, failed or skipped device is added through countCompleted, and the stored callback
 * fires when the count reaches totalCount. sendFeedback runs separately on its own thread and
 * hands the report to StatisticManager.
 */
package com.galsaza.action.log;

import android.os.Handler;
import android.os.Looper;

import com.sdk.base.util.JsonParser2;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.galsaza.action.log.error.ErrorHandler;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.action.log.firmware.FirmwareLogFetcher;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.FileUtils;
import com.galsaza.utils.callback.HttpResponse2;
import config.FeatureFlags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedbackLogManager {
    /**
     * The single instance holds the state of the current download run. A new call to
     * downloadFirmwareLogs replaces devices, callback and both counters.
     */
    private static FeedbackLogManager instance;
    List<DeviceInfoParam> devices = null;
    /**
     * Bound to the main looper, so the delayed downloads posted by requestSyslog run on the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These two counters are changed only through countCompleted, apart from the reset in
     * downloadFirmwareLogs.
     */
    private int completedCount = 0;
    private int totalCount = 0;
    ResultCallback callback;

    private FeedbackLogManager() {
    }

    public static FeedbackLogManager getInstance() {
        // The class lock stops two threads from each creating an instance.
        synchronized (FeedbackLogManager.class) {
            if (instance == null) {
                instance = new FeedbackLogManager();
            }
            return instance;
        }
    }

    /**
     * Starts a firmware log run. Only masters and SSDP-online devices are fetched here; an offline
     * slave is reached later through its master, but it already counts toward totalCount. For two
     * masters, each with one offline slave, totalCount is 4 and two fetches start. A null or empty
     * list reports onFailed at once.
     */
    public void downloadFirmwareLogs(List<DeviceInfoParam> devices, ResultCallback callback) {
        this.callback = callback;
        this.devices = devices;
        if (devices != null && !devices.isEmpty()) {
            // The counters are reset before the first fetch starts, because the callbacks compare
            // against them.
            this.totalCount = this.devices.size();
            this.completedCount = 0;
            AppLogger.log("Feedback", "downloadFirmwareLogs: start download " + this.totalCount + " firmware log.");

            for (DeviceInfoParam param : devices) {
                if (param != null && (param.isbMasterDev() || param.isbSSDPOnlie())) {
                    FirmwareLogFetcher.fetchSyslog(param, this.syslogCallback);
                }
            }
        } else {
            AppLogger.log("Feedback", "downloadFirmwareLogs: error = no device");
            if (this.callback != null) {
                this.callback.onFailed(new Exception("downloadFirmwareLogs: error = no device"));
            }
        }

    }

    /**
     * Runs the upload on a new thread. AppLogger is flushed and a 100 ms pause follows before
     * uploadLogs is called. An exception thrown before the upload begins is printed and passed to
     * ErrorHandler, and resultCallback is not called.
     */
    public void sendFeedback(final LogInfoItem item, final ResultCallback resultCallback) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    AppLogger.flush();
                    Thread.sleep(100L);
                    FeedbackLogManager.this.uploadLogs(item, resultCallback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorHandler.handle();
                }

            }
        };
        (new Thread(runnable)).start();
    }

    /**
     * Downloads the log produced by a syslog trigger after a 3000 ms delay on the main handler.
     */
    private void requestSyslog(final DeviceInfoParam param) {
        this.mainHandler.postDelayed(new Runnable() {
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                String fileName = "";
                // The name is master-<masterName>-<time>.log or
                // slave-<masterName>-<slaveName>-<time>.log, and spaces are removed afterwards. A
                // master named "Living Room" gives master-LivingRoom-yyyyMMdd_HHmmss.log. A device
                // that is not SSDP online gets an empty name.
                if (param.isbSSDPOnlie()) {
                    if (param.isbMasterDev()) {
                        fileName = "master-" + param.getMasterName() + "-" + sdf.format(new Date()) + ".log";
                    } else {
                        fileName = "slave-" + param.getMasterName() + "-" + param.getSlaveName() + "-" + sdf.format(new Date()) + ".log";
                    }
                }

                fileName = fileName.replace(" ", "");
                FirmwareLogFetcher.downloadLog(fileName, param, FeedbackLogManager.this.downloadCallback);
            }
        }, 3000L);
    }

    /**
     * Finds the offline slaves recorded under this master and, if there are any, downloads their
     * logs on a new thread. A new thread is used because downloadSlaveLogs sleeps 6 seconds per
     * slave.
     */
    private void requestSlaveLog(DeviceInfoParam param) {
        final List<DeviceInfoParam> slaves = this.findSlaveDevices(param);
        if (slaves != null && slaves.size() > 0) {
            new Thread(new Runnable() {
                public void run() {
                    AppLogger.log("Feedback", "download " + param.getMasterName() + " slave device log start++++");
                    FeedbackLogManager.this.downloadSlaveLogs(slaves);
                    AppLogger.log("Feedback", "download " + param.getMasterName() + " slave device log end----");
                }
            }).start();
        }

    }

    /**
     * Adds count to completedCount and tells whether it has reached totalCount. The callbacks run
     * on several threads, so both are read and changed under the lock.
     */
    private synchronized boolean countCompleted(int count) {
        this.completedCount += count;
        return this.completedCount >= this.totalCount;
    }

    /**
     * Fetches slaves one after another: each is triggered, given 6 seconds, then saved as
     * slave-<master>-<slave>-<time>.log. An interrupted sleep is printed and the loop continues.
     * Each slave adds one to the count, and onSuccess fires when the total is reached.
     */
    private void downloadSlaveLogs(List<DeviceInfoParam> slaves) {
        if (slaves != null && slaves.size() > 0) {
            int size = slaves.size();

            for (int i = 0; i < size; ++i) {
                DeviceInfoParam param = slaves.get(i);
                FirmwareLogFetcher.triggerSyslog(param);

                try {
                    Thread.sleep(6000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                String fileName = ("slave-" + param.getMasterName() + "-" + param.getSlaveName() + "-" + sdf.format(new Date())).replace(" ", "") + ".log";
                FirmwareLogFetcher.saveLog(fileName, param);
                AppLogger.log("Feedback", "download slave device " + param.getSlaveName() + " log success.");
                if (countCompleted(1) && this.callback != null) {
                    this.callback.onSuccess(null);
                }
            }
        }

    }

    /**
     * Builds the upload parameters from the report and the selected device. uuid falls back to
     * "unknow" when no device is selected.
     */
    private void uploadLogs(final LogInfoItem item, final ResultCallback resultCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("osType", "android");
        params.put("logType", item.issueType);
        DeviceItem selectItem = WAApplication.instance.selectedDevice;
        params.put("uuid", selectItem == null ? "unknow" : selectItem.devStatus.uuid);
        params.put("project", item.appName);
        params.put("formatVersion", "2");
        String emailBody = FeedbackHelper.buildFullEmailBody(item);
        // The full body is always built, but the comment-only body replaces it when
        // FeatureFlags.commentOnlyFeedback is on and item.custom is true.
        params.put("EMAIL_MSG", FeatureFlags.commentOnlyFeedback && item.custom ? FeedbackHelper.buildCommentEmailBody(item) : emailBody);
        params.put("FILE_PATH", item.filePath);
        StatisticManager.getInstance().beginUpload(params, new OnUpLoadLogListener() {
            public void onFailed(Exception exception) {
                exception.printStackTrace();
                // The firmware log directory is deleted on failure here and on success below, so
                // collected logs do not carry into the next report.
                FileUtils.delete(FeedbackHelper.firmwareLogDir);
                AppLogger.log("Feedback", "uploadLogs: onFailed = " + exception.getMessage());
                if (resultCallback != null) {
                    resultCallback.onFailed(exception);
                }

            }

            public void onSuccess(Map<String, Object> stringStringHashMap) {
                FileUtils.delete(FeedbackHelper.firmwareLogDir);
                HttpResponse2 response = new HttpResponse2();
                // The result is either the whole reply map as JSON or just its confirmationID
                // entry, chosen by FeatureFlags.parseUploadResult.
                if (FeatureFlags.parseUploadResult) {
                    response.result = JsonParser2.toJsonString(stringStringHashMap);
                } else {
                    response.result = (String) stringStringHashMap.get("confirmationID");
                }

                AppLogger.log("Feedback", "uploadLogs onSuccess: " + response.result);
                if (resultCallback != null) {
                    resultCallback.onSuccess(response);
                }

            }
        });
    }

    /**
     * Handles the reply to a syslog trigger. On success the download is scheduled. On failure the
     * device and every offline slave under it are counted as done, since none of them will be
     * fetched, and onFailed is sent only if that reaches the total.
     */
    FirmwareLogFetcher.Callback syslogCallback = new FirmwareLogFetcher.Callback() {
        @Override
        public void onSuccess(DeviceInfoParam response) {
            AppLogger.log("Feedback", "getsyslog Success.");
            FeedbackLogManager.this.requestSyslog(response);
        }

        @Override
        public void onFailure(Throwable error, DeviceInfoParam param) {
            AppLogger.log("Feedback", "getsyslog Failed: " + error.getMessage());
            if (param != null) {
                List<DeviceInfoParam> slaveDevices = FeedbackLogManager.this.findSlaveDevices(param);
                if (slaveDevices != null && !slaveDevices.isEmpty()) {
                    AppLogger.log("Feedback", "getsyslog Failed: slave devices count = " + slaveDevices.size());
                    // With a total of 3 and a master with two offline slaves failing first, this
                    // adds 2 and the next check adds 1. The count reaches 3, so onFailed is sent.
                    FeedbackLogManager.this.countCompleted(slaveDevices.size());
                }
            }

            if (!FeedbackLogManager.this.countCompleted(1)) {
                return;
            }

            if (FeedbackLogManager.this.callback != null) {
                FeedbackLogManager.this.callback.onFailed(new Exception(error));
            }

        }
    };
    /**
     * On success the device counts as done. If that completes the run, onSuccess fires. Otherwise
     * the device's offline slaves are fetched, and downloadSlaveLogs counts each of them.
     */
    FirmwareLogFetcher.Callback downloadCallback = new FirmwareLogFetcher.Callback() {
        @Override
        public void onSuccess(DeviceInfoParam response) {
            if (response.isbSSDPOnlie()) {
                if (response.isbMasterDev()) {
                    AppLogger.log("Feedback", "download " + response.getMasterName() + " log success.");
                } else {
                    AppLogger.log("Feedback", "download " + response.getSlaveName() + " log success.");
                }
            }

            // With a total of 3 for one master and two offline slaves, the master's success makes
            // the count 1, below 3, so its slaves are fetched. The second slave then brings the
            // count to 3.
            if (!FeedbackLogManager.this.countCompleted(1)) {
                FeedbackLogManager.this.requestSlaveLog(response);
            } else if (FeedbackLogManager.this.callback != null) {
                FeedbackLogManager.this.callback.onSuccess(null);
            }

        }

        @Override
        public void onFailure(Throwable error, DeviceInfoParam param) {
            AppLogger.log("Feedback", "download firmware log failed: " + error.getMessage());
            if (param != null) {
                List<DeviceInfoParam> slaveDevices = FeedbackLogManager.this.findSlaveDevices(param);
                if (slaveDevices != null && !slaveDevices.isEmpty()) {
                    AppLogger.log("Feedback", "download firmware log failed: slave devices count = " + slaveDevices.size());
                    FeedbackLogManager.this.countCompleted(slaveDevices.size());
                }
            }

            if (!FeedbackLogManager.this.countCompleted(1)) {
                return;
            }

            if (FeedbackLogManager.this.callback != null) {
                FeedbackLogManager.this.callback.onFailed(new Exception(error));
            }

        }
    };

    /**
     * Returns the run's entries that are not masters, not SSDP online and whose router equals
     * param's uuid. These are the slaves reachable only through this master. Returns null rather
     * than an empty list when the run has no devices.
     */
    private List<DeviceInfoParam> findSlaveDevices(DeviceInfoParam param) {
        if (this.devices != null && this.devices.size() > 0) {
            List<DeviceInfoParam> slaves = new ArrayList<>();

            for (int i = 0; i < this.devices.size(); ++i) {
                DeviceInfoParam item = this.devices.get(i);
                if (!item.isbMasterDev() && item.getRouter().equals(param.getUuid()) && !item.isbSSDPOnlie()) {
                    slaves.add(item);
                }
            }

            return slaves;
        } else {
            return null;
        }
    }

    /**
     * onSuccess receives null at the end of a firmware log run and the upload response from
     * sendFeedback.
     */
    public interface ResultCallback {
        void onSuccess(HttpResponse2 response);

        void onFailed(Exception exception);
    }
}
