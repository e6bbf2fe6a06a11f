/*
 * Hosts the alarm-setting screens in one fragment container and holds the alarm being edited, so
 * its fragments can read and change it through getters and setters. On creation it reads an
 * optional source item or preset string from the intent, turns a source item into a preset context
 * and a repeat alarm, shows the alarm list, and registers with AlbumInfoManager. A pendingRefresh
 * flag is set by that launch data or by an alarm-context-change message, and it makes the next
 * onResume pop the fragment back stack once. While the back stack is non-empty, the back key goes
 * to the current alarm fragment.
 */
package com.galsaza.view.alarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.alarm.bean.AlarmBean;
import com.galsaza.view.pagesdevconfig.alexa_alarm.view.FragAlexaAlarmsHome;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

public class AlarmSettingMainActivity extends FragmentActivity implements
		Observer {
	private SourceItemBase sourceItem;
	private String presetAlarmItem;
	private boolean pendingRefresh;
	private AlarmContextItem contextItem = null;
	private AlarmContextItem presetContextItem = null;
	private AlarmContextItem lastContextItem = null;
	AlarmBean alarmBean = new AlarmBean();
	private AlarmInfo alarmInfo = new AlarmInfo();
	private AlarmInfo repeatAlarmInfo = new AlarmInfo();
	private AlarmInfo snoozeAlarmInfo = new AlarmInfo();
	private String contextName = "";
	private String presetName;

	/**
	 * Looks up the service for WAApplication's last device by its uuid. Returns null when there is
	 * no last device or when the manager has no service for it.
	 */
	public static DeviceService getDeviceService() {
		DeviceItem device = WAApplication.instance.lastDevice;
		if (device != null) {
			DeviceService dService = DeviceServiceManager.getInstance().getDeviceService(device.uuid);
			if (dService != null) {
				return dService;
			}
		}
		return null;
	}

	public String getContextName() {
		return contextName;
	}

	public AlarmBean getAlarmBean() {
		return alarmBean;
	}

	//切换显示闹钟主页面
	public void showAlarmList() {
		if (config.FeatureFlags.alexaAlarmEnabled) {
			FragAlexaAlarmsHome fragAlexaAlarmsHome = new FragAlexaAlarmsHome();
			FragmentNavigator.replaceFragment(this, R.id.vfrag, fragAlexaAlarmsHome, false);
		} else {
			FragAlarmLists fragAlarmLists = new FragAlarmLists();
			// Uses launch mode 1 when opened with a source item and 2 when opened with a preset
			// string. A source item wins if both are present; with neither, the list keeps its own
			// default mode.
			if (sourceItem != null) {
				fragAlarmLists.setLaunchMode(1);
			} else if (!TextUtils.isEmpty(presetAlarmItem)) {
				fragAlarmLists.setLaunchMode(2);
			}
			FragmentNavigator.replaceFragment(this, R.id.vfrag, fragAlarmLists, false);
		}

	}

	public void setContextItem(AlarmContextItem item) {
		this.contextItem = item;
	}

	public void setPresetContextItem(AlarmContextItem item) {
		this.presetContextItem = item;
	}

	public void setLastContextItem(AlarmContextItem item) {
		this.lastContextItem = item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_alarm_activity);
		// Both extras are optional. The keys must match the ones the starting intent uses, spelled
		// exactly as here.
		sourceItem = (SourceItemBase) getIntent().getSerializableExtra(
				"sourcItemBase");
		presetAlarmItem = getIntent().getStringExtra("presetalarmItem");
		// applySourceItem also sets pendingRefresh, so the first onResume pops the back stack.
		if (sourceItem != null) {
			applySourceItem(sourceItem);
		}
		if (!TextUtils.isEmpty(presetAlarmItem)) {
			pendingRefresh = true;
		}
		// Must run after the extras are read, because the launch mode depends on sourceItem and
		// presetAlarmItem.
		showAlarmList();
		initData();
		initViews();

		// Paired with deleteObserver in onDestroy, so the manager stops notifying this activity
		// once it is destroyed.
		AlbumInfoManager.getInstance().addObserver(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlbumInfoManager.getInstance().deleteObserver(this);
	}

	public void initData() {
	}

	public void initViews() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While any fragment is on the back stack, the back key is consumed. The
		// current fragment handles it only if it is a FragTabAlarmBase.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(
					R.id.vfrag);
			if (currentFragment instanceof FragTabAlarmBase) {
				((FragTabAlarmBase) currentFragment).onBackKeyDown();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before popping, so each request causes one pop; with an empty back
		// stack the pop has nothing to remove.
		if (pendingRefresh) {
			pendingRefresh = false;
			FragmentNavigator.popBackStack(this);
		}
	}

	/**
	 * Clears only the main alarm, its context, the preset name and the context name. The repeat
	 * and snooze infos and the preset and last context items survive a reset.
	 */
	public void resetAlarm() {
		alarmBean.reset();
		setContextItem((AlarmContextItem) null);
		alarmInfo = new AlarmInfo();
		presetName = null;
		contextName = "";
	}

	public AlarmContextItem getContextItem() {
		return contextItem;
	}

	public AlarmContextItem getPresetContextItem() {
		return presetContextItem;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only TYPE_ALARM_CONTEXT_CHANGED messages carrying an AlarmContextItem are used, and
		// other data is ignored. The refresh is not run from this callback but waits for the next
		// onResume.
		if (data instanceof AlbumMessage) {
			AlbumMessage message = (AlbumMessage) data;
			if (message.getType() == MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED) {
				Object value = message.getData();
				if (value != null && value instanceof AlarmContextItem) {
					AlarmContextItem item = (AlarmContextItem) value;
					setContextItem(item);
					pendingRefresh = true;
				}

			}

		}
	}

	public AlarmContextItem getLastContextItem() {
		return lastContextItem;
	}

	public AlarmInfo getAlarmInfo() {
		return alarmInfo;
	}

	public AlarmInfo getRepeatAlarmInfo() {
		return repeatAlarmInfo;
	}

	public AlarmInfo getSnoozeAlarmInfo() {
		return snoozeAlarmInfo;
	}

	public String getPresetName() {
		return presetName;
	}

	public void setAlarmBean(AlarmBean alarmBean) {
		this.alarmBean = alarmBean;
	}

	public void setRepeatAlarmInfo(AlarmInfo repeatAlarmInfo) {
		this.repeatAlarmInfo = repeatAlarmInfo;
	}

	public void setSnoozeAlarmInfo(AlarmInfo snoozeAlarmInfo) {
		this.snoozeAlarmInfo = snoozeAlarmInfo;
	}

	public void setAlarmInfo(AlarmInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	private void applySourceItem(SourceItemBase sourceItem) {
		// Builds the preset context and a repeat alarm from the chosen source item. Example: a
		// name "Jazz_#~abc" gives "Jazz" as the context name, the alarm context and the alarm
		// name.
		AlarmContextItem contextItem = new AlarmContextItem(sourceItem.Source,
				sourceItem);
		String itemName = sourceItem.Name;
		// Drop the suffix that follows the "_#~" separator
		if (!TextUtils.isEmpty(itemName) && itemName.contains("_#~")) {
			itemName = itemName.substring(0, itemName.indexOf("_#~"));
		}
		// Concatenating with "" turns a null name into the text "null".
		contextItem.setName("" + itemName);

		setPresetContextItem(contextItem);

		AlarmInfo repeatAlarmInfo = new AlarmInfo();
		repeatAlarmInfo.setContext("" + itemName);
		repeatAlarmInfo.setName("" + itemName);
		DeviceItem deviceItem = WAApplication.instance.lastDevice;
		// Starts the alarm at the device's current DLNA volume, or at 50 when no device is
		// selected.
		repeatAlarmInfo.setVolume(deviceItem != null
				? deviceItem.devInfoExt.getDlnaCurrentVolume() : 50);
		setRepeatAlarmInfo(repeatAlarmInfo);
		pendingRefresh = true;
	}
}
