/*
 * Builds a plain Dialog in code: a title, a scrolling column of rows, an empty hint and a confirm
 * button. initDialog must run before any setter that touches a view and before showDialog.
 * setMasterDevice and setGroupType must come before showDialog, which reads both. Each showDialog
 * clears both lists and rebuilds every row. After that, check boxes keep the selected list current
 * for getSelectedDevices, and volume bars send a change when a drag ends. Confirm dismisses the
 * dialog and reports an empty string.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.mrm.MrmHelper;
import com.galsaza.action.DeviceAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.uuid.UuidMatcher;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;

/**
 * The group of a master speaker: a title (header), one row per speaker and a confirm button
 * (footer). To join a group (JOIN_GROUP) the master comes first, then its slaves checked and the
 * other masters found unchecked; a check box picks a speaker in or out. Other kinds list the
 * master and its slaves only, for the group's volume (GROUP_VOLUME) each with its volume control.
 */
public class DlgOperateGroupDevice {

    public enum GROUP_TYPE {
        JOIN_GROUP,
        GROUP_VOLUME
    }

    /** How a group dialog is opened. */
    public static class DialogConfig {
        /**
         * The default, so a config left unchanged opens the join dialog.
         */
        public GROUP_TYPE groupType = GROUP_TYPE.JOIN_GROUP;
    }

    public interface OnConfirmListener {
        void onConfirm(String result);
    }

    public interface OnItemChangeListener {
        void onItemChange(DeviceItem item);
    }

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView emptyView;
    private LinearLayout rows;
    private Button confirmButton;
    private DeviceItem masterDevice;
    /**
     * addRow reads this field for every row, so a change made after showDialog affects only the
     * next showing.
     */
    private GROUP_TYPE groupType = GROUP_TYPE.JOIN_GROUP;
    /**
     * The getters return these live lists rather than copies, and showDialog clears them, so
     * callers read them only after the user is done.
     */
    private final List<DeviceItem> devices = new ArrayList<DeviceItem>();
    private final List<DeviceItem> selected = new ArrayList<DeviceItem>();
    private OnConfirmListener confirmListener;
    private OnItemChangeListener itemChangeListener;

    public DlgOperateGroupDevice(Context context) {
        this.context = context;
    }

    public void initDialog() {
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        content.addView(titleView);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        content.addView(scroll);
        emptyView = new TextView(context);
        content.addView(emptyView);
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (confirmListener != null) {
                    confirmListener.onConfirm("");
                }
            }
        });
        content.addView(confirmButton);
        dialog.setContentView(content);
    }

    public void setHeaderVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFooterVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEmptyHint(String hint) {
        emptyView.setText(hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setMasterDevice(DeviceItem device) {
        masterDevice = device;
    }

    public DeviceItem getMasterDevice() {
        return masterDevice;
    }

    public void setGroupType(GROUP_TYPE type) {
        groupType = type;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        itemChangeListener = listener;
    }

    /** The speakers listed, the master first. */
    public List<DeviceItem> getDeviceList() {
        return devices;
    }

    /** The speakers picked to be in the master's group, the master left out. */
    public List<DeviceItem> getSelectedDevices() {
        return selected;
    }

    public void showDialog() {
        devices.clear();
        selected.clear();
        rows.removeAllViews();
        // The master always comes first. It is checked but disabled, so in JOIN_GROUP it cannot be
        // unchecked, and it is never put in selected.
        devices.add(masterDevice);
        addRow(masterDevice, true, false);
        // The feature flag picks where slaves are looked up: the MRM helper, or the slave manager
        // keyed by the master's uuid.
        List<DeviceItem> slaves = FeatureFlags.enableCompatibleMrm ? MrmHelper.INSTANCE.findSlaves(masterDevice)
                : SlaveDeviceManager.getInstance().getDevicesByRouterOrMaster(masterDevice.uuid);
        if (slaves != null) {
            for (DeviceItem slave : slaves) {
                devices.add(slave);
                // Slaves start out selected. Their check boxes are enabled only in JOIN_GROUP,
                // where they can be dropped; other types build plain rows.
                selected.add(slave);
                addRow(slave, true, groupType == GROUP_TYPE.JOIN_GROUP);
            }
        }
        if (groupType == GROUP_TYPE.JOIN_GROUP) {
            for (DeviceItem other : UpnpDeviceManager.getInstance().getMasterDevices()) {
                // The uuid matcher skips the master in the list of masters. The remaining masters
                // start unchecked and outside selected.
                if (!UuidMatcher.getInstance().matches(other.uuid, masterDevice.uuid)) {
                    devices.add(other);
                    addRow(other, false, true);
                }
            }
        }
        // A size above 1 means at least one speaker besides the master. A master alone leaves the
        // size at 1 and shows the hint.
        emptyView.setVisibility(devices.size() > 1 ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    private void addRow(final DeviceItem device, boolean checked, boolean changeable) {
        // Outside JOIN_GROUP a row is the device's name alone, and GROUP_VOLUME adds the volume
        // bar under it.
        if (groupType != GROUP_TYPE.JOIN_GROUP) {
            TextView row = new TextView(context);
            row.setText(device.Name);
            rows.addView(row);
            if (groupType == GROUP_TYPE.GROUP_VOLUME) {
                rows.addView(volumeBar(device));
            }
            return;
        }
        CheckBox row = new CheckBox(context);
        row.setText(device.Name);
        // The checked state is set before the listener is attached, so the initial value does not
        // add to selected a second time.
        row.setChecked(checked);
        row.setEnabled(changeable);
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    selected.add(device);
                } else {
                    // remove takes out the first equal entry, so a toggle off then on leaves the
                    // device in the list once.
                    selected.remove(device);
                }
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(device);
                }
            }
        });
        rows.addView(row);
    }

    /** The speaker's volume control: the master sets its own, a slave's goes through its master. */
    private SeekBar volumeBar(final DeviceItem device) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        // The bar runs from 0 to 100 and starts at the device's current DLNA volume.
        bar.setProgress(device.devInfoExt.getDlnaCurrentVolume());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent only when the finger lifts, so a drag sends one command
                // instead of one per step.
                int volume = seekBar.getProgress();
                // This compares references, so only the very object set as master takes this
                // branch.
                if (device == masterDevice) {
                    DeviceService service = DeviceServiceManager.getInstance().getService(device.uuid);
                    if (service != null) {
                        service.setVolume(volume);
                    }
                } else {
                    DeviceAction.setSlaveVolume(masterDevice, device, volume);
                }
                // The locally stored volume is updated even when no service is found for the
                // master.
                device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(device);
                }
            }
        });
        return bar;
    }

    public void dismissDialog() {
        // The guard covers calls made before initDialog and calls made when the dialog is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
