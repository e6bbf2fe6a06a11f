package com.galsaza.action.log.firmware;

import android.text.TextUtils;

import com.galsaza.action.command.CommandBuilder2;
import com.galsaza.action.log.FeedbackHelper;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches speakers' firmware logs into FeedbackHelper.firmwareLogDir: a speaker is first told to
 * write its log (getsyslog), then its sys.log is downloaded. A slave that is offline is reached
 * through its master, which writes the slave's log in its place.
 */
public class FirmwareLogFetcher {
    public interface Callback {
        void onSuccess(DeviceInfoParam param);

        void onFailure(Throwable error, DeviceInfoParam param);
    }

    /** The speaker the request goes to: the slave itself when it is online, else the master. */
    static DeviceInfoParam target(DeviceInfoParam param) {
        if (param.isbMasterDev() || !param.isbSSDPOnlie() || TextUtils.isEmpty(param.getSlaveDevIP())) {
            return param;
        }
        DeviceInfoParam slave = new DeviceInfoParam();
        slave.IP = param.getSlaveDevIP();
        slave.security = param.security;
        return slave;
    }

    /** Tells the speaker to write its log. */
    public static void fetchSyslog(final DeviceInfoParam param, final Callback callback) {
        DeviceInfoParam to = target(param);
        HttpClient2.getClient(to.security).get(CommandBuilder2.getSysLog(to), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(param);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e, param);
            }
        });
    }

    /** Downloads the speaker's log into fileName; an empty name downloads nothing. */
    public static void downloadLog(final String fileName, final DeviceInfoParam param, final Callback callback) {
        if (TextUtils.isEmpty(fileName)) {
            callback.onSuccess(param);
            return;
        }
        DeviceInfoParam from = target(param);
        HttpClient2.getClient(from.security).get(CommandBuilder2.getSysLogUrl(from), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    write(fileName, (HttpResponse2) data);
                } catch (IOException e) {
                    callback.onFailure(e, param);
                    return;
                }
                callback.onSuccess(param);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e, param);
            }
        });
    }

    /** Tells the master to write the log of its offline slave. */
    public static void triggerSyslog(DeviceInfoParam param) {
        HttpClient2.getClient(param.security).get(CommandBuilder2.getSysLogByIp(param, param.getSlaveDevIP()), new ResponseCallback() {
        });
    }

    /** Downloads, blocking, the log the master wrote for its slave into fileName. */
    public static void saveLog(String fileName, DeviceInfoParam param) {
        HttpResponse2 response = HttpClient2.getClient(param.security).fetchSync(CommandBuilder2.getSysLogUrl(param));
        if (response == null) return;
        try {
            write(fileName, response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(String fileName, HttpResponse2 response) throws IOException {
        File dir = new File(FeedbackHelper.firmwareLogDir);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            out.write(response.bytes != null ? response.bytes : (response.body == null ? "" : response.body).getBytes());
        } finally {
            out.close();
        }
    }
}
