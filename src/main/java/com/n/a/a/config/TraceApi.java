/*
 * Collects app analytics events, matches view events against a downloaded page configuration, and
 * delivers the results in one of three ways: in real time, through the host adapter, or by caching
 * them in a local database and uploading encrypted batches. Public entry points such as post and
 * TraceEventBuilder.send hand work to TraceHandler messages on a single HandlerThread, so config
 * loading, event matching and database writes run one after another; network posts run on a
 * one-thread executor. init must run first. Its startTracing step creates the handler, loads the
 * cached config, asks the server for config versions and registers app-state and connectivity
 * listeners. Upload responses can flip the upload switch and start new config downloads, and
 * ConfigRetryManager backs off failed config fetches.
 */
package com.n.a.a.config;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.trace.sdk.core.config.db.EventBatch;
import com.trace.sdk.core.config.db.TraceDbHelper;
import com.trace.sdk.core.config.util.AppStateMonitor;
import com.trace.sdk.core.config.util.DeviceUtil;
import com.trace.sdk.core.config.util.Encryptor;
import com.trace.sdk.core.config.util.EnvUtil;
import com.trace.sdk.core.config.util.HttpUtil;
import com.trace.sdk.core.config.util.Logger;
import com.n.a.a.timesync.ServerTime;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.PageConfig;
import com.ximalaya.ting.android.xmtrace.model.PageTracker;
import com.ximalaya.ting.android.xmtrace.model.TraceConfig;
import com.ximalaya.ting.android.xmtrace.model.TraceEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceApi {
	/**
	 * Message codes used as the switch keys in TraceHandler.handleMessage, so they must stay
	 * distinct; EVENT_CALLBACK goes to eventHandler instead of the trace handler.
	 */
	private static final int MSG_LOAD_CACHED_CONFIG_FINISH = 1;
	private static final int MSG_SET_TRACE_CONFIG = 2;
	private static final int EVENT_CALLBACK = 3;
	private static final int MSG_POST_TRACE = 4;
	private static final int MSG_UPLOAD_TRACE_DATA = 5;
	private static final int MSG_TRIGGER_UPLOAD = 8;
	private static final int MSG_UPDATE_EVENT_CONFIG = 48;
	private static final int MSG_UPDATE_VERSION_INFO = 49;
	private static final int MSG_PERIOD_UPLOAD = 50;
	private static final int MSG_CLEAR_CACHED_DATA = 51;
	private static final int MSG_DO_REPLAY_CACHED_EVENT = 52;

	private static final String TRACE_KEY = "YOUR_TRACE_KEY";

	/**
	 * When true, processEvent only forwards the event JSON to eventHandler, and isEnabled returns
	 * true whatever the other switches say.
	 */
	private boolean cacheOnly = false;
	/**
	 * Master switch read by isEnabled together with traceConfig.isUploadEnabled(); written by
	 * init, startTracing, handleUploadResponse and setEnabled.
	 */
	private boolean enabled = true;
	private ParamErrorCallback paramErrorCallback;
	private EventCallback eventCallback;
	private boolean eventCallbackEnabled;
	private Context context;
	private String serviceId;
	private TraceCallback traceCallback;
	/**
	 * traceConfig holds the settings passed to init, while currentConfig is the page configuration
	 * that events are matched against; currentConfig stays null until a cached or downloaded
	 * config reaches setTraceConfig.
	 */
	private TraceSettings traceConfig;
	private TraceConfig currentConfig;

	/**
	 * False from loadConfig until the cached-config result is handled; while it is false,
	 * dispatchEvent parks events in pendingEvents.
	 */
	private boolean configReady = false;
	public interface ParamErrorCallback {
		void onParamError(String string, String errorParam, String string1, int error);
	}

	public interface EventCallback {
		void onEvent(TraceEvent event);
	}

	/**
	 * Index 0 counts cached-config loads and is bumped in loadConfig; index 1 is set to 2 once a
	 * version list contains a TYPE_A entry. loadConfig and updateConfigVersion read both to decide
	 * whether a download is still needed.
	 */
	private AtomicIntegerArray uploadCounters = new AtomicIntegerArray(2);

	private final Object lock = new Object();

	public TraceHandler getTraceHandler() {
		return traceHandler;
	}

	public Context getContext() {
		return context;
	}

	private double latitude;
	private double longitude;
	/**
	 * Set true at the end of init on every path, including the early returns where tracing stays
	 * off.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);

	private boolean isConfigEnabled() {
		return traceConfig.getTraceAdapter().isTraceEnabled();
	}

	/**
	 * When true, processEvent also posts every event immediately through UploadEventTask, in
	 * addition to the cache or adapter path.
	 */
	private boolean uploadEnabled;

	/**
	 * On foreground this sends a startUp event and an upload trigger with arg1 9; on background it
	 * sends an upload trigger with arg1 16, records whether the screen was on, and reports how
	 * long the app stayed in the foreground.
	 */
	private void registerAppStateListener() {
		AppStateMonitor.init(context);

		lastForegroundTime = ServerTime.getServerTime();

		AppStateMonitor.addListener(context, new AppStateMonitor.AppStateListener() {
			@Override
			public void onForeground() {
				lastForegroundTime = ServerTime.getServerTime();
				Logger.info(TAG, "应用进入前台------");
				boolean lockScreen = EnvUtil.isLockScreenShowing(AppStateMonitor.getCurrentActivity());
				TraceEventBuilder builder = null;

				// firstStart is reset by init, so the first foreground after init sends startUp(6)
				// with fromBack=0 and every later one sends startUp(7) with fromBack=1; send()
				// marks the type-6 event as already sent.
				if (firstStart){
					firstStart = false;
					builder = new TraceApi.TraceEventBuilder();
					builder.startUp(6);
				}else{
					builder = new TraceApi.TraceEventBuilder();
					builder.startUp(7);
				}
				if (lockScreen) {
					builder.putParam("isLockExposed", "true");
					builder.send();
				}else{
					builder.send();
				}

				lockScreenState = null;
				if (isEnabled()) {
					if (getTraceHandler() != null) {
						// MSG_TRIGGER_UPLOAD ignores arg1 9, so returning to the foreground does
						// not start a batch upload; only the background trigger (16) can.
						getTraceHandler().sendMessage(traceHandler.obtainMessage(MSG_TRIGGER_UPLOAD, 9, 0));
					}
				}
			}

			@Override
			public void onBackground() {
				if (isEnabled()) {
					if (getTraceHandler() != null) {
						getTraceHandler().sendMessage(traceHandler.obtainMessage(MSG_TRIGGER_UPLOAD, 16, 0));
					}
				}
				// isScreenOn2 falls back to true, so a failed PowerManager lookup is recorded as
				// "background" rather than "lockScreen".
				boolean isScreenOn = isScreenOn2();
				if (isScreenOn) {
					lockScreenState = "background";
				}else{
					lockScreenState = "lockScreen";
				}
				// Example: foreground at server time 1000 ms and background at 62500 ms gives
				// 61500 ms, which Math.ceil turns into 62 seconds; a non-positive difference sends
				// nothing.
				long duration = ServerTime.getServerTime() - lastForegroundTime;
				lastForegroundTime = 0;
				if (duration > 0) {
					duration = (long)Math.ceil(duration / 1000.0);
					TraceEventBuilder builder = new TraceEventBuilder();
					builder.setMetaId(10548);
					builder.setServiceId("background");
					builder.putParam("durationTime", duration + "");
					builder.send();
				}
				Logger.info(TAG, "应用进入后台------" + isScreenOn);

			}
		});
	}

	/**
	 * Returns true when the power service lookup or call throws, so callers treat an unknown state
	 * as screen on.
	 */
	private boolean isScreenOn2() {
		try {
			PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
			return powerManager.isScreenOn();
		} catch (Exception e) {
			return true;
		}
	}

	private boolean firstStart = true;
	private String lockScreenState;

	private long lastForegroundTime = 0;

	/**
	 * Captured once when the class loads and passed to every TraceEvent built here and in
	 * TraceEventBuilder as the same reference time.
	 */
	private static long baseTime = ServerTime.getServerTime();

	private TraceApi() {
	}

	/**
	 * Lazy holder idiom: the JVM creates the instance on first access to InstanceHolder, so no
	 * explicit locking is needed.
	 */
	public static TraceApi getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Reads the cached config on an AsyncTask thread and posts the result, which may be null, to
	 * the trace handler as MSG_LOAD_CACHED_CONFIG_FINISH. It must run after traceHandler exists,
	 * or the result is dropped and configReady stays false.
	 */
	@SuppressLint("StaticFieldLeak")
	private void loadConfig() {
		configReady = false;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				TraceConfig traceConfig = ConfigLoader.loadCachedConfig(TraceApi.this.traceConfig, context);
				uploadCounters.addAndGet(0, 1);
				if (getTraceHandler() == null) {
					return null;
				}
				// The version response can arrive before this cache read finishes; if it already
				// flagged a TYPE_A version and no cache exists, the download starts here instead
				// of waiting.
				if (uploadCounters.get(1) == 2 && traceConfig == null) {
					downloadConfig(TraceApi.this.traceConfig.getConfigVersion());
				}
				getTraceHandler().sendMessage(getTraceHandler().obtainMessage(MSG_LOAD_CACHED_CONFIG_FINISH, traceConfig));
				return null;
			}
		}.execute();
	}

	private ConcurrentMap<String, PageTracker> eventCache = new ConcurrentHashMap<>();


	public interface TraceCallback {
		void notifyListener(int cmd, Object... params);
	}

	/**
	 * When connectivity returns after config fetch failures have been recorded, this asks for
	 * config versions again, which is how offline failures in downloadConfig get retried.
	 */
	class ConnectivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				return;
			}
			boolean connected = EnvUtil.isNetworkConnected(context);
			if (connected && ConfigRetryManager.getInstance().getFailureCount() > 0) {
				fetchConfigs(new ConfigInfo.VersionRecord(ConfigInfo.TYPE_A, traceConfig.getAppVersion(), null));
			}
		}
	}


	private static class InstanceHolder {
		public static TraceApi instance = new TraceApi();
	}

	private Handler eventHandler;

	private long lastUploadTime;

	/**
	 * Events received before a config is ready; setTraceConfig replays them through
	 * MSG_POST_TRACE.
	 */
	private CopyOnWriteArrayList<PageTracker> pendingEvents;

	private void clearPendingEvents() {
		if (pendingEvents != null) {
			pendingEvents.clear();
		}
	}

	/**
	 * Synchronized so lazy creation and the size check cannot race; once 150 events are waiting,
	 * further ones are dropped.
	 */
	private synchronized void cacheEvent(PageTracker eventOnPage) {
		if (pendingEvents == null) {
			pendingEvents = new CopyOnWriteArrayList<>();
		}
		if (pendingEvents.size() < 150) {
			pendingEvents.add(eventOnPage);
		}
	}

	private ThreadPoolExecutor executor;

	/**
	 * The pool has core size 0, max size 1 and an unbounded queue, so at most one worker thread
	 * runs and tasks execute one at a time in submission order; the idle thread exits immediately.
	 */
	private void ensureExecutor() {
		//double check
		if (executor == null) {
			synchronized (lock) {
				if (executor == null) {
					executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							return new Thread(r, "上传埋点数据线程");
						}
					});
				}
			}
		}
	}

	private static final String TAG = "XMTraceApi";

	/**
	 * Reads up to 200 stored events, hands each to the adapter's reportTrace, deletes that many
	 * rows, and repeats while a full batch came back. Example: 450 rows go out as 200, 200 and 50.
	 * A failed delete stops the loop.
	 */
	private void uploadCachedEvents(TraceDbHelper dbHelper) {
		List<String> events = dbHelper.queryEvents(200);
		int size = events.size();
		if (size <= 0) {
			return;
		}
		Gson gson = new Gson();
		for (String eventInDb : events) {
			TraceEvent event = gson.fromJson(eventInDb, TraceEvent.class);
			traceConfig.getTraceAdapter().reportTrace("vtTrack", event.eventName, eventInDb);
		}
		events.clear();
		//更新上传日志的数据
		if (!dbHelper.deleteEvents(size)) {
			return;
		}
		if (size >= 200) {//如果大于200则递归取数据
			uploadCachedEvents(dbHelper);
		}
	}

	/**
	 * Real-time path: the event is posted as plain JSON on the executor, queued behind any batch
	 * tasks.
	 */
	private void submitEventTask(TraceEvent event) {
		ensureExecutor();
		executor.execute(new UploadEventTask(event));
	}

	/**
	 * Skips when offline or when a task is already waiting in the queue, so at most one job waits
	 * behind the running one; the running task is not counted.
	 */
	private void scheduleUpload(boolean limited, int maxSize) {
		ensureExecutor();
		if (!EnvUtil.isNetworkConnected(context)) {
			return;
		}
		BlockingQueue<Runnable> queue = executor.getQueue();
		if (queue != null && queue.size() >= 1) {
			return;
		}
		executor.execute(new CachedUploadTask(limited, maxSize));
	}

	/**
	 * Posts one event immediately: the payload is the Gson JSON from buildDeviceInfo, a newline,
	 * then the event JSON, encrypted with TRACE_KEY before the post.
	 */
	private class SaveEventTask implements Runnable {
		long rowId;
		String json;

		SaveEventTask(long rowId, String json) {
			this.rowId = rowId;
			this.json = json;
		}

		@Override
		public void run() {
			byte[] dataToSend = Encryptor.encrypt(new Gson().toJson(buildDeviceInfo()) + "\n" + this.json, TRACE_KEY);
			if (dataToSend == null || dataToSend.length == 0) {
				return;
			}
			String responseText = null;
			try {
				responseText = HttpUtil.post(dataToSend, traceConfig.getUploadUrl(), traceConfig.getTraceAdapter());
			} catch (IOException e) {
				e.printStackTrace();
			}
			//更新上传日志的数据
			if (!TextUtils.isEmpty(responseText) && rowId > 0) {
				// Row id 0 means the event was never stored, so only a real row is deleted, and
				// only after a non-empty response.
				TraceDbHelper.getInstance(context).delete(rowId);
			}
			handleUploadResponse(responseText);
		}
	}

	/**
	 * Posts the event JSON to the real-time URL; an IOException is only printed, and there is no
	 * retry.
	 */
	private class UploadEventTask implements Runnable {
		TraceEvent event;

		UploadEventTask(TraceEvent event) {
			this.event = event;
		}

		@Override
		public void run() {
			try {
				HttpUtil.postJson(traceConfig.getRealtimeUploadUrl(), new Gson().toJson(event), traceConfig.getTraceAdapter());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the HandlerThread created in startTracing, so all message cases execute one at a
	 * time and in arrival order.
	 */
	class TraceHandler extends Handler {
		TraceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A null or wrong result still marks the config ready; dispatchEvent keeps caching
				// anyway until currentConfig is non-null. setTraceConfig runs before configReady
				// is set, and its replayed events are queued behind this message, so they see
				// configReady true when handled.
				case MSG_LOAD_CACHED_CONFIG_FINISH:
					//配置文件加载结束
					if (!(msg.obj instanceof TraceConfig)) {
						configReady = true;
					} else {
						TraceConfig config = (TraceConfig) msg.obj;
						config.getPages();
						setTraceConfig(config);
						configReady = true;
					}
					break;
				case MSG_POST_TRACE:
					if (!(msg.obj instanceof PageTracker)) {
						return;
					}

					PageTracker eventBuilder = (PageTracker) msg.obj;
					dispatchEvent(eventBuilder);
					break;
				case MSG_UPLOAD_TRACE_DATA:
					if (!(msg.obj instanceof TraceEvent)) {
						return;
					}
					TraceEvent event = (TraceEvent) msg.obj;
					processEvent(event);
					break;
				case MSG_SET_TRACE_CONFIG:
					if (!(msg.obj instanceof TraceConfig)) {
						return;
					}
					TraceConfig newConfig = (TraceConfig) msg.obj;
					newConfig.getPages();
					setTraceConfig(newConfig);
					break;
				case MSG_TRIGGER_UPLOAD:
					// Example: last upload at 100000 ms and now 250000 ms gives 150000 ms, which
					// passes the 120000 ms (two-minute) gap, so a batch is scheduled if unreported
					// rows exist.
					if (msg.arg1 != 9) {
						long interval = ServerTime.getServerTime() - lastUploadTime;
						if (interval >= 120000) {
							if (TraceDbHelper.getInstance(context).getUnreportedCount() > 0) {
								scheduleUpload(false, 0);
							}
						}
					}
					break;
				case MSG_PERIOD_UPLOAD:
					scheduleUpload(false, 0);
					break;
				case MSG_UPDATE_EVENT_CONFIG:
					if (!(msg.obj instanceof ConfigLoader.ResponseInfo)) {
						return;
					}
					ConfigLoader.ResponseInfo responseInfo = (ConfigLoader.ResponseInfo) msg.obj;
					// Code 0 means the download succeeded: a main config updates its version in
					// memory and on disk, a sub-config goes to SubConfigManager, and cancelRetry
					// also zeroes the failure count. A failed main config schedules retry type 2,
					// which downloads directly, and every failure is reported as a metric.
					if (responseInfo.code == 0) {
						if (!responseInfo.isSubConfig) {
							traceConfig.updateVersionInfo(responseInfo.versionInfo);//首先更新内存中的配置文件信息
							traceConfig.saveVersionInfo(getContext(), responseInfo.versionInfo);
						} else {
							SubConfigManager.getInstance().onConfigDownloaded(responseInfo.versionInfo);
						}
						ConfigRetryManager.getInstance().cancelRetry();
					} else {
						if (!responseInfo.isSubConfig) {
							ConfigRetryManager.getInstance().recordFailure();
							ConfigRetryManager.getInstance().scheduleRetry(2);
						}
						Map<String, Object> map = new HashMap<>();
						map.put("os", responseInfo.versionInfo.getVersion());
						map.put("result", responseInfo.code+"");
						map.put("version", responseInfo.versionInfo.value);

						map.put("errMsg", responseInfo.errorMessage);

						traceConfig.getTraceAdapter().reportMetrics("download", "traceConfig", map);
					}
					break;
				case MSG_CLEAR_CACHED_DATA:
					try {
						clearCache();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MSG_UPDATE_VERSION_INFO:
					// Expects an array of exactly three items: a Boolean success flag, the
					// VersionRecord that was asked for, and an optional VersionInfoList.
					Object[] args = (Object[]) msg.obj;
					if (args.length != 3) {
						return;
					}
					boolean success = (boolean) args[0];
					ConfigInfo.VersionRecord info = (ConfigInfo.VersionRecord) args[1];
					ConfigInfo.VersionInfoList versionInfoList = null;
					if (success && args[2] != null) {
						versionInfoList = (ConfigInfo.VersionInfoList) args[2];
					}
					// A failed TYPE_A version check schedules retry type 1, which asks for
					// versions again rather than downloading.
					if (!success && info.id == ConfigInfo.TYPE_A) {
						ConfigRetryManager.getInstance().recordFailure();
						ConfigRetryManager.getInstance().scheduleRetry(1);
					}
					//有可能返回的是null,需要判断一下
					if (versionInfoList == null || versionInfoList.versions == null) {
						return;
					}
					ConfigRetryManager.getInstance().cancelRetry();
					// A TYPE_A entry marks uploadCounters[1] and downloads when its version is new
					// or no config was ever loaded; TYPE_B entries are registered with
					// SubConfigManager and checked together after the loop.
					for (ConfigInfo.VersionInfo item : versionInfoList.versions) {
						if (item.level == ConfigInfo.TYPE_A) {
							uploadCounters.set(1, 2); //进入时配置文件已拉下来
							if (!TextUtils.isEmpty(item.value)) {
								if (updateConfigVersion(item)) {
									downloadConfig(item);
								}
							}

							continue;
						} else if (item.level == ConfigInfo.TYPE_B) {
							SubConfigManager.getInstance().putVersion(item.getVersion(), item);
						}
					}
					SubConfigManager.getInstance().checkUpdates();
					break;
				// Replays a startup tracker through processStartupEvent; exceptions are caught so
				// the handler thread keeps running.
				case MSG_DO_REPLAY_CACHED_EVENT:
					if (!(msg.obj instanceof PageTracker)) {
						return;
					}
					PageTracker eventOnPage = (PageTracker) msg.obj;
					try {
						processStartupEvent(eventOnPage);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	/**
	 * Matching needs both a loaded config and the ready flag; otherwise the tracker is cached for
	 * replay. Exceptions from matching are caught so a bad tracker does not stop the handler
	 * thread.
	 */
	private void dispatchEvent(PageTracker eventOnPage) {
		if (currentConfig != null && configReady) {
			try {
				processEventWithCache(eventOnPage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//配置文件尚未加载完成时先缓存事件
			cacheEvent(eventOnPage);
			Logger.warn("XmTraceApi", "配置文件还未就绪-----viewId：" + eventOnPage.getViewId());
			if (eventOnPage.getEventType() == 1) {
				PageConfig.EventConfig viewSetting = eventOnPage.viewSetting;
			}
			Map<String, String> extraParams = eventOnPage.extraParams;
		}
	}

	/**
	 * Types 0, 2, 3 and 4 build an event only when a matching config entry was found. Type 1
	 * always throws after viewSetting.isEnabled(). Other types produce nothing.
	 */
	private void processEventWithCache(PageTracker eventOnPage) {
		// Locks the same monitor as processEvent, setTraceConfig and cacheEvent; the nested
		// processEvent call re-enters it. setStatus applies the event filter before the type
		// switch.
		synchronized (this) {
			eventOnPage.setStatus(traceConfig.getEventFilter());
			int type = eventOnPage.getEventType();
			TraceEvent event = null;
			if (type == 0) {
				eventOnPage.reloadConfig(currentConfig);
				// For type 0 with extra params, a "find_null" metric tagged with the config
				// version is reported when no config entry matched, and a "realEvent" metric after
				// the event is built.
				if (eventOnPage.extraParams != null && eventOnPage.currentConfig == null) {
					Map<String, Object> map = new HashMap<>();
					for (Map.Entry<String, String> entry : eventOnPage.extraParams.entrySet()) {
						map.put(entry.getKey(), entry.getValue());
					}
					map.put("step", "find_null " + traceConfig.getConfigVersion());
					map.put("viewId", eventOnPage.getViewId());
					map.put("time", "" + ServerTime.getServerTime());
					traceConfig.getTraceAdapter().reportMetrics("clickEvent", "click", map);
				}
				if (eventOnPage.currentConfig == null) {
					return;
				}
				event = new TraceEvent(eventOnPage.currentConfig.name, eventOnPage.getTimestamp(), eventOnPage.currentConfig.dataId, eventOnPage.currentConfig.metaId, eventOnPage.getParams(), false, baseTime, eventOnPage.pageConfigs, eventOnPage.getSequence(), eventOnPage.status());
				if (eventOnPage.extraParams != null) {
					Map<String, Object> map = new HashMap<>();
					for (Map.Entry<String, String> entry : eventOnPage.extraParams.entrySet()) {
						map.put(entry.getKey(), entry.getValue());
					}
					map.put("step", "realEvent");
					map.put("viewId", eventOnPage.getViewId());
					map.put("time", "" + ServerTime.getServerTime());
					traceConfig.getTraceAdapter().reportMetrics("clickEvent", "click", map);
				}
			} else if (eventOnPage.getEventType() == 1) {
				eventOnPage.viewSetting.isEnabled();
				// the caller catches and logs this
				throw new NullPointerException();
			} else if (eventOnPage.getEventType() == 2) {
				eventOnPage.restoreConfig(currentConfig);
				if (eventOnPage.currentConfig != null) {
					event = new TraceEvent(eventOnPage.currentConfig.name, eventOnPage.getTimestamp(), eventOnPage.currentConfig.dataId, eventOnPage.currentConfig.metaId, eventOnPage.getParams(), false, baseTime, eventOnPage.pageConfigs, eventOnPage.getSequence(), eventOnPage.status());
				}
			} else if (eventOnPage.getEventType() == 3) {
				eventOnPage.applyConfig(currentConfig);
				if (eventOnPage.currentConfig != null) {
					event = new TraceEvent(eventOnPage.currentConfig.name, eventOnPage.getTimestamp(), eventOnPage.currentConfig.dataId, eventOnPage.currentConfig.metaId, eventOnPage.getParams(), false, baseTime, eventOnPage.pageConfigs, eventOnPage.getSequence(), eventOnPage.status());
				}
			} else if (eventOnPage.getEventType() == 4) {
				// Type 4 takes name, id and mode from moduleSetting instead of currentConfig.
				eventOnPage.loadPageSetting(currentConfig);
				if (eventOnPage.moduleSetting != null) {
					event = new TraceEvent(eventOnPage.moduleSetting.name, eventOnPage.getTimestamp(), eventOnPage.moduleSetting.id, eventOnPage.moduleSetting.mode, eventOnPage.getParams(), false, baseTime, eventOnPage.pageConfigs, eventOnPage.getSequence(), eventOnPage.status());
				}
			}
			if (event != null) {
				processEvent(event);
			}
		}
	}

	/**
	 * Builds an event only when findPageConfig finds an entry and that entry's viewSetting has a
	 * name; the local uploadEnabled hides the field of the same name.
	 */
	private void processStartupEvent(PageTracker tracker) {
		PageConfig.EventConfig config = tracker.findPageConfig(this.currentConfig);
		if (config != null) {
			tracker.applyPageConfig(config);

			boolean uploadEnabled = tracker.viewSetting.name != null;

			if (uploadEnabled) {
				TraceEvent event = new TraceEvent(tracker.viewSetting.name, tracker.getTimestamp(), tracker.viewSetting.dataId, tracker.viewSetting.metaId, tracker.getParams(), false, baseTime, tracker.pageConfigs, tracker.getSequence(), tracker.status());
				processEvent(event);
			}
		}
	}

	/**
	 * Order matters: traceHandler must exist before registerAppStateListener and loadConfig, which
	 * post to it. setEnabled also calls this method whenever the handler is still null.
	 */
	protected void startTracing(Context context) {
		Logger.info(TAG, "init start");
		HandlerThread handlerThread = new HandlerThread("xm_trace_event_thread");
		// MAX_PRIORITY on the event thread keeps config matching and database writes ahead of
		// ordinary background threads.
		handlerThread.setPriority(Thread.MAX_PRIORITY);
		handlerThread.start();
		traceHandler = new TraceHandler(handlerThread.getLooper());

		adjustSamplingSize(traceConfig);

		registerAppStateListener();

		loadConfig();

		fetchConfigs(new ConfigInfo.VersionRecord(ConfigInfo.TYPE_A, traceConfig.getAppVersion(), null));

		SequenceGenerator.init(context);
		enabled = true;

		ServerTime.sync();

		registerNetworkReceiver();

		// With local caching off, the database is flushed and wiped once and clear_db_cache
		// records that; turning caching back on resets the flag so a later switch-off clears it
		// again.
		if (traceConfig.isLocalCacheEnabled()) {
			TraceSettings.putBoolean(context, "clear_db_cache", false);
		} else {
			dbCacheCleared = TraceSettings.getBoolean(context, "clear_db_cache", false);
			if (!dbCacheCleared) {
				traceHandler.sendMessage(traceHandler.obtainMessage(MSG_CLEAR_CACHED_DATA));
			}
		}
		initialized.set(true);
		Logger.info(TAG, "init finish");
	}

	/**
	 * A new receiver is registered each time startTracing runs.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ConnectivityReceiver receiver = new ConnectivityReceiver();
		context.registerReceiver(receiver, filter);
	}

	/**
	 * The adapter's push size replaces the settings value only when it is 30 or more; smaller
	 * values leave the existing one.
	 */
	private void adjustSamplingSize(TraceSettings traceConfig) {
		if (traceConfig == null) {
			return;
		}
		int samplingSize = traceConfig.getTraceAdapter().getPushSize();
		if (samplingSize >= 30) {
			traceConfig.setPushSize(samplingSize);
		}
	}

	/**
	 * Stored rows are first handed to the adapter through uploadCachedEvents, so they are reported
	 * before the table is cleared.
	 */
	private void clearCache() {
		TraceDbHelper dbHelper = TraceDbHelper.getInstance(context);
		uploadCachedEvents(dbHelper);
		dbHelper.clear();
		TraceSettings.putBoolean(context, "clear_db_cache", true);
	}

	/**
	 * 设置当前页面追踪信息
	 *
	 * @param traceConfig 追踪配置
	 */
	public synchronized void setTraceConfig(TraceConfig traceConfig) {
		// Pending events are replayed as MSG_POST_TRACE messages; if tracing is disabled partway
		// through, the method returns early without clearing the list or calling
		// notifyListener(3).
		this.currentConfig = traceConfig;
		//缓存事件，在页面配置更新完成的时候上报
		if (pendingEvents != null && pendingEvents.size() > 0) {
			for (final PageTracker eventOnPage : pendingEvents) {
				if (isEnabled() && getTraceHandler() != null) {
					getTraceHandler().sendMessage(traceHandler.obtainMessage(MSG_POST_TRACE, eventOnPage));
				} else {
					return;
				}
			}
			pendingEvents.clear();//发完了之后清空

		}
		if (this.traceCallback != null) {
			traceCallback.notifyListener(3);
		}
	}

	public String getServiceId() {
		return serviceId;
	}

	/**
	 * Hands a view event to the trace thread, which matches it against the page config.
	 */
	public void post(PageTracker tracker) {
		// Dropped without notice when tracing is disabled or init has not created the handler.
		if (isEnabled() && getTraceHandler() != null) {
			getTraceHandler().sendMessage(getTraceHandler().obtainMessage(MSG_POST_TRACE, tracker));
		}
	}

	public TraceSettings getTraceConfig() {
		return traceConfig;
	}

	public ParamErrorCallback getParamErrorCallback() {
		return paramErrorCallback;
	}

	/**
	 * Routing order: cacheOnly stops at the event callback handler; otherwise the event may go out
	 * in real time and to eventCallback, and then either to the adapter (local cache off) or into
	 * the database with batch logic.
	 */
	private synchronized void processEvent(TraceEvent event) {
		String json = gson.toJson(event);

		if (cacheOnly) {
			eventHandler.sendMessage(eventHandler.obtainMessage(EVENT_CALLBACK, json));
			return;
		}

		if (uploadEnabled) {
			submitEventTask(event);
		}

		if (eventCallbackEnabled && eventCallback != null) {
			eventCallback.onEvent(event);
		}

		if (!traceConfig.isLocalCacheEnabled()) {
			traceConfig.getTraceAdapter().reportTrace("vtTrack", event.eventName, json);
		} else {
			// On a new install the first 10 events are marked sent, which makes the branches below
			// post each one at once instead of waiting for a batch.
			if (traceConfig.isNewInstall() && uploadCount < 10) {
				uploadCount++;
				event.setSent(true);
			}
			TraceDbHelper dbHelper = TraceDbHelper.getInstance(context);
			long rowId = dbHelper.insert(json);
			// With UbtSwitch off, the row is kept in the database but no upload is started.
			if (!UbtSwitch.getInstance().isEnabled()) {//关掉时不上报，只缓存

				return;
			}
			long ubtItemCount = traceConfig.getUploadThreshold();
			// A negative row id means the insert failed, so a save_fail metric is sent and the
			// event is posted at once with row id 0, which keeps SaveEventTask from deleting
			// anything.
			if (rowId < 0) {
				Map<String, Object> map = new HashMap<>();
				map.put("step", "save_fail");
				map.put("viewId", event.getEventId() + "");
				map.put("time", ServerTime.getServerTime() + "");
				traceConfig.getTraceAdapter().reportMetrics("clickEvent", "click", map);
				saveEventAsync(0, json);
			}
			// lastSavedId is the highest row removed by the last successful batch. Example:
			// lastSavedId 100, threshold 50, new row 160 gives 60 ≥ 50, so a limited batch of 60
			// is scheduled; row 130 gives 30, so only a sent event is posted alone.
			if (rowId >= 0 && lastSavedId > 0) {
				if (rowId - lastSavedId >= ubtItemCount) {
					//扫描到的条数是上一次和这一次的差值
					scheduleUpload(true, (int) (rowId - lastSavedId));
				} else {
					if (event.isSent()) {
						saveEventAsync(rowId, json);
					}
				}
			} else {
				// Before any batch has succeeded (lastSavedId is -1), or after a failed insert,
				// the unreported row count in the database decides instead.
				long unscannedCount = dbHelper.getUnreportedCount();
				if (unscannedCount >= ubtItemCount) {
					scheduleUpload(true, (int) unscannedCount);
				} else {
					if (rowId >= 0 && event.isSent()) {
						saveEventAsync(rowId, json);
					}
				}
			}
		}
	}

	private int uploadCount = 0;

	/**
	 * The first argument is a row id, not a list; 0 means there is no row to delete after the
	 * post.
	 */
	private void saveEventAsync(long list, String json) {
		ensureExecutor();
		executor.execute(new SaveEventTask(list, json));
	}

	private Gson gson = new Gson();

	/**
	 * Batch upload. Limited mode checks the threshold again, because an earlier task may already
	 * have drained the rows, and caps the batch at min(maxUploadCount,
	 * UbtSwitch.getTimeoutMillis(), maxCount). Example: 300, 500 and 60 read 60 rows.
	 */
	private class CachedUploadTask implements Runnable {

		boolean limited;
		int maxCount;

		CachedUploadTask(boolean limited, int maxCount) {
			this.limited = limited;
			this.maxCount = maxCount;
		}

		@Override
		public void run() {
			EventBatch itemRead = null;
			String jsonStuff = null;
			TraceDbHelper dbHelper = TraceDbHelper.getInstance(context);

			// A value of 0 is replaced with 500 before it is used as a row cap below.
			if (UbtSwitch.getInstance().getTimeoutMillis() == 0) {
				UbtSwitch.getInstance().setTimeoutMillis(500);
			}
			if (limited && maxCount > 0) {
				long unreadCount = dbHelper.getUnreportedCount();
				if (unreadCount < traceConfig.getUploadThreshold()) {
					return;
				}
				long maxRecordCount = Math.min(traceConfig.getMaxUploadCount(), UbtSwitch.getInstance().getTimeoutMillis());
				itemRead = dbHelper.queryBatch(Math.min(maxRecordCount, maxCount));
			} else {
				itemRead = dbHelper.queryBatch((Math.min(traceConfig.getMaxUploadCount(), UbtSwitch.getInstance().getTimeoutMillis())));
			}
			if (itemRead == null || TextUtils.isEmpty(itemRead.getContent())) {
				return;
			}
			jsonStuff = itemRead.getContent();
			int lastId = itemRead.getLastId();
			byte[] dataToSend = Encryptor.encrypt(new Gson().toJson(buildDeviceInfo()) + "\n" + jsonStuff, TRACE_KEY);
			if (dataToSend == null || dataToSend.length == 0) {
				return;
			}
			String responseText = null;
			try {
				responseText = HttpUtil.post(dataToSend, traceConfig.getUploadUrl(), traceConfig.getTraceAdapter());
				// lastUploadTime moves only when the post returns without an IOException; the
				// two-minute check in MSG_TRIGGER_UPLOAD reads it.
				lastUploadTime = ServerTime.getServerTime();
			} catch (IOException e) {
				e.printStackTrace();
			}

			//更新上传日志的数据
			if (!TextUtils.isEmpty(responseText) && dbHelper.deleteUpTo(lastId)) {
				// Rows up to lastId are removed only after a non-empty response and a successful
				// delete; recording lastId here lets processEvent measure how many new rows have
				// built up since.
				lastSavedId = lastId;
			}
			handleUploadResponse(responseText);
		}
	}

	/**
	 * Volatile because batch tasks write it on the executor thread while processEvent reads it on
	 * the handler thread; -1 means no batch has succeeded yet.
	 */
	private volatile long lastSavedId = -1;

	private boolean dbCacheCleared = false;

	private Handler mainHandler;

	private TraceHandler traceHandler;

	private Timer timer = null;

	public void reportParamError(Map<String,Object> params) {
		if (this.traceConfig != null) {
			traceConfig.getTraceAdapter().reportMetrics("trace", "paramErr", params);
		}
	}

	/**
	 * Gathers network type, carrier, resolution, IMEI, screen size, coordinates, server time, app
	 * and OS details, user and login state, and device id and token into a new f; the upload tasks
	 * serialize it with Gson as the first payload line.
	 */
	private com.ximalaya.ting.android.xmtrace.model.f buildDeviceInfo() {
		com.ximalaya.ting.android.xmtrace.model.f deviceInfo = new com.ximalaya.ting.android.xmtrace.model.f();
		String netType = DeviceUtil.getNetworkType(context);
		String carrier = DeviceUtil.getCarrier(context);
		String resolution = DeviceUtil.getResolution(context);
		String imei = DeviceUtil.getImei(context);
		long timestamp = ServerTime.getServerTime();
		deviceInfo.f("android");
		deviceInfo.g(DeviceUtil.osVersion);
		deviceInfo.k(DeviceUtil.manufacturer);
		deviceInfo.m(DeviceUtil.model);
		deviceInfo.j(DeviceUtil.brand);
		deviceInfo.o(traceConfig.getAppVersion());
		deviceInfo.e(this.getServiceId());
		deviceInfo.c(traceConfig.getChannel());
		deviceInfo.b(netType);
		deviceInfo.l(carrier);
		deviceInfo.h(resolution);
		deviceInfo.i(imei);
		deviceInfo.b(DeviceUtil.getScreenSize(context)[0]);
		deviceInfo.a(DeviceUtil.getScreenSize(context)[1]);
		deviceInfo.a(latitude);
		deviceInfo.b(longitude);
		deviceInfo.a(timestamp);
		deviceInfo.b(traceConfig.getTraceAdapter().getUserId());
		deviceInfo.a(traceConfig.getExtraInfo());
		deviceInfo.a(traceConfig.getTraceAdapter().isLoggedIn());
		if (traceConfig.getTraceAdapter() !=null){
			deviceInfo.d(traceConfig.getTraceAdapter().getDeviceId());
			deviceInfo.n(traceConfig.getTraceAdapter().getDeviceToken());

		}

		return deviceInfo;
	}

	/**
	 * Parses the server reply after each upload. A missing "enable" counts as true, and a missing
	 * "sampling" counts as a hit; otherwise the hit flag is field c of the h built from the
	 * sampling object and the serviceId hash code.
	 */
	private void handleUploadResponse(String responseText) {
		Logger.info(TAG, "上传数据回调： " + responseText);
		if (TextUtils.isEmpty(responseText)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseText);

			Boolean isEnabled = null;
			if (jsonObject.has("enable")) {
				isEnabled = jsonObject.optBoolean("enable");
			}

			com.ximalaya.ting.android.xmtrace.model.h samplingConfig = null;
			if (jsonObject.has("sampling")) {
				samplingConfig = new com.ximalaya.ting.android.xmtrace.model.h(jsonObject.optJSONObject("sampling"), serviceId == null ? 0 : serviceId.hashCode());
			}
			boolean hit = samplingConfig == null || samplingConfig.c;

			boolean enabled = isEnabled == null || isEnabled;
			// Upload stays on only when both the enable flag and the sampling check allow it.
			// Example: enable true with a sampling miss turns upload off. Changes are saved
			// through postLockStateChange on the main thread.
			if (enabled && hit) {
				if (!this.enabled || (this.enabled && !traceConfig.isUploadEnabled())) {
					traceConfig.setUploadEnabled(true);
					postLockStateChange(true);
				}
				this.enabled = true;

			} else if (enabled && !hit || !enabled) {
				// The expression is simply "not (enabled and hit)"; the settings flag is cleared
				// only if upload was on before, but the field always takes the new enable value.
				if (this.enabled && traceConfig.isUploadEnabled()) {
					traceConfig.setUploadEnabled(false);
					postLockStateChange(false);
				}
				this.enabled = enabled;
			}
			// optInt returns 0 when pushSize is absent, and that 0 is stored as the push size.
			String configVersion = jsonObject.optString("configVersion");
			traceConfig.setPushSize(jsonObject.optInt("pushSize"));

			int configCategory = jsonObject.optInt("cid");
			// The reply's configVersion and cid form a version record; updateConfigVersion lets
			// each new version download only once.
			ConfigInfo.VersionInfo info = new ConfigInfo.VersionInfo(null, configVersion, configCategory);
			if (updateConfigVersion(info)) { //一个版本只下载一次配置文件
				downloadConfig(info);
			}

			if (!isEnabled()) {//如果不让上传了
				// Once uploading is off, waiting events are discarded rather than replayed later.
				clearPendingEvents();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true and stores the version when it differs from the current one. For the same
	 * version it returns true only if exactly one cache load has happened and no config is in
	 * memory, so a missing cache still leads to one download. An empty value returns false.
	 */
	private synchronized boolean updateConfigVersion(ConfigInfo.VersionInfo info) {
		if (info != null && !TextUtils.isEmpty(info.value)) {
			if (!info.equals(traceConfig.getConfigVersion())) {
				traceConfig.setConfigVersion(info);
				return true;
			}
			return uploadCounters.get(0) == 1 && currentConfig == null;
		}
		return false;
	}

	private void downloadConfig(final ConfigInfo.VersionInfo versionInfo) {
		Logger.info("XmTraceApi", "下载配置文件开始 ----------");
		// Offline attempts only count a failure; ConnectivityReceiver sees that count and asks for
		// versions again after reconnecting.
		if (!EnvUtil.isNetworkConnected(context)) {
			ConfigRetryManager.getInstance().recordFailure();
			return;
		}
		// The download starts from the main looper; before init sets mainHandler, nothing is
		// started.
		Handler mainHandler = this.mainHandler;
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					String url = traceConfig.getConfigDownloadUrl();
					if (TextUtils.isEmpty(url)) {
						return;
					}
					DownloadRecorder.record("mainApp");
					ConfigLoader.download(new ConfigLoader.ResponseInfo(versionInfo, url, traceConfig.getConfigCachePath(), false));
				}
			});
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void fetchConfigs(ConfigInfo.VersionRecord... records) {
		// An empty or null record list counts as a failure instead of sending a request.
		if (records != null && records.length > 0) {
			ConfigLoader.requestVersions(traceConfig.getAppVersion(), traceConfig.getServiceId(), traceConfig.getVersionCheckUrl(), Arrays.asList(records));
			return;
		}
		ConfigRetryManager.getInstance().recordFailure();
	}

	/**
	 * Runs setEnabled on the main thread, which saves the switch and restarts tracing if the
	 * handler was never created.
	 */
	private void postLockStateChange(final boolean enabled) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				setEnabled(enabled);
			}
		});
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
		TraceSettings.saveUploadEnabled(context, enabled);
		if (enabled && getTraceHandler() == null) {
			startTracing(context);
		}
	}

	/**
	 * Must be called before any other use. Both early returns leave traceHandler null, so post and
	 * TraceEventBuilder.send do nothing until setEnabled(true) calls startTracing.
	 */
	public void init(Context context, TraceSettings traceConfig) {
		this.context = context;
		this.traceConfig = traceConfig;
		this.serviceId = traceConfig.getServiceId();
		firstStart = true;
		mainHandler = new Handler(Looper.getMainLooper());

		// The adapter's trace switch is a hard off: when it is false, not even the cache-clearing
		// or listeners are set up.
		enabled = isConfigEnabled();
		//如果强制关闭
		if (!enabled) {
			initialized.set(true);
			enabled = false;
			return;
		}
		// The adapter's upload switch seeds the settings flag that later server replies can
		// change.
		traceConfig.setUploadEnabled(traceConfig.getTraceAdapter().getUploadSwitch());
		if (!traceConfig.isUploadEnabled()) {
			enabled = false;
			initialized.set(true);
			return;
		}
		startTracing(context);

	}

	/**
	 * Evaluates as (enabled and settings present and upload on) or cacheOnly, so cacheOnly alone
	 * enables tracing.
	 */
	boolean isEnabled() {
		//相当于上传开关
		return enabled && traceConfig != null && traceConfig.isUploadEnabled() || cacheOnly;
	}

	private static class PageEntry {
		public String pageName;
		public long startTime;

		public PageEntry(String pageName, long startTime) {
			this.pageName = pageName;
			this.startTime = startTime;
		}
	}

	/**
	 * Builds events by hand and sends them as MSG_UPLOAD_TRACE_DATA, bypassing page-config
	 * matching. The current page and the page start times are static, so every builder on every
	 * thread shares them.
	 */
	public static class TraceEventBuilder {
		private static PageEntry currentPage;
		private static ConcurrentMap<String, PageEntry> pageEntries = new ConcurrentHashMap<>();
		private List<PageConfig.ResourceGroup> pageConfigs;
		private String pageName;
		private boolean sendNow = false;
		private int startType = 6;
		private Map<String, String> params = new HashMap<>();
		private int metaId;
		private String serviceId;

		/**
		 * A metaId of -1 makes send reject the event unless a builder method or setMetaId supplies
		 * a positive id.
		 */
		public TraceEventBuilder() {
			this(-1, null);
		}

		public static String getPrevModule() {
			return PageTracker.consumeSrcModule();
		}

		public TraceEventBuilder setServiceId(String serviceId) {
			this.serviceId = serviceId;
			return this;
		}

		public TraceEventBuilder click(int metaId) {
			click(metaId, null, null);
			return this;
		}

		public TraceEventBuilder clickButton(int metaId) {
			clickButton(metaId, null);
			return this;
		}

		public TraceEventBuilder(int metaId, String serviceId) {
			this.metaId = metaId;
			this.serviceId = serviceId;
		}

		/**
		 * Also stores the page name with PageTracker.setModuleName before returning it; returns an
		 * empty string when no page view has been sent yet.
		 */
		private String getPrevPage() {
			PageEntry entry = currentPage;
			if (entry != null) {
				PageTracker.setModuleName(entry.pageName);
				return currentPage.pageName;
			}
			return "";
		}

		public TraceEventBuilder setMetaId(int metaId) {
			this.metaId = metaId;
			return this;
		}

		/**
		 * Type 6 sets fromBack=0 and type 7 sets fromBack=1; any other type adds no fromBack
		 * param.
		 */
		public TraceEventBuilder startUp(int startType) {
			serviceId = "startUp";
			metaId = 1050;
			this.startType = startType;
			if (startType == 6) {
				params.put("fromBack", "0");
			} else if (startType == 7) {
				params.put("fromBack", "1");
			}
			return this;
		}

		/**
		 * The module also goes to PageTracker.setSrcModule, and the next page view reads it back
		 * as prevModule through getPrevModule.
		 */
		public TraceEventBuilder click(int metaId, String module, Map<String, String> extraParams) {
			serviceId = "click";
			this.metaId = metaId;
			if (extraParams != null) {
				params.putAll(extraParams);
			}
			if (module != null) {
				params.put("currModule", module);
				PageTracker.setSrcModule(module);
			}
			return this;
		}

		public TraceEventBuilder pageView(int metaId, String pageName) {
			pageView(metaId, pageName, null);
			return this;
		}

		public TraceEventBuilder pageView(int metaId, String pageName, Map<String, String> extraParams) {
			serviceId = "pageview";
			this.metaId = metaId;
			this.pageName = pageName;
			params.put("currPage", pageName);
			if (extraParams != null) {
				params.putAll(extraParams);
			}
			PageTracker.setGlobalPageName(pageName);
			return this;
		}

		/**
		 * Prefers the last page view sent through a builder and otherwise asks PageTracker.
		 */
		private String getCurrentPage() {
			PageEntry entry = currentPage;
			if (entry != null) {
				return entry.pageName;
			}
			return PageTracker.getPageName();
		}

		@Deprecated
		public TraceEventBuilder pageExit(int metaId, String pageName) {
			pageExit(metaId, pageName, null);
			return this;
		}

		@Deprecated
		public TraceEventBuilder pageExit(int metaId, String pageName, Map<String, String> extraParams) {
			serviceId = "pageExit";
			this.metaId = metaId;
			this.pageName = pageName;
			params.put("currPage", pageName);
			if (extraParams != null) {
				params.putAll(extraParams);
			}
			return this;
		}

		public TraceEventBuilder clickButton(int metaId, Map<String, String> extraParams) {
			serviceId = "clickButton";
			this.metaId = metaId;
			if (extraParams != null) {
				params.putAll(extraParams);
			}
			return this;
		}

		public TraceEventBuilder putParam(String key, String value) {
			params.put(key, value);
			return this;
		}

		/**
		 * A missing serviceId or a metaId of 0 or less throws in debuggable builds and is silently
		 * dropped otherwise.
		 */
		public void send() {
			if (TextUtils.isEmpty(serviceId)) {
				if (EnvUtil.isDebuggable(TraceApi.getInstance().getContext())) {
					throw new NullPointerException("埋点创建失败 serviceId 不能为空！");
				}
				return;
			}
			if (metaId <= 0) {
				if (EnvUtil.isDebuggable(TraceApi.getInstance().getContext())) {
					throw new NullPointerException("埋点创建失败 metaId 不能是小于等于0 的数字！");
				}
				return;
			}
			// prevPage is read before currentPage is replaced, so it names the page viewed before
			// this one; the start time uses elapsedRealtime so clock changes do not skew
			// durations.
			if ("pageview".equals(serviceId)) {
				params.put("pageShowNum", "1");
				String prevModule = getPrevModule();
				if (prevModule != null) {
					params.put("prevModule", prevModule);
				}
				params.put("prevPage", getPrevPage());
				PageEntry entry = new PageEntry(this.pageName, SystemClock.elapsedRealtime());
				pageEntries.put(this.pageName, entry);
				currentPage = entry;
			} else if ("pageExit".equals(serviceId)) {
				if (TextUtils.isEmpty(this.pageName)) {
					this.pageName = getCurrentPage();
				}
				String pageName = this.pageName;
				if (pageName == null) {
					return;
				}
				// Example: page view at 10000 ms elapsed and exit at 12300 ms gives 2300 ms, which
				// Math.ceil turns into 3 seconds; with no recorded entry the duration is 0.
				// Removing the entry means a second exit also reports 0.
				PageEntry entry = pageEntries.remove(pageName);
				if (entry != null) {
					long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - entry.startTime) / 1000.0);
					params.put("durationTime", "" + duration);
				} else {
					params.put("durationTime", "0");
				}
			}
			// Events without an explicit currPage get the page from the last builder page view or
			// from PageTracker.
			if (TextUtils.isEmpty(params.get("currPage"))) {
				params.put("currPage", getCurrentPage());
			}
			TraceEvent event = new TraceEvent(serviceId,
					ServerTime.getServerTime(), 0, metaId, params, true, TraceApi.baseTime, pageConfigs, SequenceGenerator.nextSequence(), 0);
			// The event is built even when tracing is off, but it is only queued when the instance
			// is enabled and its handler exists.
			if (TraceApi.getInstance() != null && TraceApi.getInstance().isEnabled() && TraceApi.getInstance().getTraceHandler() != null) {
				// Events marked sent are posted right after the database insert in processEvent
				// instead of waiting for a batch.
				if ("startUp".equals(event.eventName) && startType == 6) {
					event.setSent(true);
				}
				if (sendNow) {
					event.setSent(true);
				}
				TraceApi.getInstance().getTraceHandler().sendMessage(TraceApi.getInstance().getTraceHandler().obtainMessage(MSG_UPLOAD_TRACE_DATA, event));
			}
		}
	}

	/**
	 * Tracks consecutive config failures and holds a single pending retry timer. Retry type 1 asks
	 * for versions again, and any other type re-downloads the current config version.
	 */
	static class ConfigRetryManager {
		static ConfigRetryManager instance = new ConfigRetryManager();
		private Timer timer;
		private int retryType = 0;
		private int failureCount = 0;

		static ConfigRetryManager getInstance() {
			return instance;
		}

		/**
		 * Back-off by failure count: 1 gives 2 minutes, 2 gives 4, 3 gives 8, 4 or more give 20,
		 * and 0 means no retry.
		 */
		private long getRetryDelay() {
			int count = failureCount;
			if (count <= 0) {
				return 0L;
			}
			if (count == 1) {
				return 120000L;
			}
			if (count == 2) {
				return 240000L;
			}
			if (count == 3) {
				return 480000L;
			}
			return 1200000L;
		}

		void resetFailureCount() {
			failureCount = 0;
		}

		/**
		 * Any success resets the back-off, so the next failure starts again at two minutes.
		 */
		void cancelRetry() {
			resetFailureCount();
			Timer current = timer;
			if (current != null) {
				current.cancel();
				timer = null;
			}
		}

		void recordFailure() {
			failureCount++;
		}

		public void scheduleRetry(int retryType) {
			this.retryType = retryType;
			if (TraceApi.getInstance().getTraceHandler() == null) {
				return;
			}
			// The timer is set up on the trace handler thread, so it runs in order with the
			// handler's own cancelRetry calls; a delay of 0 means nothing failed and nothing is
			// scheduled.
			TraceApi.getInstance().getTraceHandler().post(new Runnable() {
				@Override
				public void run() {
					long delay = ConfigRetryManager.this.getRetryDelay();
					if (delay == 0L) {
						return;
					}
					// Any earlier timer is cancelled so only one retry is pending at a time.
					if (ConfigRetryManager.this.timer != null) {
						ConfigRetryManager.this.timer.cancel();
						ConfigRetryManager.this.timer = null;
					}
					Timer retryTimer = new Timer();
					retryTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The timer task runs on the Timer's own thread; an offline attempt is
							// skipped without rescheduling, leaving ConnectivityReceiver to retry
							// when the network returns.
							if (!EnvUtil.isNetworkConnected(TraceApi.getInstance().getContext())) {
								return;
							}
							if (ConfigRetryManager.this.retryType == 1) {
								TraceApi.getInstance().fetchConfigs(new ConfigInfo.VersionRecord(ConfigInfo.TYPE_A, TraceApi.getInstance().getTraceConfig().getAppVersion(), null));
							} else {
								TraceApi.getInstance().downloadConfig(TraceApi.getInstance().getTraceConfig().getConfigVersion());
							}
						}
					}, delay);
					ConfigRetryManager.this.timer = retryTimer;
				}
			});
		}

		int getFailureCount() {
			return failureCount;
		}
	}
}
