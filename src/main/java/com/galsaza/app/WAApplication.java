/*
 * Acts as the process-wide Application. onCreate sets the static instance, then builds global
 * state: logging, feature-flagged SDKs, the UPnP binding, LAN discovery and a bitmap LruCache
 * sized in kilobytes. A process lifecycle observer drives the background and foreground path.
 * Going to background pauses discovery, stops the M-SEARCH timer and mDNS, and releases the Wi-Fi
 * multicast lock unless keepAlive is set; coming back resumes discovery and takes the lock again.
 * Found, updated and ready events from the discovery service come back through the
 * ResponseCallback methods and are forwarded only for UDNs starting with "uuid:". All
 * loading-dialog helpers share one progressDialog and one dialogCountdownTimer, and they change
 * them on the activity's UI thread.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.b0;
import com.j.ble.BleScanner;
import com.device.ble.config.BleScanConfig;
import com.zentalia.amazonmusic_library.utils.AmazonMusicUtils;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.tuneIn.manager.TuneInManager;
import com.menucontroller.drawermenu.library.MenuDrawer;
import com.module.db.DatabaseHelper;
import com.module.service.ServiceInitializer;
import com.module.service.ServiceManager;
import com.sdk.base.log.BaseLog;
import com.sdk.base.log.LogListener;
import com.sdk.cloud.CloudManager;
import com.zentalia.spotify.http.AppContextHolder;
import com.app.common.AppContext;
import com.sdk.discovery.callback.log.LogCallback;
import com.sdk.discovery.config.DiscoveryConfig;
import com.sdk.discovery.model.OnlineDeviceInfo;
import com.sdk.discovery.service.AppStateMonitor;
import com.sdk.discovery.service.DiscoveryService;
import com.sdk.discovery.service.ResponseCallback;
import com.sdk.logging.printer.LogPrinter;
import com.sdk.base.util.AppLog;
import com.renlatra.auth.TidalContext;
import com.skin.SkinStrings;
import com.skin.font.FontManager;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.AppInitTask;
import com.galsaza.action.log.FeedbackHelper;
import com.galsaza.action.log.FeedbackLogManager;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogInfoStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.prime.PrimePlayHelper;
import com.galsaza.action.skin.SkinManager;
import com.galsaza.action.tidal.MusicPlaybackHandler;
import com.galsaza.action.tidal.TidalLoginRouter;
import com.galsaza.action.tuneIn.TuneInListenerImpl;
import com.galsaza.action.upnp.UpnpConfigHelper;
import com.galsaza.lock.LockManager;
import com.galsaza.lock.LockService;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceRepository;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.service.UpnpRegistryListener;
import com.galsaza.service.UpnpServiceConnector;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.service.online_service.local.LocalOnlineBroadcastReceiver;
import com.galsaza.service.onlinedevice.DeviceOnlineHelper;
import com.galsaza.utils.AlarmUtils;
import com.galsaza.utils.AppIdUtils;
import com.galsaza.utils.AppRegistry;
import com.galsaza.utils.FileCache;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.utils.Util;
import com.galsaza.utils.WifiStateUtils;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.cloudRequest.model.AppidInfo;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.utils.device.RouterUtil;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.alarm.timezone.TimeFormatter;
import com.zentalia.lpmsrecyclerview.progressindicator.LoadingDialog;
import com.galsaza.view.dlg.ToastUtils2;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreStore;
import com.galsaza.view.pagesmsccontent.PlaybackController;

import config.FeatureFlags;
import config.FeatureSetup;
import config.ThemeColors;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.teleal.cling.android.AndroidUpnpService;

import rxhttp.c0;

/**
 * 应用主 Application，负责全局资源初始化、服务管理、网络监听、日志上报与崩溃检测等。
 *
 * <p>该类贯穿整个应用生命周期，管理 UPnP / mDNS 设备发现，
 * 并在前后台切换时协调服务生命周期。
 */
public class WAApplication
extends Application
implements ResponseCallback,
LogCallback {
    public static boolean debugFlag = false;
    public static boolean restartPending;
    /**
     * Assigned at the top of onCreate, before any initialization step. The static helpers and many
     * methods dereference it, so none of them may run before onCreate.
     */
    public static WAApplication instance;
    public static String appTag;
    /**
     * Set in onCreate from getResources(); it stays null until then.
     */
    public static Resources appResources = null;
    public static int launchCount;
    /**
     * Starts true. The ProcessLifecycleOwner observer sets it false on ON_STOP and true again on
     * ON_START.
     */
    public static boolean isForeground = true;
    /**
     * Set true only in onAppBackground, when keepAlive is off and more than 56 000 ms have passed
     * since lastForegroundTime. Nothing in this class sets it back to false.
     */
    public static boolean wasLongBackground = false;
    /** Set once the main music screen has been opened. */
    public static boolean musicPagesOpened = false;
    /**
     * When true, going to background keeps the multicast lock and searchEnabled, and
     * releaseMulticastLock returns without changing anything.
     */
    public static boolean keepAlive = false;
    public static HashMap<String, String> attrMap = new HashMap();
    /**
     * Static, so checkCrashFiles looks for crash files at most once per process once a network is
     * available. Offline calls return before this flag is read, so they do not use up that one
     * check.
     */
    private static boolean crashCheckPending = true;
    /**
     * Counts sendPendingLogs calls that found a network. Together with logRetryLimit it lets only
     * every third such call go on to send.
     */
    private static int pendingLogCounter = 0;
    private static int logRetryLimit = 2;
    /**
     * Created in initAppComponents and attached to the UPnP connector as its registry listener.
     * shutdownServices uses it to remove each device by uuid, so it must not be called before
     * initAppComponents has run.
     */
    public static UpnpRegistryListener service = null;
    /**
     * Read and written only through the synchronized getCurrentService and setCurrentService.
     */
    private DeviceService currentService = null;
    /**
     * The key under which requestPlayQueue stores the parsed queue; it starts as an empty string.
     */
    public String currentDeviceUuid = "";
    /**
     * getInstance() looks up this device's service by uuid. disconnectOtherDevices compares
     * devices with it by reference, not by equals.
     */
    public DeviceItem selectedDevice = null;
    public boolean networkChanged = false;
    /**
     * Set true by connectivityReceiver when Wi-Fi reaches CONNECTED; no code in this class sets it
     * back to false.
     */
    public boolean wifiConnected = false;
    /**
     * Recomputed from a WifiStateUtils check in initAppComponents and on every onNetworkChanged
     * call.
     */
    public boolean networkUnavailable = false;
    /**
     * Fetched in onCreate before any init step. checkCrashFiles and sendPendingLogs treat a null
     * manager as having no network.
     */
    public ConnectivityManager connectivityManager;
    public String deviceName;
    public PlaybackController playbackController;
    public SQLiteDatabase database;
    /**
     * initAppComponents sets both offsets to the same screen width from MenuDrawer.ScreenSize.
     */
    public int drawerOffsetA = 0;
    public int drawerOffsetB = 0;
    private WifiManager wifiManager;
    /**
     * Created on the first acquireMulticastLock call and reused after that, so acquire and release
     * always act on the same lock object.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Makes the acquire and release paths exclusive, so searchEnabled and the lock's held state
     * change together.
     */
    private ReentrantLock multicastLockGuard = new ReentrantLock();
    /**
     * Read by the M-SEARCH timer task on every tick without taking the guard. While it is false,
     * ticks keep firing but skip the search.
     */
    private boolean searchEnabled = true;
    /**
     * Refreshed by every acquireMulticastLock call, which includes each foreground entry.
     * onAppBackground compares it with the current time against 56 000 ms.
     */
    private long lastForegroundTime = System.currentTimeMillis();
    public SkinManager skinManager = null;
    public UpnpServiceConnector deviceManager;
    public AndroidUpnpService upnpService;
    /**
     * Filled from AppIdUtils only when the statistics flag is on; otherwise it stays empty.
     */
    public String appId = "";
    public boolean isAppRunning = true;
    /**
     * Non-null only when lanDiscovery was on in onCreate. Most callers check for null; exitApp
     * relies on the same flag instead.
     */
    DiscoveryService discoveryService;
    public static ConcurrentHashMap<String, String> tagCache = new ConcurrentHashMap();
    /**
     * Time of the last toast actually shown, used by both toast helpers. Because it starts at
     * construction time, a toast requested within 2000 ms of Application creation is dropped.
     */
    long lastDialogTime = System.currentTimeMillis();
    /**
     * Time of the latest toast request. It is compared with lastDialogTime to apply the 2000 ms
     * throttle.
     */
    long dialogShownTime = 0L;
    /**
     * The single dialog shared by every loading helper. It is created, shown and dismissed only
     * inside runOnUiThread blocks.
     */
    LoadingDialog progressDialog = null;
    /**
     * Created in onCreate. The get, put and remove helpers dereference it, so they fail if called
     * before onCreate.
     */
    private LruCache bitmapCache;
    /**
     * Created only by showCountdownDialog. The hide branches of the loading helpers cancel it but
     * leave the field set.
     */
    private CountDownTimer dialogCountdownTimer;
    /**
     * Holds the auto-hide thread of the latest showLoadingWithTimeout call; that method interrupts
     * the previous one before starting a new one.
     */
    Thread sleepThread;
    public DeviceItem lastDevice;
    /**
     * Registered in initAppComponents for CONNECTIVITY_CHANGE and unregistered in onAppShutdown.
     * It turns the system broadcast into the app's own Wi-Fi connected and disconnected
     * broadcasts.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver(){

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Only CONNECTED and DISCONNECTED send a
                // broadcast; intermediate states are ignored. The action strings must match their
                // receivers exactly, including the double space in "wifi  connected".
                NetworkInfo.State wifiState = ((ConnectivityManager)WAApplication.this.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifiState == NetworkInfo.State.CONNECTED) {
                    WAApplication.this.sendBroadcast(new Intent("wifi  connected"));
                    // The flag is set through the static instance, not through the enclosing
                    // object; both refer to the same Application once onCreate has run.
                    instance.wifiConnected = true;
                } else if (wifiState == NetworkInfo.State.DISCONNECTED) {
                    WAApplication.this.sendBroadcast(new Intent("wifi disconnected"));
                }
            }
        }
    };
    public boolean isDeviceSwitching;
    /**
     * Replaced on every startUpnpSearchTimer call and set to null by stopUpnpSearchTimer, so null
     * means no M-SEARCH timer is running.
     */
    Timer upnpSearchTimer = null;
    /**
     * The previous local IP handed to onAddressChanged; it is empty before the first
     * onNetworkChanged call.
     */
    String lastIp = "";
    /**
     * Runs one statistics task 30 000 ms after onCreate; exitApp cancels it.
     */
    Timer uploadTimer;
    public int activeCount;
    /**
     * Registered in onCreate only with the localOnlineNotify flag and unregistered in exitApp
     * under the same flag.
     */
    LocalOnlineBroadcastReceiver localOnlineReceiver;

    /**
     * 检查本地是否存在崩溃日志文件，若存在则上传至后端（每个进程只检查一次）。
     */
    private void checkCrashFiles() {
        NetworkInfo info;
        // Network counts as present only when the manager exists, there is an active network, and
        // it reports isAvailable(). Returning here, before crashCheckPending is touched, keeps an
        // offline run from spending the once-per-process check.
        boolean isNetworkConnected = (this.connectivityManager == null || (info = this.connectivityManager.getActiveNetworkInfo()) == null) ? false : info.isAvailable();
        if (!isNetworkConnected) {
            return;
        }
        if (!crashCheckPending) {
            return;
        }

        // Cleared before the directory checks. A missing or empty crash directory therefore still
        // ends all checks for the rest of this process.
        crashCheckPending = false;

        File dir1 = new File(FeedbackHelper.crashLogDir);

        if (!dir1.exists()) {
            return;
        }
        if(dir1.isDirectory()) {
            // listFiles() returns null when the path cannot be listed, so both null and an empty
            // array skip the upload.
            if(dir1.listFiles() != null && dir1.listFiles().length > 0){

                AppLogger.i("APP-UI", "App has crash files");

                // getAppPackageSuffix returns the last package segment, or a single space on
                // failure, which replaceAll then turns into an empty name.
                String appName = instance.getAppPackageSuffix();
                appName = appName.replaceAll(" ","");

                LogInfoItem item = new LogInfoItem();
                item.feedback_type = "App Crash";
                item.appName = appName;
                item.subject = "App crash";
                item.email = "";
                item.desc = "App crash";
                item.issueType = "app_crash";
                // Points at the whole crash directory rather than at one file; sendFeedback
                // decides what it reads from there.
                item.filePath = FeedbackHelper.crashLogDir;

                // Both outcomes are only logged. No crash file is deleted here, and because
                // crashCheckPending is already false a failed upload is not retried in this
                // process.
                FeedbackLogManager.getInstance().sendFeedback(item, new FeedbackLogManager.ResultCallback() {
                    @Override
                    public void onSuccess(HttpResponse2 result) {
                        AppLogger.i("APP-UI", "send feedback log onSuccess:" + result.result);
                    }

                    @Override
                    public void onFailed(Exception ex) {
                        if(ex != null){
                            AppLogger.i("APP-UI", "send feedback log onFailure:" + ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Resends the log report that LogInfoStore kept from an earlier failed attempt.
     * onAppForeground calls it only when the statistics flag is off.
     */
    private void sendPendingLogs() {
        NetworkInfo info;
        boolean isNetworkConnected = (this.connectivityManager == null || (info = this.connectivityManager
                .getActiveNetworkInfo()) == null) ? false : info.isAvailable();
        if(isNetworkConnected == false){
            return;
        }

        // Worked example with logRetryLimit 2: the first two online calls raise the counter to 1
        // and 2 and return. The third raises it to 3, resets it to 0 and goes on, so sends are
        // tried on the 3rd, 6th, 9th online call. Offline calls return earlier and do not count.
        pendingLogCounter++;
        if(pendingLogCounter <= logRetryLimit){
            return;
        }
        else{
            pendingLogCounter = 0;
        }

        if(LogInfoStore.getInstance().hasSavedLog() == false){
            return;
        }

        AppLogger.i("APP-UI", "send Log init ready");

        String appName = instance.getAppPackageSuffix();
        appName = appName.replaceAll(" ","");

        // load() supplies the stored item. The fields set below replace whatever values it held
        // for them.
        LogInfoItem item = LogInfoStore.getInstance().load();
        item.feedback_type = "FeedbackDebug";
        item.appName = appName;
        item.subject = "History Feedback";
        item.email = "";
        item.desc = "Last failed to send logs";
        item.filePath = FeedbackHelper.logsDir;

        FeedbackLogManager.getInstance().sendFeedback(item, new FeedbackLogManager.ResultCallback() {
            @Override
            public void onSuccess(HttpResponse2 result) {
                // The stored log is cleared only on success. A failed send keeps it for the next
                // call that passes the throttle.
                LogInfoStore.getInstance().clear();
                AppLogger.i("APP-UI", "send Log onSuccess");
            }

            @Override
            public void onFailed(Exception ex) {
                if(ex != null){
                    AppLogger.i("APP-UI", "send Log onFailure: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Installs a global RxJava error handler that only logs. Errors that have no subscriber left
     * to receive them reach this consumer instead of the thread's uncaught-exception handler, so
     * they do not end the process.
     */
    private void initRxErrorHandler() {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null throwable is logged with an empty message instead of being
                        // dereferenced.
                        AppLogger.i("UI", "WAApplication:setRxJavaErrorHandler:" + (throwable != null ? throwable.getLocalizedMessage() : ""));
                    }
                }
        );
    }

    /**
     * Points AppLogger at its directory and starts it. It then routes the AppLog printer and the
     * BaseLog listener into AppLogger, so library logs share the app's logger at matching levels.
     */
    private void initLogging() {
        AppLogger.logDir = FeedbackHelper.logsDir + "App";
        AppLogger.start();

        // Writes a timestamp marker at the start of each session's log.
        AppLogger.i("Log-Tag", String.format("<<<<<<<TIME_BASE>>>>>>>> SNTP=========== %s ===========", TimeFormatter.format(new Date())));

        Util.INSTANCE.logDeviceInfo();
        LanguageUtils.getCurrentLanguage();
        // Each LogPrinter level maps one-to-one onto the AppLogger method of the same level.
        AppLog.setPrinter(new LogPrinter() {
            @Override
            public void d(String tag, String msg) {
                AppLogger.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                AppLogger.w(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                AppLogger.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                AppLogger.e(tag, msg);
            }
        });
        // BaseLog offers a single log method, so every BaseLog message is written at info level.
        BaseLog.setListener(new LogListener() {
            @Override
            public void log(String tag, String msg) {
                AppLogger.i(tag, msg);
            }
        });
    }

    /**
     * Clears the device repository, then calls into the bound UPnP service. It dereferences
     * instance and upnpService without checks, so it may be called only after onCreate and after
     * the UPnP service is bound.
     */
    public static synchronized void releaseDeviceStates() {
        DeviceRepository.getInstance().clear();
        instance.upnpService.b().b();
    }

    public static synchronized void shutdownServices() {
        // Runs over UpnpDeviceManager's device list before UpnpDeviceManager.clear() at the end
        // empties it. Reordering these steps would leave devices registered with the listener.
        for (DeviceItem device : UpnpDeviceManager.getInstance().getAllDevices()) {
            service.removeDeviceByUuid(device.uuid);
        }
        DeviceServiceManager.getInstance().clear();
        DeviceRepository.getInstance().clear();
        DeviceRepository.getInstance().reset();
        // Unlike releaseDeviceStates, this path checks instance, upnpService and its inner object
        // for null before the call.
        if (instance != null && instance.upnpService != null && instance.upnpService.b() != null) {
            instance.upnpService.b().e();
        }
        UpnpDeviceManager.getInstance().clear();
        SlaveDeviceManager.getInstance().clear();
        AlbumInfoManager.getInstance().clear();
    }

    /**
     * Removes the DeviceService of every known device except selectedDevice, which is compared by
     * reference. pauseServices calls it on background, so only the selected device keeps its
     * service. If nothing is selected, every service is removed.
     */
    private void disconnectOtherDevices() {
        List<DeviceItem> deviceList = UpnpDeviceManager.getInstance().getAllDevices();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceItem device : deviceList) {
                if (device == this.selectedDevice) continue;
                DeviceServiceManager.getInstance().removeService(device.uuid);
            }
        }
    }

    /**
     * Asks the current device for "CurrentQueue" and parses the QueueContext text into
     * PlayMoreParams, which PlayMoreStore keeps. Without a current service it does nothing, and
     * failures are ignored.
     */
    private void requestPlayQueue() {
        DeviceService service = instance.getCurrentService();
        if (service == null) {
            return;
        }
        service.browseQueue("CurrentQueue", new ActionCallback(){

            @Override
            public void onSuccess(Map params) {
                // A null result, or one without QueueContext, leaves the stored queue unchanged.
                if (params == null) {
                    return;
                }
                if (!params.containsKey("QueueContext")) {
                    return;
                }
                PlayMoreParams playMoreParams = new PlayMoreParams();
                String str = params.get("QueueContext").toString();
                // Every field uses the same extraction: take the text from the opening tag up to
                // the closing tag, then remove the opening tag. For example,
                // "<SearchUrl>abc</SearchUrl>" gives "<SearchUrl>abc" and then "abc". Only the
                // first occurrence is read, and a missing tag gives the default.
                String item = str.contains("<SearchUrl>") && str.contains("</SearchUrl>") ? str.substring(str.indexOf("<SearchUrl>"), str.indexOf("</SearchUrl>")).replace("<SearchUrl>", "") : "";
                playMoreParams.setSearchUrl(org.teleal.cling.c.a.a.z.e.a(item));
                // LastPlayIndex defaults to "1"; CurrentPage, TotalPages and TrackNumber default
                // to "0"; the other fields default to "".
                String currentIndex = str.contains("<LastPlayIndex>") && str.contains("</LastPlayIndex>") ? str.substring(str.indexOf("<LastPlayIndex>"), str.indexOf("</LastPlayIndex>")).replace("<LastPlayIndex>", "") : "1";
                // The setters do not follow the tag names. LastPlayIndex goes to setVisible,
                // CurrentPage to setFavorite, TotalPages to setFlag, Login_username to
                // setShareUrl, ListName to setImageUrl, SrcParent to reset, Tracks to setExtra and
                // TrackNumber to setLevel.
                playMoreParams.setVisible(currentIndex);
                String favorite = str.contains("<CurrentPage>") && str.contains("</CurrentPage>") ? str.substring(str.indexOf("<CurrentPage>"), str.indexOf("</CurrentPage>")).replace("<CurrentPage>", "") : "0";
                playMoreParams.setFavorite(favorite);
                String flag = str.contains("<TotalPages>") && str.contains("</TotalPages>") ? str.substring(str.indexOf("<TotalPages>"), str.indexOf("</TotalPages>")).replace("<TotalPages>", "") : "0";
                playMoreParams.setFlag(flag);
                String shareUrl = str.contains("<Login_username>") && str.contains("</Login_username>") ? str.substring(str.indexOf("<Login_username>"), str.indexOf("</Login_username>")).replace("<Login_username>", "") : "";
                playMoreParams.setShareUrl(shareUrl);
                item = str.contains("<ListName>") && str.contains("</ListName>") ? str.substring(str.indexOf("<ListName>"), str.indexOf("</ListName>")).replace("<ListName>", "") : "";
                playMoreParams.setImageUrl(item);
                String response = str.contains("<SrcParent>") && str.contains("</SrcParent>") ? str.substring(str.indexOf("<SrcParent>"), str.indexOf("</SrcParent>")).replace("<SrcParent>", "") : "";
                playMoreParams.reset(response);
                response = str.contains("<Tracks>") && str.contains("</Tracks>") ? str.substring(str.indexOf("<Tracks>"), str.indexOf("</Tracks>")).replace("<Tracks>", "") : "";
                playMoreParams.setExtra(response);
                response = str.contains("<TrackNumber>") && str.contains("</TrackNumber>") ? str.substring(str.indexOf("<TrackNumber>"), str.indexOf("</TrackNumber>")).replace("<TrackNumber>", "") : "0";
                playMoreParams.setLevel(response);
                // currentDeviceUuid is read when the callback runs, not when the request was sent.
                PlayMoreStore.getInstance().saveQueue(WAApplication.this.currentDeviceUuid, playMoreParams);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * on runtimes without native multidex. On runtimes that have it, the call does nothing.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns 20 with the shortSearchInterval flag and 60 otherwise. The M-SEARCH timer in this
     * class uses its own fixed 5000 ms period, not this value.
     */
    public int getSearchInterval() {
        if (FeatureFlags.shortSearchInterval) {
            return 20;
        }
        return 60;
    }

    public String getAppVersion() {
        return Util.INSTANCE.getVersion();
    }

    /**
     * Looks for a running process named like the package with importance 100, which is
     * IMPORTANCE_FOREGROUND. A null process list or any exception yields false.
     */
    public boolean isAppProcessForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
            String packageName = getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    int n = appProcess.importance;
                }
                if (!appProcess.processName.equals(packageName) || appProcess.importance != 100) continue;
                return true;
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops only the discovery search. Unlike stopAllServices, it leaves the M-SEARCH timer, mDNS
     * and the discovered entries alone.
     */
    public void stopDiscovery() {
        if (this.discoveryService == null) return;
        this.discoveryService.stopSearch();
    }

    /**
     * Android delivers multicast packets to the app only while a Wi-Fi multicast lock is held, and
     * the UPnP and mDNS discovery here depends on them. This method re-enables M-SEARCH ticks and
     * takes the lock if it is not held, so repeated calls never acquire it twice.
     */
    public void acquireMulticastLock() {
        // Stamped before the guard is taken. onAppBackground measures its 56 000 ms
        // long-background rule from this moment.
        this.lastForegroundTime = System.currentTimeMillis();
        this.multicastLockGuard.lock();
        this.searchEnabled = true;
        if (this.multicastLock == null) {
            this.wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            this.multicastLock = this.wifiManager.createMulticastLock(WAApplication.class.getSimpleName());
        }
        if (!this.multicastLock.isHeld()) {
            this.multicastLock.acquire();
        }
        this.multicastLockGuard.unlock();
    }

    /**
     * Restarts discovery after a network change. It clears cached IPs, restarts the M-SEARCH timer
     * (cancelling any running one), starts mDNS and recomputes networkUnavailable, then reports
     * the address change to the discovery service.
     */
    public void onNetworkChanged() {
        IPCacheUtil.INSTANCE.clear();
        this.startUpnpSearchTimer();
        MDNSUtil.INSTANCE.start();
        this.networkUnavailable = !WifiStateUtils.isConnectedToGalsaZaDevice();
        if (this.discoveryService == null) return;
        String currentIp = NetworkUtils.f();
        // lastIp is empty on the first call, so the first report goes from "" to the current
        // address. lastIp then keeps that address for the next change.
        this.discoveryService.onAddressChanged(this.lastIp, currentIp);
        this.lastIp = currentIp;
    }

    /**
     * Unlike pauseServices, it also clears the discovery service's state and leaves per-device
     * services untouched.
     */
    public void stopAllServices() {
        this.stopUpnpSearchTimer();
        MDNSUtil.INSTANCE.stop();
        if (this.discoveryService == null) return;
        this.discoveryService.stopSearch();
        this.discoveryService.clear();
    }

    /**
     * Called on ON_STOP. pause() leaves the discovery service able to continue on resume. The
     * method then stops M-SEARCH, drops the services of unselected devices and stops mDNS.
     */
    public void pauseServices() {
        if (this.discoveryService != null) {
            this.discoveryService.pause();
        }
        this.stopUpnpSearchTimer();
        this.disconnectOtherDevices();
        MDNSUtil.INSTANCE.stop();
    }

    /**
     * Only resumes the discovery service. The M-SEARCH timer and mDNS are not restarted on the
     * foreground path in this class; onNetworkChanged starts them again.
     */
    public void resumeServices() {
        if (this.discoveryService != null) {
            this.discoveryService.resume();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start time for the cost log written at the end of onCreate.
        long start = SystemClock.elapsedRealtime();
        instance = this;
        appResources = this.getResources();
        this.connectivityManager = (ConnectivityManager)this.getSystemService("connectivity");
        // Registered before the rest of initialization. ProcessLifecycleOwner delivers its events
        // later on the main thread, when activities start and stop, by which time onCreate has
        // returned.
        registerLifecycleObserver();
        // Runs before the first FeatureFlags test in onCreate.
        initConfigs();
        if (FeatureFlags.moduleInit) {
            ServiceInitializer.getInstance().init(this);
        }
        initFontManager();
        initLogging();
        initAppComponents();
        initRxErrorHandler();
        // Scanning starts when any of the three BLE flags is on. The scan config (no auto-connect,
        // 2 retries) is applied only with bleScanRule as well.
        if (FeatureFlags.bleSetup || FeatureFlags.bleConfig || FeatureFlags.bleProvision) {
            ScanManager.getInstance().start(this);
            if (FeatureFlags.bleScanRule) {
                BleScanner bleScanner = BleScanner.getInstance();
                BleScanConfig.Builder config = new BleScanConfig.Builder();
                config.setAutoConnect(false);
                config.setRetryCount(2);
                bleScanner.setConfig(config.build());
            }
        }
        // LockService is started here when lockScreen is on. onAppShutdown stops it under the same
        // flag; exitApp does not.
        if(FeatureFlags.lockScreen) {
            AppLogger.i("APP-UI", "start lock screen UI");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startService(new Intent(this, LockService.class));
            } else {
                if (LockManager.getInstance().hasPermission() || Settings.canDrawOverlays(getApplicationContext())) {
                    startService(new Intent(this, LockService.class));
                } else {
                    startService(new Intent(this, LockService.class));
                }
            }
        }
        // This object is passed as the discovery service's callback and is added as its listener.
        // Found, updated, lost and ready events therefore arrive at the ResponseCallback methods
        // below.
        if (FeatureFlags.lanDiscovery) {
            DiscoveryConfig config = new DiscoveryConfig.Builder().build();
            discoveryService = new DiscoveryService(this, this);
            discoveryService.setConfig(config);
            discoveryService.addListener(this);
            discoveryService.addServiceType("_zentalia._tcp");
            discoveryService.addListener(this);
            // Discovery starts at launch only with the discoverOnLaunch flag, outside direct mode,
            // and with Wi-Fi both enabled and connected; otherwise onCreate leaves it to later
            // onNetworkChanged calls.
            if (FeatureFlags.discoverOnLaunch && !WifiStateUtils.isDirectMode() && WifiStateUtils.isWifiEnabled() && WifiStateUtils.isWifiConnected()) {
                onNetworkChanged();
            }
        }
        if(FeatureFlags.statistics) {
            // The appId field is set only here, so it stays empty when statistics are off.
            appId = AppIdUtils.getAppId(this);
            StatisticManager.getInstance().init(this, appId, SkinStrings.getString("app_code_version"), new LPPrintLogListener() {
                @Override
                public void v(String tag, String logInfo) {
                    AppLogger.v(tag, logInfo);
                }
                @Override
                public void d(String tag, String logInfo) {
                    AppLogger.d(tag, logInfo);
                }
                @Override
                public void i(String tag, String logInfo) {
                    AppLogger.i(tag, logInfo);
                }
                @Override
                public void w(String tag, String logInfo) {
                    AppLogger.w(tag, logInfo);
                }
                @Override
                public void e(String tag, String logInfo) {
                    AppLogger.e(tag, logInfo);
                }
            });
            // The task runs once, 30 000 ms after onCreate. It first tries the crash-file upload,
            // then reports the uuids of devices that have a devStatus, their count, router info
            // and the local IP.
            if(uploadTimer == null) {
                uploadTimer = new Timer();
            }
            uploadTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        checkCrashFiles();
                        Map<String, Object> params = new HashMap<>();
                        List<String> list = new ArrayList<>();
                        for (DeviceItem item : UpnpDeviceManager.getInstance().getAllDevices()) {
                            // Devices without devStatus are skipped, so num can be smaller than
                            // the device list.
                            if (item.devStatus == null) continue;
                            list.add(item.devStatus.uuid);
                        }
                        params.put("deviceList", list);
                        params.put("num", list.size());
                        params.put("router", RouterUtil.INSTANCE.getRouterInfo());
                        params.put("ip", NetworkUtils.c());
                        StatisticManager.getInstance().ReportRecord_now("INFO", "discoverDevice", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 30_000);
        }
        if(FeatureFlags.localOnlineNotify) {
            localOnlineReceiver = new LocalOnlineBroadcastReceiver();
            registerReceiver(localOnlineReceiver, new IntentFilter("LOCAL_ONLINE_NOTIFY_DEVICE"));
        }
        // sizeOf reports each bitmap in kilobytes, so this value caps the total bitmap size at a
        // twelfth of the maximum heap.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        // Worked example: a 256 MB heap gives maxMemory 262 144 KB, and dividing by 12 gives a cap
        // of 21 845 KB.
        int cacheSize = maxMemory / 12;
        this.bitmapCache = new LruCache(cacheSize){

            @Override
            protected int sizeOf(Object key, Object value) {
                // Integer division in KB, so a 100 by 100 ARGB_8888 bitmap of 40 000 bytes counts
                // as 39 KB, and a bitmap under 1024 bytes counts as 0.
                return ((Bitmap) value).getByteCount() / 1024;
            }
        };
        if (FeatureFlags.moduleService) {
            ServiceManager.getInstance().register(this);
        }
        if (FeatureFlags.amazonMusic) {
            AmazonMusicUtils.init(this, new PrimePlayHelper());
        }
        if (FeatureFlags.tuneIn) {
            // The option is set before init, so it is already in place while init runs.
            if (FeatureFlags.tuneInOption) {
                TuneInManager.optionEnabled = true;
            }
            TuneInManager.init(this, new TuneInListenerImpl());
        }

        // This block runs whatever the flags are. The same playback handler instance is given to
        // both AppContext classes.
        TidalLoginRouter tidalLoginCallback = new TidalLoginRouter();
        MusicPlaybackHandler playbackHandler = new MusicPlaybackHandler();
        AppContext.init(this, playbackHandler);
        com.app.core.AppContext.init(this, playbackHandler);
        AppContext.enabled = true;
        TidalContext.getInstance().init(this, tidalLoginCallback);

        CloudManager.getInstance().init(this);

        // This local appId shadows the String field, which keeps the value set in the statistics
        // block.
        AppidInfo appId = AppIdUtils.getAppidInfo();
        if (appId != null) {
            // App info is set only when AppIdUtils returns an entry; the first argument is always
            // an empty string.
            CloudManager.getInstance().setAppInfo("", appId.getZentalia_appKey(), appId.getZentalia_appSecret(), appId.getAppid());
        }
        AppContextHolder.init(this);

        AppLogger.d("APP-UI", "Application onCreate cost " + (SystemClock.elapsedRealtime() - start) + " ms");
    }

    private void initConfigs() {
        FeatureSetup.initFeatures();
        ThemeColors.applyThemeColors();
    }

    private void initFontManager() {
        if (FeatureFlags.customFont) {
            FontManager.getInstance().init();
        }
    }

    private void registerLifecycleObserver() {
        // The listener passed to AppStateMonitor does nothing. Background and foreground handling
        // lives in the ProcessLifecycleOwner observer below.
        AppStateMonitor.register(this, new AppStateMonitor.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }
        });

        // ProcessLifecycleOwner sends ON_STOP only after the last activity stops, following a
        // short delay, and ON_START when the first one starts. So these handlers run for the app
        // as a whole and not on every screen change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
            void onAppBackground() {
                AppLogger.i("UI", "LifecycleObserver: enterBackground");
                WAApplication.isForeground = false;
                WAApplication.this.pauseServices();
                if (!WAApplication.keepAlive) {
                    // Worked example: foregrounded at time t and backgrounded at t plus 60 000 ms
                    // sets the flag; backgrounding at t plus 30 000 ms does not.
                    if (System.currentTimeMillis() - WAApplication.this.lastForegroundTime > 56000) {
                        WAApplication.wasLongBackground = true;
                    }
                    // Skipped when keepAlive is set, so the multicast lock and M-SEARCH ticks stay
                    // active in background.
                    WAApplication.this.releaseMulticastLock();
                }
                // Keeps the playback controller alive only when the selected device reports
                // PLAYING. The early returns for the one excluded play medium and for active
                // Bluetooth A2DP or SCO audio leave the controller's keep-alive as it was.
                if (FeatureFlags.backgroundPlayback) {
                    DeviceItem selectedDevice = WAApplication.this.selectedDevice;
                    if (selectedDevice != null && WAApplication.this.playbackController != null) {
                        String status = selectedDevice.devInfoExt.getDlnaPlayStatus();
                        if (TextUtils.equals(WAApplication.this.selectedDevice.devInfoExt.getDlnaPlayMedium(), "SPOTIFY")) {
                            return;
                        }
                        AudioManager audioManager = (AudioManager) WAApplication.this.getSystemService("audio");

                        boolean isBlueDeviceOn = audioManager.isBluetoothA2dpOn();
                        boolean isBlueDeviceOn2 = audioManager.isBluetoothScoOn();

                        if (isBlueDeviceOn || isBlueDeviceOn2) {
                            return;
                        }
                        if (status.equals("PLAYING")) {
                            // Shows the controller, marks it keep-alive and starts the DLNA ping
                            // service while the device plays.
                            WAApplication.this.playbackController.show();
                            WAApplication.this.playbackController.setKeepAlive(true);
                            DlnaQueueManager.startPingService();
                        } else {
                            WAApplication.this.playbackController.setKeepAlive(false);
                        }
                    }
                }
            }

            @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
            void onAppForeground() {
                AppLogger.i("UI", "LifecycleObserver: enterForeground");
                WAApplication.isForeground = true;
                WAApplication.this.resumeServices();
                // Pending logs are resent on foreground only when statistics are off.
                if (!FeatureFlags.statistics) {
                    WAApplication.this.sendPendingLogs();
                }
                // The lock is taken again on every foreground entry, even when keepAlive kept it
                // during background.
                WAApplication.this.acquireMulticastLock();
                if (FeatureFlags.backgroundPlayback) {
                    PlaybackController controller = WAApplication.this.playbackController;
                    // A null controller returns from the whole handler, which also skips the
                    // playMoreQueue refresh below.
                    if (controller == null) {
                        return;
                    }
                    controller.setKeepAlive(false);
                }
                if (FeatureFlags.playMoreQueue) {
                    AppLogger.i("APP-UI", "PlayMoreCurrentQueue 进入前台重新获取一下CurrentQueue");
                    WAApplication.this.requestPlayQueue();
                }
            }
        });
    }

    private void initAppComponents() {
        b0.a(this);

        FileCache.clearCache();
        // Created before the UPnP binding and the receivers; the background handler uses it later.
        playbackController = new PlaybackController(this);

        // Stores UpnpConfigHelper's configuration in a static of the UPnP library before
        // bindUpnpService is called further down.
        org.teleal.cling.c.a.a.z.c_2.a = UpnpConfigHelper.create(this);

        // Opened here and closed in onAppShutdown.
        database = DatabaseHelper.open(getApplicationContext());

        // AppInitTask runs on its own thread alongside the rest of startup; nothing here waits for
        // it.
        new Thread() {
            @Override
            public void run() {
                AppInitTask.execute();
            }
        }.start();

        // Order: the repository is initialized, the connector is created, and the registry
        // listener is built and attached before bindUpnpService is called.
        DeviceRepository.getInstance().init(this);
        this.deviceManager = new UpnpServiceConnector(this);
        service = new UpnpRegistryListener(this);
        this.deviceManager.setRegistryListener(service);
        this.deviceManager.bindUpnpService();

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Delivery of this implicit broadcast depends on registering at runtime, as done here.
        registerReceiver(connectivityReceiver, wifiFilter);

        AppRegistry.getInstance().register(this);
        instance.networkUnavailable = !WifiStateUtils.isConnectedToGalsaZaDevice();
        this.networkChanged = false;
        // Repeats every 10 000 ms starting now. exitApp cancels it with the same action string, so
        // the two strings must stay identical.
        AlarmUtils.startRepeating(this, System.currentTimeMillis(), 10000, "com.galsaza.TIMER_ACTION_REPEATING", 0);
        instance.drawerOffsetA = MenuDrawer.ScreenSize.getWidth(this);
        instance.drawerOffsetB = MenuDrawer.ScreenSize.getWidth(this);

        registerNetworkCallback();

        c0.a(ApiRequest.INSTANCE.getBaseUrl())
                .a(false)
                .a(ApiRequest.INSTANCE::onResponse);
    }

    /**
     * Registers a Wi-Fi-only network callback whose onAvailable does nothing. In this class,
     * connectivity reactions come from connectivityReceiver instead.
     */
    private void registerNetworkCallback() {
        NetworkRequest request = new NetworkRequest
                .Builder()
                .addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        new CompositeDisposable();

        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback(){

            @Override
            public void onAvailable(Network network) {
            }
        });
    }

    /**
     * 启动周期性 UPnP M-SEARCH 定时器，2 秒后开始，以 5 秒为间隔执行搜索以发现新设备。
     */
    public void startUpnpSearchTimer() {
        AppLogger.i("UPnP", "WAApplication:startUpnpSearchTimer: m-search timer start");
        // Cancelling first means repeated onNetworkChanged calls never leave two M-SEARCH timers
        // running.
        if (this.upnpSearchTimer != null) {
            this.upnpSearchTimer.cancel();
            this.upnpSearchTimer = null;
        }
        this.upnpSearchTimer = new Timer();
        this.upnpSearchTimer.schedule(new TimerTask(){

            @Override
            public void run() {
                // searchEnabled is checked on every tick. releaseMulticastLock therefore pauses
                // searches without cancelling the timer, and acquireMulticastLock lets them
                // continue.
                if (WAApplication.this.deviceManager != null && WAApplication.this.searchEnabled) {
                    WAApplication.this.deviceManager.executeUpnpSearch();
                }
            }
        }, 2000L, 5000L);
    }

    /**
     * Safe to call repeatedly: it logs and cancels only when a timer exists.
     */
    public void stopUpnpSearchTimer() {
        if (this.upnpSearchTimer != null) {
            AppLogger.i("UPnP", "WAApplication:stopUpnpSearchTimer: m-search timer stop");
            this.upnpSearchTimer.cancel();
            this.upnpSearchTimer = null;
        }
    }

    public void releaseMulticastLock() {
        try {
            this.multicastLockGuard.lock();
            // With keepAlive set, it returns before searchEnabled or the lock change. The return
            // inside try still runs the finally block, so the guard is always released.
            if (keepAlive) {
                return;
            }
            this.searchEnabled = false;
            if (this.multicastLock != null && this.multicastLock.isHeld()) {
                this.multicastLock.release();
            }
            return;
        }
        catch (Exception e) {
            return;
        }
        finally {
            this.multicastLockGuard.unlock();
        }
    }

    /**
     * The get() before removing also marks the entry as most recently used, which does not matter
     * here because it is removed next.
     */
    public void removeCachedBitmap(String key) {
        Bitmap bmp = this.getCachedBitmap(key);
        if (bmp != null) {
            this.bitmapCache.remove(key);
        }
    }

    /**
     * The first writer wins: an existing bitmap for the key is kept and the new one is dropped. To
     * replace an entry, call removeCachedBitmap first. LruCache rejects null keys and values with
     * a NullPointerException.
     */
    public void cacheBitmap(String key, Bitmap bmp) {
        Bitmap temp = this.getCachedBitmap(key);
        if (temp == null) {
            this.bitmapCache.put(key, bmp);
        }
    }

    /**
     * Releases everything in turn, then System.exit(0) ends the process, so nothing can run after
     * it. The flag-guarded steps mirror the flags that registered them in onCreate.
     */
    public void exitApp() {
        if (FeatureFlags.moduleService) {
            ServiceManager.getInstance().unregister(this);
        }
        if (FeatureFlags.lanDiscovery) {
            // discoveryService is non-null whenever lanDiscovery was on in onCreate, so no null
            // check is made here.
            this.discoveryService.release();
        }
        if(FeatureFlags.localOnlineNotify) {
            unregisterReceiver(localOnlineReceiver);
        }
        AppLogger.stop(this);
        if (FeatureFlags.bleSetup || FeatureFlags.bleConfig || FeatureFlags.bleProvision) {
            ScanManager.getInstance().stop();
        }

        // With keepAlive set, this call leaves the lock held until the process ends.
        this.releaseMulticastLock();
        this.stopUpnpSearchTimer();
        if(uploadTimer != null) {
            uploadTimer.cancel();
        }

        UpnpDeviceManager.getInstance().stopPoller();
        AppFirstTimeSessions.saveAppRunFirstStatus(false);
        ActivityTracker.getInstance().finishAll();
        // The action string must match the one used by AlarmUtils.startRepeating in
        // initAppComponents.
        AlarmUtils.cancel(this, "com.galsaza.TIMER_ACTION_REPEATING");
        System.exit(0);
    }

    /**
     * Looks up the DeviceService for selectedDevice's uuid on every call and returns null when no
     * device is selected or none is registered. The result can differ from getCurrentService,
     * which returns the stored currentService.
     */
    public synchronized DeviceService getInstance() {
        DeviceService service = null;
        DeviceItem device = instance.selectedDevice;
        if (device != null) {
            service = DeviceServiceManager.getInstance().getService(device.uuid);
        }
        return service;
    }

    /**
     * Returns the text after the last dot of the package name: "a.b.c" gives "c", and a name with
     * no dot is returned whole. Any exception gives a single space.
     */
    public String getAppPackageSuffix() {
        PackageInfo pInfo;
        try {
            PackageManager manager = this.getPackageManager();
            pInfo = manager.getPackageInfo(this.getPackageName(), 0);
            String shortName = pInfo.applicationInfo.packageName;
            int pos = shortName.lastIndexOf(".");
            if (pos != -1) {
                shortName = shortName.substring(pos + 1);
            }
            return shortName;
        }
        catch (Exception exception) {
            return " ";
        }
    }

    /**
     * Returns null for a missing key.
     */
    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) this.bitmapCache.get(key);
    }

    /**
     * Errors while closing the databases are swallowed, so the rest of shutdown still runs:
     * unbinding UPnP, unregistering the receiver, stopping LockService and unregistering from
     * AppRegistry.
     */
    public void onAppShutdown() {
        try {
            StatisticManager.getInstance().closeDB();
            this.database.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
        this.deviceManager.unbindUpnpService();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets shutdown run a second time without failing.
            this.unregisterReceiver(this.connectivityReceiver);
        }
        catch (Exception exception) {
            // empty catch block
        }
        AppLogger.i("APP-UI", "----------end of main----------");

        if(FeatureFlags.lockScreen) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                stopService(new Intent(this, LockService.class));
            } else {
                if (LockManager.getInstance().hasPermission() || Settings.canDrawOverlays(getApplicationContext())) {
                    stopService(new Intent(this, LockService.class));
                } else {
                    stopService(new Intent(this, LockService.class));
                }
            }
        }

        AppRegistry.getInstance().unregister(this);
    }

    /**
     * Shows a toast with gravity and duration, throttled by the shared lastDialogTime. Worked
     * example: a toast shown at 0 ms, a request at 1500 ms is dropped, and a request at 2500 ms is
     * shown. Dropped requests do not move the window.
     */
    public void showToastDelayed(final Activity activity, boolean show, String text, final int duration) {
        if (!show) {
            return;
        }
        final String message = text;
        // A null activity falls back to the Application as the toast context.
        final ContextWrapper activity2 = activity == null ? instance : activity;
        // Off the main thread, the toast is posted to the main looper, so it is created on the
        // main thread, which Toast requires. The throttle is checked when the post runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Thread(){

                @Override
                public void run() {
                    new Handler(WAApplication.this.getMainLooper()).post(new Runnable(){

                        @Override
                        public void run() {
                            dialogShownTime = System.currentTimeMillis();
                            if (dialogShownTime - lastDialogTime <= 2000) {
                                return;
                            }
                            lastDialogTime = System.currentTimeMillis();
                            ToastUtils2.createToastWithGravity(activity2, 0, message, duration).show();
                        }
                    });
                }
            }.start();
        } else {
            dialogShownTime = System.currentTimeMillis();
            if (dialogShownTime - this.lastDialogTime <= 2000) {
                return;
            }
            lastDialogTime = System.currentTimeMillis();
            ToastUtils2.createToastWithGravity(activity2, 0, text, duration).show();
        }
    }

    /**
     * Same throttle and threading as showToastDelayed, sharing its 2000 ms window, but with the
     * default toast layout and no duration argument.
     */
    public void showToastAsync(final Activity activity, boolean show, String text) {
        if (!show) {
            return;
        }
        final String message = text;
        final ContextWrapper activity2 = activity == null ? instance : activity;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Thread(){

                @Override
                public void run() {
                    new Handler(WAApplication.this.getMainLooper()).post(new Runnable(){

                        @Override
                        public void run() {
                            dialogShownTime = System.currentTimeMillis();
                            if (dialogShownTime - lastDialogTime <= 2000) {
                                return;
                            }
                            lastDialogTime = System.currentTimeMillis();
                            ToastUtils2.createToast(activity2, 0, message).show();
                        }
                    });
                }
            }.start();
        } else {
            dialogShownTime = System.currentTimeMillis();
            if (dialogShownTime - this.lastDialogTime <= 2000) {
                return;
            }
            lastDialogTime = System.currentTimeMillis();
            ToastUtils2.createToast(activity2, 0, text).show();
        }
    }

    /** Takes the loading dialog away and shows the outcome of what it waited for. */
    public void showResultMessage(Activity activity, boolean show, String text) {
        // With show false it still hides the dialog but shows no toast.
        showLoadingDialog(activity, false, null);
        showToastAsync(activity, show, text);
    }

    /** The loading dialog under the names the old Tidal pages call. */
    public void showProgDialog(Activity activity, boolean show, String text) {
        showLoadingDialog(activity, show, text);
    }

    public void showLoading(Activity activity, boolean show, String text) {
        showLoadingDialog(activity, show, text);
    }

    /**
     * Shows or hides the shared progressDialog on the activity's UI thread. A null activity does
     * nothing.
     */
    public void showLoadingDialog(final Activity activity, final boolean show, final String text) {
        if (activity == null) {
            return;
        }
        Context appContext = instance.getApplicationContext();
        if (appContext == null) {
            return;
        }
        Activity context = activity;
        final String message = text;
        final Activity activity2 = context;
        activity2.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (show) {
                        // A dialog already showing only gets the new message, so it stays attached
                        // to the activity that first opened it.
                        if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                            WAApplication.this.progressDialog.setMessage(message);
                            return;
                        }
                        WAApplication.this.progressDialog = new LoadingDialog(activity2);
                        WAApplication.this.progressDialog.setMessage(message);
                        WAApplication.this.progressDialog.setCanceledOnTouchOutside(false);
                        WAApplication.this.progressDialog.setCancelable(false);
                        WAApplication.this.progressDialog.show();
                    } else {
                        // Cancelling here stops a countdown started by showCountdownDialog from
                        // dismissing a dialog opened later.
                        if (WAApplication.this.dialogCountdownTimer != null) {
                            WAApplication.this.dialogCountdownTimer.cancel();
                        }
                        if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                            WAApplication.this.progressDialog.dismiss();
                            // Cleared so the next show builds a fresh dialog for the calling
                            // activity.
                            WAApplication.this.progressDialog = null;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as showLoadingDialog, but a newly created dialog gets isStatueBar through
     * setStatusBarMode. When a dialog is already showing, only its message changes and its mode
     * stays as it was.
     */
    public void showLoadingDialogEx(final Activity activity, final boolean show, final boolean isStatueBar, final String text) {
        if (activity == null) {
            return;
        }
        Context appContext = instance.getApplicationContext();
        if (appContext == null) {
            return;
        }
        Activity context = activity;
        final String message = text;
        final Activity activity2 = context;
        activity2.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (show) {
                        if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                            WAApplication.this.progressDialog.setMessage(message);
                            return;
                        }
                        WAApplication.this.progressDialog = new LoadingDialog(activity2);
                        WAApplication.this.progressDialog.setMessage(message);
                        WAApplication.this.progressDialog.setStatusBarMode(isStatueBar);
                        WAApplication.this.progressDialog.setCanceledOnTouchOutside(false);
                        WAApplication.this.progressDialog.setCancelable(false);
                        WAApplication.this.progressDialog.show();
                    } else {
                        if (WAApplication.this.dialogCountdownTimer != null) {
                            WAApplication.this.dialogCountdownTimer.cancel();
                        }
                        if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                            WAApplication.this.progressDialog.dismiss();
                            WAApplication.this.progressDialog = null;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDeviceUpdated(OnlineDeviceInfo info) {
        // The UDN is lowercased before the prefix test, so "UUID:" also passes; any other form is
        // ignored. onDeviceFound and onServiceReady apply the same filter.
        if (!info.getUdn().toLowerCase().startsWith("uuid:")) {
            return;
        }
        DeviceOnlineHelper.announceDevice(info);
    }

    /**
     * Shows the shared dialog and dismisses it after cdtime ms unless the activity is finishing. A
     * null activity does nothing.
     */
    public void showCountdownDialog(final Activity activity, final long cdtime, final String text) {
        if (activity == null) {
            return;
        }
        Context appContext = instance.getApplicationContext();
        if (appContext == null) {
            return;
        }
        Activity context = activity;
        final String message = text;
        final Activity activity2 = context;
        activity2.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                        // When a dialog is already showing, the existing countdown is restarted
                        // with the duration it was built with, and the new cdtime is ignored.
                        // Example: opened with 10 000 ms at time 0, then called again at 4000 ms
                        // with 3000 ms, it closes at 14 000 ms.
                        if (WAApplication.this.dialogCountdownTimer != null) {
                            WAApplication.this.dialogCountdownTimer.cancel();
                            WAApplication.this.dialogCountdownTimer.start();
                        }
                        WAApplication.this.progressDialog.setMessage(message);
                        return;
                    }
                    WAApplication.this.progressDialog = new LoadingDialog(activity2);
                    WAApplication.this.progressDialog.setMessage(message);
                    WAApplication.this.progressDialog.setCanceledOnTouchOutside(false);
                    WAApplication.this.progressDialog.setCancelable(false);
                    WAApplication.this.progressDialog.show();
                    // Ticks every 1000 ms with an empty onTick; only onFinish has an effect.
                    WAApplication.this.dialogCountdownTimer = new CountDownTimer(cdtime, 1000L){

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // onFinish dismisses but leaves the field set. Later shows check
                            // isShowing, so the dismissed dialog is replaced.
                            if (!activity2.isFinishing() && WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                                WAApplication.this.progressDialog.dismiss();
                            }
                        }
                    };
                    WAApplication.this.dialogCountdownTimer.start();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDeviceFound(OnlineDeviceInfo info) {
        if (!info.getUdn().toLowerCase().startsWith("uuid:")) {
            return;
        }
        DeviceOnlineHelper.announceDevice(info);
    }

    /**
     * Messages from the discovery library's log callback go to AppLogger at info level.
     */
    @Override
    public void logInfo(String sourceTag, String message) {
        AppLogger.i(sourceTag, message);
    }

    /**
     * Removes at most one leading and one trailing double quote, trimming after each removal; null
     * gives "". For example, `" name "` becomes `name "` and then `name`. Whitespace outside a
     * quote stays: ` "x"` becomes ` "x` and then `"x`.
     */
    public static String stripQuotes(String source) {
        if (source == null) {
            return "";
        }
        String tmp = source;
        if (tmp.startsWith("\"")) {
            tmp = tmp.substring(1).trim();
        }
        if (tmp.endsWith("\"")) {
            tmp = tmp.substring(0, tmp.length() - 1).trim();
        }
        return tmp;
    }

    public void showDefaultLoadingDialog(Activity activity, boolean show, long timesec) {
        // Uses the skin string "adddevice_Loading____" as the message and passes timesec on
        // unchanged.
        this.showLoadingWithTimeout(activity, show, SkinStrings.getString("adddevice_Loading____"), timesec);
    }

    /**
     * Unlike showLoadingDialog, show always replaces: a dialog already showing is dismissed and a
     * new one is built for the calling activity. The auto-hide thread starts before the UI post.
     */
    public void showLoadingWithTimeout(final Activity activity, final boolean show, final String text, final long timesec) {
        if (activity == null) {
            return;
        }
        Context appContext = instance.getApplicationContext();
        if (appContext == null) {
            return;
        }
        if (this.sleepThread != null) {
            this.sleepThread.interrupt();
        }
        this.sleepThread = null;
        this.sleepThread = new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    // Thread.sleep takes milliseconds, so timesec is a delay in ms; 3000 hides the
                    // dialog after about 3 s. A new thread starts on every call, even when show is
                    // false. A later call interrupts this wait, and the hide is then skipped.
                    Thread.sleep(timesec);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // The hide goes through showLoadingDialog, which also cancels any countdown and
                // hides whichever dialog is current at that moment, even if another helper opened
                // it later.
                WAApplication.this.showLoadingDialog(activity, false, text);
            }
        });
        this.sleepThread.start();
        Activity context = activity;
        final String message = text;
        final Activity activity2 = context;
        activity2.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (show) {
                        if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                            // Dismissed but not cleared, since the field is reassigned on the next
                            // line.
                            WAApplication.this.progressDialog.dismiss();
                        }
                        WAApplication.this.progressDialog = new LoadingDialog(activity2);
                        WAApplication.this.progressDialog.setMessage(message);
                        WAApplication.this.progressDialog.setCanceledOnTouchOutside(false);
                        WAApplication.this.progressDialog.setCancelable(false);
                        WAApplication.this.progressDialog.show();
                    } else if (WAApplication.this.progressDialog != null && WAApplication.this.progressDialog.isShowing()) {
                        WAApplication.this.progressDialog.dismiss();
                        WAApplication.this.progressDialog = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the address to the discovery service's search; it does nothing when LAN discovery was
     * not set up.
     */
    public void searchService(String localServerAddress) {
        if (this.discoveryService == null) return;
        this.discoveryService.search(localServerAddress);
    }

    @Override
    public void onServiceReady(OnlineDeviceInfo device) {
        // Logged before the null check, so a null device is logged and then ignored.
        AppLogger.i("UPnP", "LPServiceReady: device=" + device);
        if (device == null) {
            return;
        }
        if (!device.getUdn().toLowerCase().startsWith("uuid:")) {
            return;
        }
        DeviceOnlineHelper.announceDevice(device);
    }

    public synchronized DeviceService getCurrentService() {
        return this.currentService;
    }

    /**
     * Every call, including one with null or with the same service, triggers requestPlayQueue
     * under playMoreQueue. With null, requestPlayQueue returns at once. The callback stores the
     * result later, under currentDeviceUuid.
     */
    public synchronized void setCurrentService(DeviceService service) {
        this.currentService = service;
        if (FeatureFlags.playMoreQueue) {
            AppLogger.i("APP-UI", "PlayMoreCurrentQueue 设备发生切换 重新获取Currentqueue");
            this.requestPlayQueue();
        }
    }

    @Override
    public void onDeviceLost(OnlineDeviceInfo device) {
        // Unlike the found, updated and ready callbacks, there is no "uuid:" filter here; every
        // lost event goes to removeDevice.
        DeviceOnlineHelper.removeDevice(device);
    }

}
