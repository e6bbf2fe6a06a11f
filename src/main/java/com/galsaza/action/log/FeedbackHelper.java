/*
 * Builds the text and recipient list of a feedback report, and gathers the known devices into
 * DeviceInfoParam records for firmware log retrieval. Both body builders share one layout: a JSON
 * object whose "parameter" array holds three name/value entries (recipients, subject and content),
 * returned after a "json=" prefix. The log paths are fixed once, when the class is first loaded,
 * under the application's external files directory. getDeviceParams prefers the master/slave tree
 * from UpnpDeviceManager and SlaveDeviceManager, and falls back to OnlineDeviceRegistry only when
 * that tree yields nothing.
 */
package com.galsaza.action.log;

import android.os.Build;
import android.text.TextUtils;

import com.sdk.discovery.model.OnlineDeviceInfo;
import com.core.device.store.OnlineDeviceRegistry;
import com.zentalia.statisticslibrary.StatisticManager;
import com.skin.SkinStrings;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import config.FeatureFlags;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHelper {
    /**
     * appLogDir is built from appTitle, so appTitle must stay declared above it; static
     * initialisers run in textual order.
     */
    public static final String appTitle = SkinStrings.getString("app_title");
    /**
     * The directory name is the app title with "Log" appended. getExternalFilesDir is called
     * during class initialisation, so WAApplication.instance must already be set before anything
     * touches this class.
     */
    public static final String appLogDir = WAApplication.instance.getExternalFilesDir(appTitle + "Log").getAbsolutePath();
    /**
     * These four paths are assigned in the static block below, once appLogDir is known.
     */
    public static final String logsDir;
    public static final String crashLogDir;
    public static final String firmwareLogDir;
    public static final String logZipPath;

    static {
        // logsDir ends with a separator, so the subdirectories are appended without one. If
        // appLogDir is D, logsDir is D/Logs/, crashLogDir is D/Logs/Crash and firmwareLogDir is
        // D/Logs/Firmware.
        logsDir = appLogDir + File.separator + "Logs" + File.separator;
        String appDir = logsDir + "App";
        crashLogDir = logsDir + "Crash";
        firmwareLogDir = logsDir + "Firmware";
        // The zip sits directly in appLogDir, beside Logs rather than inside it: D/log.zip.
        logZipPath = appLogDir + File.separator + "log.zip";
    }

    /**
     * Builds the full report: a subject, then a body with device and OS details, the user's
     * optional fields and the discovered device list, all wrapped in the shared JSON layout. The
     * "parameter" entry is added last, so a JSONException anywhere in the try block prints its
     * stack trace and the method returns "json={}".
     */
    public static String buildFullEmailBody(LogInfoItem item) {
        JSONObject bodyJson = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // Only the exact, case-sensitive type "App Crash" gives a crash subject; every other
            // type is labelled a debug log. The result reads like "Crash log - <appName> Android
            // yyyy.MM.dd HH:mm <SDK version>".
            String subject = item.feedback_type.equals("App Crash") ? "Crash log" : "Debug log";
            subject = subject + " - " + item.appName + " Android " + sdf.format(new Date()) + " " + StatisticManager.getInstance().getSdkVersion();
            StringBuffer msg = new StringBuffer();
            msg.append("DeviceName: ");
            msg.append(Build.BRAND + " " + Build.MODEL);
            msg.append("\n");
            msg.append("Type: ");
            msg.append(item.feedback_type);
            msg.append("\n");
            // The three user fields are written together: if any one is non-empty, all three lines
            // appear. An empty field prints as nothing, and a null one prints as "null" through
            // StringBuffer.append.
            if (!TextUtils.isEmpty(item.subject) || !TextUtils.isEmpty(item.email) || !TextUtils.isEmpty(item.desc)) {
                msg.append("Subject: ");
                msg.append(item.subject);
                msg.append("\n");
                msg.append("Email: ");
                msg.append(item.email);
                msg.append("\n");
                msg.append("Comment: ");
                msg.append(item.desc);
                msg.append("\n");
            }

            msg.append("OSVersion: ");
            msg.append(Build.VERSION.RELEASE);
            msg.append("\n");
            msg.append("AppVersion: ");
            msg.append(WAApplication.instance.getAppVersion());
            msg.append("\n");
            DeviceItem selectItem = WAApplication.instance.selectedDevice;
            msg.append("Current device is: ");
            // Falls back to the literal "(null)" when no device is selected.
            msg.append(selectItem != null ? selectItem.ssidName : "(null)");
            msg.append("\n");
            List<DeviceItem> tempList = UpnpDeviceManager.getInstance().getAllDevices();
            msg.append("Device list is: ");

            // Numbering follows the list index, so a null entry leaves a gap: with entries A,
            // null, B the line reads "1: A 3: B ".
            for (int i = 0; i < tempList.size(); ++i) {
                DeviceItem item2 = tempList.get(i);
                if (item2 != null) {
                    msg.append(i + 1);
                    msg.append(": ");
                    msg.append(item2.ssidName);
                    msg.append(" ");
                }
            }

            msg.append("\n");
            JSONObject recipient = new JSONObject();
            recipient.put("name", "recipients");
            recipient.put("value", getRecipients(item));
            array.put(recipient);
            JSONObject subjectJson = new JSONObject();
            subjectJson.put("name", "subject");
            subjectJson.put("value", subject);
            array.put(subjectJson);
            JSONObject contentJson = new JSONObject();
            contentJson.put("name", "content");
            contentJson.put("value", msg);
            array.put(contentJson);
            bodyJson.put("parameter", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "json=" + bodyJson.toString();
    }

    /**
     * Builds a short body holding only the user's comment, with the same subject and recipients as
     * the full body. uploadLogs uses it in place of the full body only when
     * FeatureFlags.commentOnlyFeedback is on and the item is marked custom. On a JSONException it
     * likewise returns "json={}".
     */
    public static String buildCommentEmailBody(LogInfoItem item) {
        JSONObject bodyjson = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String subject = item.feedback_type.equals("App Crash") ? "Crash log" : "Debug log";
            subject = subject + " - " + item.appName + " Android " + sdf.format(new Date()) + " " + StatisticManager.getInstance().getSdkVersion();
            StringBuffer msg = new StringBuffer();
            msg.append("Comment: ");
            msg.append(item.desc);
            msg.append("\n");
            JSONObject recipient = new JSONObject();
            recipient.put("name", "recipients");
            recipient.put("value", getRecipients(item));
            array.put(recipient);
            JSONObject subjectJson = new JSONObject();
            subjectJson.put("name", "subject");
            subjectJson.put("value", subject);
            array.put(subjectJson);
            JSONObject contentJson = new JSONObject();
            contentJson.put("name", "content");
            contentJson.put("value", msg);
            array.put(contentJson);
            bodyjson.put("parameter", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "json=" + bodyjson.toString();
    }

    /**
     * Chooses recipients by feedback type. "App Crash" goes to one fixed developer address, and
     * the two network-failure types go to another. Every other type, or a null item, goes to one
     * of two comma-separated pairs chosen by FeatureFlags.useAltRecipients. All comparisons are
     * exact and case-sensitive.
     */
    public static String getRecipients(LogInfoItem item) {
        if (item != null && item.feedback_type.equals("App Crash")) {
            return "android.dev@devteam.example";
        } else if (item != null && (item.feedback_type.equals("Direct NetworkFail") || item.feedback_type.equals("Upnp TcpFail"))) {
            return "android.team@devteam.example";
        } else {
            return FeatureFlags.useAltRecipients ? "product@partner.example,logs@devteam.example" : "service@customer.example,logs@devteam.example";
        }
    }

    /**
     * Flattens the masters and their slaves into one list in which each master is followed
     * directly by its slaves. For masters M1 (slaves S1, S2) and M2 (no slaves), the order is M1,
     * S1, S2, M2. Null entries are skipped. The result is an empty list, not null, when there are
     * no masters.
     */
    public static List<DeviceInfoParam> collectDeviceParams() {
        List<DeviceInfoParam> params = new ArrayList<>();
        List<DeviceItem> masterDevices = UpnpDeviceManager.getInstance().getMasterDevices();
        if (masterDevices != null && masterDevices.size() > 0) {
            int mLen = masterDevices.size();

            for (int i = 0; i < mLen; ++i) {
                DeviceItem item = masterDevices.get(i);
                if (item != null) {
                    DeviceInfoParam masterParam = new DeviceInfoParam();
                    // A master record carries its own uuid and an empty slave name, and no router
                    // is set.
                    masterParam.setbMasterDev(true);
                    masterParam.setMasterName(item.ssidName);
                    masterParam.setSecurity(item.devStatus.security);
                    masterParam.setMasterDevIP(item.IP);
                    masterParam.setUuid(item.uuid);
                    masterParam.setSlaveName("");
                    masterParam.setbSSDPOnlie(item.bSSDPOnline);
                    params.add(masterParam);
                    // Slaves are looked up by the master's uuid.
                    List<DeviceItem> slaveDevices = SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(item.uuid);
                    if (slaveDevices != null && slaveDevices.size() != 0) {
                        int sLen = slaveDevices.size();

                        for (int j = 0; j < sLen; ++j) {
                            DeviceItem slave = slaveDevices.get(j);
                            if (slave != null) {
                                DeviceInfoParam slaveParam = new DeviceInfoParam();
                                // A slave record copies the master's security, IP and name, and
                                // stores the master's uuid as its router.
                                // FeedbackLogManager.findSlaveDevices matches slaves to their
                                // master through that router value.
                                slaveParam.setbMasterDev(false);
                                slaveParam.setSecurity(item.devStatus.security);
                                slaveParam.setRouter(item.uuid);
                                slaveParam.setMasterDevIP(item.IP);
                                slaveParam.setSlaveDevIP(slave.IP);
                                slaveParam.setMasterName(item.ssidName);
                                slaveParam.setSlaveName(slave.ssidName);
                                // Each slave keeps its own SSDP online flag. In FeedbackLogManager
                                // this flag decides whether the slave is fetched directly or only
                                // through its master.
                                slaveParam.setbSSDPOnlie(slave.bSSDPOnline);
                                params.add(slaveParam);
                            }
                        }
                    }
                }
            }
        }

        return params;
    }

    /**
     * Returns the master/slave list when it is non-empty. Otherwise it builds master-only records
     * from OnlineDeviceRegistry, marking each one as SSDP online.
     */
    public static List<DeviceInfoParam> getDeviceParams() {
        List<DeviceInfoParam> params = collectDeviceParams();
        if (!params.isEmpty()) {
            return params;
        } else {
            List<DeviceInfoParam> params2 = new ArrayList<>();
            List<OnlineDeviceInfo> infos = OnlineDeviceRegistry.getDevices();

            for (OnlineDeviceInfo item : infos) {
                DeviceInfoParam param = new DeviceInfoParam();
                param.setbMasterDev(true);
                param.setMasterName(item.getName());
                param.setSecurity(item.getSecurity());
                param.setMasterDevIP(item.getIp());
                param.setUuid(item.getUuid());
                param.setbSSDPOnlie(true);
                params2.add(param);
            }

            return params2;
        }
    }
}
