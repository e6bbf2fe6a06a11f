/*
 * Checks each device with an update service to see whether the app must be upgraded, and shows the
 * dialog that enforces the upgrade. checkForcedUpgrade builds a cache key from app name, app
 * version, firmware project, firmware version and MCU version for each device. On a cache hit it
 * reuses the stored response; on a miss, requestUpdateInfo sends a signed asynchronous GET, stores
 * the raw body under the same key and parses it. Both paths go through parseUpdateInfo and
 * handleUpdateInfo, which posts a qualifying UpdateInfo on the default EventBus. showUpgradeDialog
 * is a separate entry point that keeps one dialog in upgradeDialog.
 */
package com.galsaza.utils.forceupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.aws.AwsCredentialKeys;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.AwsSigningInterceptor;
import com.galsaza.view.dlg.ConfirmDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ForcedUpgradeUtil {

    ConfirmDialog upgradeDialog = null;

    public void showUpgradeDialog(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }
        // Dismisses a dialog that is still showing so repeated calls never stack two dialogs.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        upgradeDialog = new ConfirmDialog(activity, R.style.CustomDialog);
        upgradeDialog.show();
        upgradeDialog.setTitleText(null);
        upgradeDialog.setMessage(SkinStrings.getString("devicelist_For_a_better_experience_and_more_features__update_your_application"));
        upgradeDialog.setConfirmText(SkinStrings.getString("devicelist_Update_App"));
        // With no cancel button and no back or outside-touch dismissal, confirming is the only way
        // out of the dialog.
        upgradeDialog.setCancelVisible(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setCancelable(false);
        upgradeDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the URL with ACTION_VIEW and then exits the app, so the user cannot keep
                // using the old version.
                upgradeDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
                WAApplication.instance.exitApp();
            }
        });
    }

    public void checkForcedUpgrade(Context context, List<DeviceItem> devices) {
        // A null or empty list does nothing. Each device must have a non-null devStatus, or
        // reading its firmware throws.
        if (devices != null && devices.size() > 0) {
            String appname = WAApplication.appResources.getString(R.string.app_name);
            String appversion = WAApplication.instance.getAppVersion();

            for (DeviceItem device : devices) {
                String firmwareproject = device.project;
                DeviceProperty dp = device.devStatus;
                String firmwareversion = dp.firmware;
                String mcuversion = dp.mcu_ver;

                // The parts are joined with no separator, for example
                // "App"+"1.2"+"projA"+"3.0"+"1" gives "App1.2projA3.01". Each device is checked
                // separately, so several devices can post several events.
                String requestCacheKey = appname + appversion + firmwareproject + firmwareversion + mcuversion;
                AppLogger.log("ACME-UI", "ForcedToUpgradeUtil getUpdateInfo: " + device.ssidName);
                String info = UpdateInfoCache.get(context, requestCacheKey);
                if (!TextUtils.isEmpty(info)) {
                    AppLogger.log("ACME-UI", "ForcedToUpgradeUtil has updateInfo: " + info);
                    UpdateInfo ui = parseUpdateInfo(info);
                    handleUpdateInfo(ui);
                } else {
                    AppLogger.log("ACME-UI", "ForcedToUpgradeUtil has no updateInfo");
                    requestUpdateInfo(context, appname, appversion, firmwareproject, firmwareversion, mcuversion);
                }
            }
        }
    }

    private void handleUpdateInfo(UpdateInfo ui) {
        // Posts only when status is at least 0, needUpdate is true and url is non-empty.
        if (ui != null && ui.status >= 0) {
            if (ui.needUpdate) {
                if (!TextUtils.isEmpty(ui.url)) {
                    EventBus.getDefault().post(ui);
                }
            }
        }
    }

    public void requestUpdateInfo(final Context context, String appname, final String appversion, String firmwareproject, String firmwareversion, String mcuversion) {

        String ostype = "android";

        String forcedupgradeUrl = "https://api.vendor.example/apiv1/product/forceupdate?appname=%s&ostype=%s&" +
                "appversion=%s&firmwareproject=%s&firmwareversion=%s&mcuversion=%s";

        try {
            // Null or empty values become "" before encoding, and URLEncoder turns spaces into
            // "+", so "My App" becomes "My+App". UTF-8 must be supported on every Java platform,
            // so the catch is not expected to run.
            String urlEncodedAppName = URLEncoder.encode(TextUtils.isEmpty(appname) ? "" : appname, "UTF-8");
            String urlFirmwareProject = URLEncoder.encode(TextUtils.isEmpty(firmwareproject) ? "" : firmwareproject, "UTF-8");
            String urlFirmwareVersion = URLEncoder.encode(TextUtils.isEmpty(firmwareversion) ? "" : firmwareversion, "UTF-8");
            String urlMcuVersion = URLEncoder.encode(TextUtils.isEmpty(mcuversion) ? "" : mcuversion, "UTF-8");
            String urlAppVersion = URLEncoder.encode(TextUtils.isEmpty(appversion) ? "" : appversion, "UTF-8");

            forcedupgradeUrl = String.format(forcedupgradeUrl, urlEncodedAppName, ostype, urlAppVersion, urlFirmwareProject, urlFirmwareVersion, urlMcuVersion);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AppLogger.log("ACME-UI", "ForcedToUpgradeUtil url: " + forcedupgradeUrl);

        // Builds fresh BasicAWSCredentials from AwsCredentialKeys on every call, so refresh has
        // nothing to do.
        AWSCredentialsProvider provider = new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                AppLogger.log("ACME-UI", "ForcedToUpgradeUtil getUpgradeInfo success");
                return new BasicAWSCredentials(AwsCredentialKeys.getAccessKey(),
                        AwsCredentialKeys.getSecretKey());
            }

            @Override
            public void refresh() {
            }
        };

        // The interceptor receives the provider, the service name "execute-api" and the region
        // "us-east-1" for signing each request.
        AwsSigningInterceptor interceptor = new AwsSigningInterceptor(provider, "execute-api", "us-east-1");

        // A new client is built on every request, with a 15 s connect timeout and no keystore.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        Request request = new Request.Builder()
                .url(forcedupgradeUrl)
                .build();
        // enqueue returns at once, and OkHttp runs the callbacks on a background thread, so the
        // EventBus post happens off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged and nothing is cached, so the next check sends the
                // request again.
                AppLogger.log("ACME-UI", "ForcedToUpgradeUtil onFailure: " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is decoded with the platform default charset and cached whatever the
                // HTTP status is.
                String resp = new String(response.body().bytes());

                // The key is built the same way as in checkForcedUpgrade, so later checks for this
                // device hit the cache.
                String requestCacheKey = appname + appversion + firmwareproject + firmwareversion + mcuversion;
                UpdateInfoCache.put(context, requestCacheKey, resp);

                AppLogger.log("ACME-UI", "ForcedToUpgradeUtil onResponse: " + resp);

                UpdateInfo ui = parseUpdateInfo(resp);
                handleUpdateInfo(ui);
            }
        });

    }

    /**
     * Always returns a non-null object. Missing keys leave the UpdateInfo defaults, and a JSON
     * error keeps any fields already read before it.
     */
    private UpdateInfo parseUpdateInfo(String s) {
        UpdateInfo ui = new UpdateInfo();
        try {
            JSONObject root = new JSONObject(s);
            if (root.has("status")) {
                ui.status = root.getInt("status");
            }
            if (root.has("error")) {
                // number
                int errorCode = root.getInt("error");
            }
            if (root.has("needUpdate")) {
                ui.needUpdate = root.getBoolean("needUpdate");
            }
            if (root.has("url")) {
                ui.url = root.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ui;
    }


}
